/*
 * Backs a RecyclerView of projects in the large project_list_item_large row, showing title,
 * description and a PieView filled to the project's percentage complete in the project's colour.
 * Each bind starts a new pie angle animation, so a row animates again whenever it is bound. A
 * click on the row's ll_task_container goes to an AdapterView-style listener, then every row is
 * redrawn.
 */
package galtenix.org.hrmselfservice.adapters.tasks;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galtenix.library.PieView;
import com.galtenix.library.animation.PieAngleAnimation;

import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.tasks.Projects;

public class ProjectsRecyclerAdapter extends RecyclerView.Adapter<ProjectsRecyclerAdapter.ViewHolder> {
    List<Projects> mProjectsList;
    Context context;
    private AdapterView.OnItemClickListener onItemClickListener;

    public ProjectsRecyclerAdapter(List<Projects> mProjectsList, AdapterView.OnItemClickListener onItemClickListener) {
        this.mProjectsList = mProjectsList;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.project_list_item_large, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Projects projects = mProjectsList.get(position);
        holder.tvProjectTitle.setText(projects.getProjectTitle());
        holder.tvProjectDescription.setText(projects.getProjectDescription());
        holder.pieView.setPercentage(projects.getPercentageComplete());
        // Color.parseColor throws for a null or unreadable colour string, so every project bound
        // here needs a colour such as #RRGGBB.
        holder.pieView.setPercentageBackgroundColor(Color.parseColor(projects.getProjectColor()));

        final float pieAngle = holder.pieView.getPieAngle();
        Log.e("Percentage: ", holder.pieView.getPercentage()+"Angle: "+pieAngle);

        PieAngleAnimation animation = new PieAngleAnimation(holder.pieView);
        // Duration is in milliseconds, so each bind runs a five-second animation.
        animation.setDuration(5000);
        holder.pieView.startAnimation(animation);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return mProjectsList!=null && mProjectsList.size()>0?mProjectsList.size():0;
    }

    public Projects getItem(int position) {
        return mProjectsList.get(position);
    }

    /**
     * Size is read before clearing so the removal notice covers all former rows.
     */
    public void clear() {
        int size = mProjectsList.size();
        mProjectsList.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void add(Projects project) {
        mProjectsList.add(project);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        PieView pieView;
        private TextView tvProjectTitle;
        private TextView tvProjectDescription;

        public ViewHolder(View itemView) {
            super(itemView);
            // Only the ll_task_container view is clickable, so the v passed on, and its id, belong
            // to that container rather than the row root.
            itemView.findViewById(R.id.ll_task_container).setOnClickListener(this);
            tvProjectTitle = itemView.findViewById(R.id.tv_project_title);
            tvProjectDescription = itemView.findViewById(R.id.tv_project_description);
            pieView = itemView.findViewById(R.id.pieView);
        }

        @Override
        public void onClick(View v) {
            // The position may be NO_POSITION (-1) during an update.
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }
    }
}
