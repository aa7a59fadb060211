/*
 * Backs a RecyclerView of tasks in task_detail_recycler_item rows, showing each task's title and a
 * completion icon. Completed tasks tint the icon with the texts colour. A row click forwards the
 * row view and its adapter position to an AdapterView-style listener; the list is not redrawn
 * afterwards.
 */
package galtenix.org.hrmselfservice.adapters.tasks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.tasks.Tasks;

public class TaskDetailsRecyclerAdapter extends RecyclerView.Adapter<TaskDetailsRecyclerAdapter.ViewHolder> {
    ArrayList<Tasks> mTaskDetails;
    Context context;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Holds the caller's list by reference; later changes to it show in rows only once a change
     * notice is sent.
     */
    public TaskDetailsRecyclerAdapter(ArrayList<Tasks> mTaskDetails, AdapterView.OnItemClickListener onItemClickListener) {
        this.mTaskDetails = mTaskDetails;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored here because onBindViewHolder needs it for ContextCompat.getColor.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.task_detail_recycler_item, parent, false);
        return new TaskDetailsRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Tasks tasks = mTaskDetails.get(position);
        holder.tvTaskTitle.setText(tasks.getTaskTitle());
        if (tasks.isCompleted()) {
            holder.ivCompleted.setColorFilter(ContextCompat.getColor(context, R.color.texts));
        } else {
            // Clearing is needed because holders are recycled: a row that once showed a completed
            // task would otherwise keep the tint.
            holder.ivCompleted.clearColorFilter();
        }
    }

    @Override
    public int getItemCount() {
        return mTaskDetails.size();
    }

    public Tasks getItem(int position) {
        return mTaskDetails.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTaskTitle;
        ImageView ivCompleted;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTaskTitle = itemView.findViewById(R.id.tv_task_title);
            ivCompleted = itemView.findViewById(R.id.ivCompleted);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The parent argument is null and the position can be NO_POSITION (-1) during an
            // update.
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
        }
    }
}
