/*
 * Shows team members, each a name and profile image, in a RecyclerView whose row layout the caller
 * picks, and reports taps through OnItemClickListener. team is the list on screen and teamList a
 * copy of the starting members; RecordFilter searches teamList and publishResults swaps team for
 * the result. animateTo instead edits team in place with per-item removals, insertions and moves,
 * so the RecyclerView can animate each change.
 */
package galtenix.org.hrmselfservice.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.tasks.Team;

public class ImageNameRecyclerAdapter extends RecyclerView.Adapter<ImageNameRecyclerAdapter.ViewHolder> implements Filterable {

    ArrayList<Team>team;
    ArrayList<Team>teamList;
    /**
     * Callback handed to every holder in bind; it receives the Team at the tapped row.
     */
    OnItemClickListener listener;
    int layoutId;

    private Filter fRecords;
    private static final int MAX_ROW_DISPLAY = 5;
    Context context;


    public interface OnItemClickListener{
        void onItemClick(Team item);
    }

    /**
     * Leaves every field unset; team must be supplied through updateList before the adapter is
     * shown.
     */
    public ImageNameRecyclerAdapter(){

    }

  public ImageNameRecyclerAdapter(ArrayList<Team>team, OnItemClickListener listener, int layoutId){
        this.team = team;
        this.listener = listener;
        this.layoutId = layoutId;
        // teamList starts as a separate copy and is the set the filter searches.
        teamList = new ArrayList<>();
        teamList.addAll(team);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(layoutId,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(team.get(position),listener);
    }

    public void changeDays(int position){
        notifyItemChanged(position);
    }


    @Override
    public int getItemCount() {
        return team.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView teamMemberName;
        private ImageView ivTeamMemberProfile;


        public ViewHolder(View itemView) {
            super(itemView);
            teamMemberName = (TextView)itemView.findViewById(R.id.tv_team_member_name);
            ivTeamMemberProfile  = (ImageView)itemView.findViewById(R.id.cv_team_member);

        }

        /**
         * The row's click listener is replaced on each bind, so a tap reports the item bound last,
         * not one from an earlier use of the recycled row.
         */
        public void bind(final Team item, final OnItemClickListener listener) {
            teamMemberName.setText(String.valueOf(item.getTvTeamMemberName()));
            ivTeamMemberProfile.setImageResource(item.getTvTeamMemberImage());
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    listener.onItemClick(item);
                }

            });
        }

    }

    public Team getItem(int position){
        return team.get(position);
    }



    /**
     * Order matters: removals leave only kept members, additions insert missing ones at their
     * target index, and moves fix the order. For team [A,B,C] and target [C,A,D], B is removed
     * giving [A,C], D is inserted at 2 giving [A,C,D], then A moves from 0 to 1 giving [C,A,D].
     * Membership tests use Team's equals.
     */
    public void animateTo(List<Team> teams) {
        applyAndAnimateRemovals(teams);
        applyAndAnimateAdditions(teams);
        applyAndAnimateMovedItems(teams);
    }

    public void add(Team team){
        this.team.add(team);
        this.notifyDataSetChanged();

    }

    private void applyAndAnimateRemovals(List<Team> newModels) {
        // Walks from the end so removing index i does not shift the entries still to be checked.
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
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<Team> newModels) {
        // Walks from the last target position down, moving each member found at another index to
        // its index in newModels.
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
        final Team model = team.remove(fromPosition);
        team.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }


    /**
     * Takes the given list by reference and redraws every row; teamList is unchanged, so a later
     * filter still searches the earlier members.
     */
    public void updateList(ArrayList<Team> list) {
        team = list;
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        if(fRecords == null) {
            fRecords = new RecordFilter();
        }
        return fRecords;
    }


    private class RecordFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            ArrayList<Team> FilteredItems = new ArrayList<Team>();

            if (constraint == null || constraint.length() == 0) {
                // An empty query hands back teamList itself, not a copy, so afterwards team and
                // teamList are one object and add or removeItem change the search set too.
                results.values = teamList;
                results.count = teamList.size();
                FilteredItems.addAll(teamList);

            } else {
                // A non-empty query searches the whole teamList, so a shorter query brings back the
                // members a longer one left out.
                for (Team m : teamList) {

                    // Matching ignores case and surrounding spaces on both sides, so " ann" finds
                    // "Joanne".
                    if (m.getTvTeamMemberName().toUpperCase().trim().contains(constraint.toString().toUpperCase().trim())) {
                        FilteredItems.add(m);

                    }
                }
                results.values = FilteredItems;
                results.count = FilteredItems.size();
            }


            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // performFiltering runs on a worker thread and this method on the UI thread, so team
            // is only swapped here; results.values is teamList or FilteredItems, both
            // ArrayList<Team>, which the cast relies on.
            team = (ArrayList<Team>) results.values;

            notifyDataSetChanged();

        }

    }
}
