/*
 * Binds a list of PendingApprovals leave requests to rows of list_item_pending_approval, one row
 * per list item. Each bind fills the text fields, maps the numeric status to a label and a
 * coloured badge through status(), and turns the sent timestamp into a short "when" label through
 * convertSimpleDayFormat(). The label and its badge are linked through the shared backGround
 * field, so status() has to run before the badge is applied. Row clicks are passed to the
 * AdapterView.OnItemClickListener given to the constructor.
 */
package galtenix.org.hrmselfservice.adapters.leave;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.leave.PendingApprovals;
import galtenix.org.hrmselfservice.utils.DateFormatter;

public class PendingApprovalsRecyclerAdapter extends RecyclerView.Adapter<PendingApprovalsRecyclerAdapter.ViewHolder> {

    private Context context;
    private List<PendingApprovals> mList = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Drawable id for the status badge, written by status() and read later in the same bind; while
     * it is 0 no background is set.
     */
    private int backGround = 0;

    /**
     * Keeps the caller's list reference rather than a copy, so changes the caller makes appear
     * after a notify call.
     */
    public PendingApprovalsRecyclerAdapter(List<PendingApprovals> mList,
                                           AdapterView.OnItemClickListener onItemClickListener) {

        this.mList = mList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_pending_approval, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // position comes from RecyclerView and stays below getItemCount(), so get() is in range.
        PendingApprovals pendingApprovals = mList.get(position);

        holder.leave_type.setText(String.valueOf(pendingApprovals.getLeaveType()));
        holder.leave_reason.setText(pendingApprovals.getLeaveReason());
        holder.leave_from_date.setText(pendingApprovals.getLeavefromDate());
        holder.leave_to_date.setText(String.valueOf(pendingApprovals.getLeavetoDate()));
        holder.leave_total_days.setText(String.valueOf(pendingApprovals.getLeavetotalDays()));
        holder.leave_applied_on.setText(String.valueOf(pendingApprovals.getDate_sent()));

        // status() must be called first because it sets backGround as a side effect, and the next
        // line reads that field.
        holder.leave_status.setText(status(pendingApprovals));
        if (backGround != 0)
            holder.leave_status.setBackgroundResource(backGround);

        // The sent value is treated as epoch milliseconds, both here and by new Date() below.
        int type = convertSimpleDayFormat(pendingApprovals.getDate_sent());

        // Example: a request sent at 08:15 today gives type 0 and a label such as "08:15 AM". One
        // sent late yesterday gives type 1, and anything earlier gives type 2, which shows the day
        // as dd-MM-yyyy.
        if (type == 0) {
            DateFormat timeFormatter = DateFormatter.dateFormatter("hh:mm a");
            String hrMinString = timeFormatter.format(new Date(pendingApprovals.getDate_sent()));
            holder.tvTime.setText(hrMinString);
        } else if (type == 1) {
            holder.tvTime.setText("Yesterday");
        } else if (type == 2) {
            DateFormat timeFormatter = DateFormatter.dateFormatter("dd-MM-yyyy");
            String hrMinString = timeFormatter.format(new Date(pendingApprovals.getDate_sent()));

            holder.tvTime.setText(hrMinString);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    public PendingApprovals getItem(int pos) {
        return mList.get(pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView leave_type;
        TextView leave_reason;
        TextView leave_from_date;
        TextView leave_to_date;
        TextView leave_total_days;
        TextView leave_applied_on;
        TextView leave_status;
        TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            leave_type = (TextView) itemView.findViewById(R.id.tv_leave_type);
            leave_reason = (TextView) itemView.findViewById(R.id.tv_leave_reason);
            leave_from_date = (TextView) itemView.findViewById(R.id.tv_leave_from_date);
            leave_to_date = (TextView) itemView.findViewById(R.id.tv_leave_end_date);
            leave_total_days = (TextView) itemView.findViewById(R.id.tv_leave_total_days);
            leave_applied_on = (TextView) itemView.findViewById(R.id.tv_leave_date_applied);
            leave_status = (TextView) itemView.findViewById(R.id.tv_leave_status);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // No AdapterView exists here, so null is passed as the parent. The position comes from
            // getAdapterPosition() and the clicked view's id is passed as the id argument.
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            // Rebinds every row after the listener runs, so any change it made to the list or to
            // items is shown.
            notifyDataSetChanged();
        }

    }

    // Maps the status code to its label and remembers the matching background
    private String status(PendingApprovals leave) {

        // Codes outside 0 to 3 leave stats null and leave backGround as it was.
        String stats = null;
        if (leave.getStatus() == 0) {
            stats = "Pending";
            backGround = R.drawable.textview_background_yellow;
        } else if (leave.getStatus() == 1) {
            stats = "Cancelled";
            backGround = R.drawable.textview_background_red;
        } else if (leave.getStatus() == 2) {
            stats = "Approved";
            backGround = R.drawable.textview_background_green;
        } else if (leave.getStatus() == 3) {
            stats = "Rejected";
            backGround = R.drawable.textview_background_gray;
        }
        return stats;
    }

    /**
     * Moves the given Calendar to midnight at the start of its day, in place, and returns the same
     * instance.
     */
    private static Calendar clearTimes(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    // 0: today, 1: yesterday, 2: older
    private static int convertSimpleDayFormat(long chatTime) {
        // today is midnight at the start of the current day in the default time zone.
        Calendar today = clearTimes(Calendar.getInstance()); // today
        Calendar yesterday = Calendar.getInstance();
        // add() carries across month and year boundaries, so on the first day of a year this lands
        // on the last day of the previous year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        yesterday = clearTimes(yesterday);
        int type;
        // The comparisons are strict. A time exactly at today's midnight counts as yesterday (1),
        // and a time exactly at yesterday's midnight counts as older (2). Times in the future also
        // give 0.
        if (chatTime > today.getTimeInMillis()) {
            type = 0;

        } else if (chatTime > yesterday.getTimeInMillis()) {
            type = 1;
        } else {
            type = 2;
        }
        return type;
    }
}
