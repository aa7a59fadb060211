/*
 * Shows dashboard leave summaries as rows of title, days taken, days remaining and sessions taken.
 * Each bind passes the row's DashboardLeave and the adapter's OnItemClickListener to the holder.
 * The holder attaches a click handler that reports that item back to the caller.
 */
package galtenix.org.hrmselfservice.adapters.leave;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.DashboardLeave;

public class LeaveSummaryRecyclerAdapter extends RecyclerView.Adapter<LeaveSummaryRecyclerAdapter.ViewHolder> {
    Context context;
    List<DashboardLeave> leave;
    OnItemClickListener listener;

    public LeaveSummaryRecyclerAdapter(List<DashboardLeave> data, OnItemClickListener listener) {
        this.leave = data;
        this.listener = listener;
    }

    @Override
    public LeaveSummaryRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured from the parent when a holder is created; the constructor does
        // not set it.
        context = parent.getContext();
        View summaryItem = LayoutInflater.from(context).inflate(R.layout.dashboard_leave_summary_recycler_item, parent, false);

        return new ViewHolder(summaryItem);
    }

    @Override
    public void onBindViewHolder(LeaveSummaryRecyclerAdapter.ViewHolder holder, int position) {
        holder.bind(leave.get(position), listener);
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list passed to the constructor must be non-null.
        return leave.size();
    }

    /**
     * Returns the record at an adapter position; the position must be within the list.
     */
    public DashboardLeave getItem(int position) {
        return leave.get(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView leavetitleTextView;
        private TextView daystakenTextView;
        private TextView daysremainingTextView;
        private TextView sessionstakenTextView;

        public ViewHolder(View v) {
            super(v);

            leavetitleTextView = v.findViewById(R.id.tv_summary_title);
            daystakenTextView = v.findViewById(R.id.tv_days_taken);
            daysremainingTextView = v.findViewById(R.id.tv_days_remaining);
            sessionstakenTextView = v.findViewById(R.id.tv_sessions_taken);
        }

        /**
         * A fresh listener is attached on every bind, so a recycled row reports the item it
         * currently shows rather than the one it was first bound to. The listener given to the
         * constructor must be non-null by the time a row is clicked.
         */
        public void bind(final DashboardLeave item, final OnItemClickListener listener) {
            leavetitleTextView.setText(item.getLeaveTitle());
            daystakenTextView.setText(item.getDaysTaken());
            daysremainingTextView.setText(item.getDaysRemaining());
            sessionstakenTextView.setText(item.getSessionsTaken());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    /**
     * Implemented by the caller to receive the DashboardLeave of the clicked row.
     */
    public interface OnItemClickListener {
        void onItemClick(DashboardLeave leave);
    }
}
