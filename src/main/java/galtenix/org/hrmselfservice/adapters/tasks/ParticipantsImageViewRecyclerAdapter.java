/*
 * Shows up to two team member avatars as circular images loaded with Glide. getItemCount() caps
 * the number of rows at MAX_ROW_DISPLAY, so binding only reaches the first entries of the list.
 * Image loading uses the context passed to the constructor, not the parent's.
 */
package galtenix.org.hrmselfservice.adapters.tasks;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.tasks.Team;

public class ParticipantsImageViewRecyclerAdapter extends RecyclerView.Adapter<ParticipantsImageViewRecyclerAdapter.ViewHolder> {

    private List<Team> mTeam;
    /**
     * Row cap: a team of 5 shows 2 avatars, a team of 1 shows 1, and an empty team shows none.
     */
    private final static int MAX_ROW_DISPLAY = 2;
    Context context;

    public ParticipantsImageViewRecyclerAdapter(List<Team> mTeam, Context context) {
        this.mTeam = mTeam;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.circular_image_recycler_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Team Team = mTeam.get(position);

        // The image value becomes an Integer, which Glide loads as a resource id. The account icon
        // shows while loading and if loading fails. If the value is a string that is not a number,
        // Integer.valueOf throws NumberFormatException before Glide is called.
        Glide.with(context).load(Integer.valueOf(Team.getTvTeamMemberImage()))
                .placeholder(R.drawable.ic_account_circle_black_48dp)
                .error(R.drawable.ic_account_circle_black_48dp)
                .into(holder.ivLeavePersonImage);

    }

    @Override
    public int getItemCount() {
        return Math.min(MAX_ROW_DISPLAY, mTeam.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView ivLeavePersonImage;

        public ViewHolder(View itemView) {
            super(itemView);

            ivLeavePersonImage = (ImageView) itemView.findViewById(R.id.iv_leave_person_image);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
