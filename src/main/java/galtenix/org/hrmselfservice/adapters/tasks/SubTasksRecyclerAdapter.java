/*
 * Backs a RecyclerView of sub-tasks, binding each SubTasks entry's text into a
 * sub_task_recycler_item row. Rows are appended with add, which redraws the whole list. A row
 * click passes the row view and its adapter position to an AdapterView-style listener, records
 * that position in the adapter, then redraws every row.
 */
package galtenix.org.hrmselfservice.adapters.tasks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.tasks.SubTasks;

public class SubTasksRecyclerAdapter extends RecyclerView.Adapter<SubTasksRecyclerAdapter.ViewHolder> {
    private Context context;
    private ArrayList<SubTasks> mSubTasks;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Written by ViewHolder.onClick with the last clicked adapter position; starts at 0.
     */
    int row_index;

    public SubTasksRecyclerAdapter(ArrayList<SubTasks> mSubTasks, AdapterView.OnItemClickListener onItemClickListener) {
        this.mSubTasks = mSubTasks;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public SubTasksRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.sub_task_recycler_item, parent, false);
        return new SubTasksRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubTasks subTasks = mSubTasks.get(position);
        holder.tvSubTaskTitle.setText(subTasks.getSubtask());
    }

    @Override
    public int getItemCount() {
        return mSubTasks.size();
    }

    public SubTasks getItem(int position) {
        return mSubTasks.get(position);
    }

    /**
     * Appends to the caller's list, since the adapter holds it by reference.
     */
    public void add(SubTasks subTasks) {
        mSubTasks.add(subTasks);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvSubTaskTitle;
        /**
         * Per-holder copy of the last clicked position; a recycled holder keeps its old value
         * until it is clicked again.
         */
        int position;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSubTaskTitle = itemView.findViewById(R.id.tvSubTasksItem);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener runs before the position is recorded, so during this call row_index
            // still holds the previous click.
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            // Setting the position for the item
            position = getAdapterPosition() ;
            // Remembering the selected row
            row_index = position;
            notifyDataSetChanged();
        }
    }
}
