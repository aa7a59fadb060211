/*
 * Shows task titles in a RecyclerView list and reports row taps to an AdapterView-style item click
 * listener supplied by the caller. Each row inflates one layout with a single text view that is
 * filled from the task at that position. The adapter shares and changes the caller's list
 * directly: removeItem deletes from that same list and then tells the RecyclerView which rows
 * moved. A tap first calls the listener and then redraws every row.
 */
package galtenix.org.hrmselfservice.adapters.tasks;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.tasks.Tasks;

public class TaskPreviewRecyclerAdapter extends
		RecyclerView.Adapter<TaskPreviewRecyclerAdapter.ViewHolder> {

	/**
	 * Backing list owned by the caller and used as is, so changes made elsewhere show only after a
	 * notify call.
	 */
	List<Tasks> mTaskDetails;
    private AdapterView.OnItemClickListener onItemClickListener;
	Context context;

    public TaskPreviewRecyclerAdapter(List<Tasks> mTasks, AdapterView.OnItemClickListener onItemClickListener, Context context) {
		mTaskDetails = mTasks;
        this.onItemClickListener = onItemClickListener;
		this.context = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Replaces the constructor's context with the context of the RecyclerView being populated.
		context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.new_task_recycler_item,
				parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;

	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Tasks tasks = mTaskDetails.get(position);
		holder.tvNewTask.setText(tasks.getTaskTitle());

	}

	@Override
	public int getItemCount() {
		return mTaskDetails.size();
	}

    /**
     * Each holder registers itself as the click handler of its whole row view, so a tap anywhere
     * on the row reaches onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		TextView tvNewTask;

		public ViewHolder(View itemView) {
			super(itemView);
			tvNewTask = (TextView) itemView.findViewById(R.id.tv_new_task);
            itemView.setOnClickListener(this);
		}

        @Override
        public void onClick(View view) {
            // The parent argument is null because there is no AdapterView here; the position is
            // the holder's current adapter position, and the view's id stands in for the row id.
            onItemClickListener.onItemClick(null, view, getAdapterPosition(), view.getId());
            // Rebinds all rows after the listener returns, so any change the listener made to the
            // list becomes visible.
            notifyDataSetChanged();
        }
    }

    public Tasks getItem(int position) {
		return mTaskDetails.get(position);
	}

	public void removeItem(int position) {
		mTaskDetails.remove(position);
		notifyItemRemoved(position);
		// Rows from the removed position onward are rebound so their positions refresh; removing
		// index 2 from five tasks leaves four and passes (2, 4).
		notifyItemRangeChanged(position, mTaskDetails.size());
	}

}
