/*
 * Backs a RecyclerView of projects, one project_list_item row per Projects entry. Each row shows
 * an icon loaded with Glide, the title, and a round badge holding the title's first character in
 * the project's colour. The list is held by reference, and clear and add edit it in place before
 * notifying. A row click forwards the view and its adapter position to an AdapterView-style
 * listener, then redraws every row.
 */
package galtenix.org.hrmselfservice.adapters.tasks;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.tasks.Projects;

public class ProjectListRecyclerAdapter extends RecyclerView.Adapter<ProjectListRecyclerAdapter.ViewHolder> {
    private static final String TAG = ProjectListRecyclerAdapter.class.getSimpleName();
    private AdapterView.OnItemClickListener onItemClickListener;
    ArrayList<Projects> mProjectList;
    /**
     * Set from the parent in onCreateViewHolder and reused by Glide in onBindViewHolder, so
     * binding depends on a holder having been created first.
     */
    Context context;

    public ProjectListRecyclerAdapter(ArrayList<Projects> mProjectList, AdapterView.OnItemClickListener onItemClickListener) {
        this.mProjectList = mProjectList;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        Log.e(TAG, "CLASS NAME: " + context.getClass().getName());
        View view = LayoutInflater.from(context).inflate(R.layout.project_list_item, parent, false);
        return new ProjectListRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Projects projects = mProjectList.get(position);

        // With no icon, the gallery drawable is loaded directly. With an icon, the same drawable
        // shows while loading and on failure.
        if (projects.getProjectIcon() != null) {
            Glide.with(context)
                    .load(projects.getProjectIcon())
                    .placeholder(R.drawable.ic_gallery)
                    .error(R.drawable.ic_gallery)
                    .into(holder.ivProjectIcon);
        } else {
            Glide.with(context)
                    .load(R.drawable.ic_gallery)
                    .into(holder.ivProjectIcon);
        }

        // The title is always applied. The initials and colour need both a non-empty title and
        // colour. A non-empty title also keeps charAt(0) in range.
        holder.tvProjectTitle.setText(projects.getProjectTitle());
        if (projects.getProjectTitle() != null && !projects.getProjectTitle().equals("") && projects.getProjectColor() != null && !projects.getProjectColor().equals("")) {

            // The cast below relies on circle_bg inflating to a GradientDrawable, mutated so that
            // each row's colour stays its own.
            holder.tvInitials.setBackgroundResource(R.drawable.circle_bg);
            holder.tvInitials.setText(String.valueOf(projects.getProjectTitle().charAt(0)));

            GradientDrawable bgShape = (GradientDrawable) holder.tvInitials.getBackground().mutate();
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so the
            // colour must be in a form it accepts, such as #RRGGBB.
            bgShape.setColor(Color.parseColor(projects.getProjectColor()));
            // The 5-pixel stroke uses the same colour, so the ring matches the fill.
            bgShape.setStroke(5, Color.parseColor(projects.getProjectColor()));
        }
    }

    @Override
    public int getItemCount() {
        return mProjectList.size();
    }

    public Projects getItem(int position) {
        return mProjectList.get(position);
    }

    public void clear() {
        // The size is read before clearing so the removal notice covers every former row; for
        // example, 4 rows gives notifyItemRangeRemoved(0, 4).
        int size = mProjectList.size();
        mProjectList.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void add(Projects project) {
        mProjectList.add(project);
        notifyDataSetChanged();
    }

    /**
     * Not static, so each holder can reach the adapter's listener and notifyDataSetChanged.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivProjectIcon;
        TextView tvProjectTitle, tvInitials;

        public ViewHolder(View itemView) {
            super(itemView);
            ivProjectIcon = itemView.findViewById(R.id.iv_project_icon);
            tvProjectTitle = itemView.findViewById(R.id.tv_project_title);
            tvInitials = itemView.findViewById(R.id.tvInitials);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter is
            // updating, and the listener gets it as is. The parent argument is null and the id is
            // the clicked row view's id.
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            notifyDataSetChanged();
        }
    }
}
