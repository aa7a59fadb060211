/*
 * Backs a RecyclerView of team members, each row inflated from a caller-supplied layout and
 * showing a Team's name and image. The adapter holds the caller's list by reference and edits it
 * in place, sending a per-row change notice for single-row edits so the view can animate them.
 * animateTo turns the current list into a target list in three passes: removals, then additions,
 * then moves. Each pass relies on the list the earlier one left behind. Row clicks go to one
 * listener with the bound Team.
 */
package galtenix.org.hrmselfservice.adapters.tasks;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.tasks.Team;

public final class ParticipantsRecyclerAdapter extends RecyclerView.Adapter<ParticipantsRecyclerAdapter.ViewHolder> {

    ArrayList<Team> team;
    Context context;
    OnItemClickListener listener;
    int layoutId;

    public interface OnItemClickListener {
        void onItemClick(Team item);
    }

    public ParticipantsRecyclerAdapter(ArrayList<Team> team, OnItemClickListener listener, int layoutId) {
        this.team = team;
        this.listener = listener;
        this.layoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(team.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return team.size();
    }

    public Team getItem(int position) {
        return team.get(position);
    }

    /**
     * Membership and positions use Team.equals through contains and indexOf. For example, current
     * [A, B, C] and target [C, A]: removals drop B, giving [A, C]; additions find nothing new; the
     * move pass starts from the last target slot and moves A from 0 to 1, giving [C, A].
     */
    public void animateTo(List<Team> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    public void add(Team project) {
        team.add(project);
        notifyDataSetChanged();
    }

    private void applyAndAnimateRemovals(List<Team> newModels) {
        // Walks backwards so that removing index i does not shift the items still to be visited.
        for (int i = team.size() - 1; i >= 0; i--) {
            final Team model = team.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<Team> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final Team model = newModels.get(i);
            if (!team.contains(model)) {
                // Every earlier target item is already present, either kept or just inserted, so
                // the list has at least i items and the index is in range. The move pass settles
                // the final order.
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<Team> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final Team model = newModels.get(toPosition);
            final int fromPosition = team.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public Team removeItem(int position) {
        final Team model = team.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, Team model) {
        team.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // toPosition counts in the shortened list, so moving 0 to 2 in [A, B, C] gives [B, C, A].
        final Team model = team.remove(fromPosition);
        team.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void reloadList(ArrayList<Team> mTasksModelList) {
        this.team.addAll(mTasksModelList);
    }

    public void updateList(ArrayList<Team> updatedList) {
        // Takes the given list by reference, so later edits through this adapter change that list.
        this.team = updatedList;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView teamMemberName;
        private ImageView ivTeamMemberProfile;

        public ViewHolder(View itemView) {
            super(itemView);
            teamMemberName = itemView.findViewById(R.id.tv_team_member_name);
            ivTeamMemberProfile = itemView.findViewById(R.id.cv_team_member);
        }

        public void bind(final Team item, final OnItemClickListener listener) {
            teamMemberName.setText(String.valueOf(item.getTvTeamMemberName()));
            ivTeamMemberProfile.setImageResource(item.getTvTeamMemberImage());
            // A new listener is set on each bind and replaces the previous one, so a recycled row
            // reports the Team it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
