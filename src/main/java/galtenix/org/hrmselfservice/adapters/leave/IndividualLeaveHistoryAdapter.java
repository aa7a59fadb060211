/*
 * Binds leave-history entries into rows that show the leave type, a status label, the message, the
 * message id, a mine value and a send time. onBindViewHolder calls status(), which returns the
 * label and also stores a background drawable in the shared backGround field, and the bind step
 * then applies that drawable to the status view. The send time goes through
 * convertSimpleDayFormat, which compares it with midnight today and midnight yesterday as built by
 * clearTimes. That result picks a clock time, "Yesterday" or a full date.
 */
package galtenix.org.hrmselfservice.adapters.leave;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.leave.IndividualLeaveHistory;
import galtenix.org.hrmselfservice.utils.DateFormatter;

public class IndividualLeaveHistoryAdapter extends RecyclerView.Adapter<IndividualLeaveHistoryAdapter.GroupInfor> {

    private List<IndividualLeaveHistory> mList = new ArrayList<>();
    /**
     * Only status() writes this field, and onBindViewHolder reads it right after. 0 means no
     * drawable has been chosen yet. It is never reset, so a status outside 0–3 leaves the status
     * view with the drawable picked for the row bound before it.
     */
    private int backGround = 0;
    private Context context;

    public IndividualLeaveHistoryAdapter(Context context, List<IndividualLeaveHistory> list) {
        this.context = context;
        mList = new ArrayList<>();
        // The caller's list is kept by reference. A null list is allowed because getItemCount then
        // reports zero rows, so binding never runs.
        mList = list;
    }

    @Override
    public GroupInfor onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_individual_leaves, parent, false);

        return new GroupInfor(v);
    }

    @Override
    public void onBindViewHolder(GroupInfor holder, int position) {
        IndividualLeaveHistory app = mList.get(position);

        holder.tv_leave_type.setText(app.getLeave_type());
        // status() must run before the backGround check below, because that call is what sets the
        // field for this row.
        holder.tv_status.setText(status(app));
        if (backGround != 0) {
            holder.tv_status.setBackgroundResource(backGround);
        }
        holder.tv_message.setText(app.getMessage());
        holder.tv_msg_id.setText(app.getMessage_id());
        holder.tv_mine.setText(String.valueOf(app.getMine()));

        // Example: bound at 15:00, a message sent at 09:00 today is past today's midnight and
        // shows as a clock time. One sent at 20:00 yesterday shows "Yesterday". Anything at or
        // before yesterday's midnight shows as dd-MM-yyyy. The day bucket is recomputed for each
        // branch test.
        if (convertSimpleDayFormat(app.getDate_sent()) == 0) {
            holder.tv_time.setText(DateFormatter.dateFormatter("hh:mm a").format(new Date(app.getDate_sent())));
        } else if (convertSimpleDayFormat(app.getDate_sent()) == 1) {
            holder.tv_time.setText("Yesterday");
        } else if (convertSimpleDayFormat(app.getDate_sent()) == 2) {
            holder.tv_time.setText(DateFormatter.dateFormatter("dd-MM-yyyy").format(new Date(app.getDate_sent())));
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public static class GroupInfor extends RecyclerView.ViewHolder {
        private TextView tv_leave_type, tv_message, tv_time, tv_status, tv_msg_id, tv_mine;

        public GroupInfor(View itemView) {
            super(itemView);

            tv_leave_type = itemView.findViewById(R.id.tv_leave_type);
            tv_message = itemView.findViewById(R.id.tv_message);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_msg_id = itemView.findViewById(R.id.tv_msg_id);
            tv_mine = itemView.findViewById(R.id.tv_mine);
        }
    }

    /**
     * Maps status codes 0 to 3 onto a label and a matching drawable. Any other code returns null,
     * so the status text is cleared and backGround keeps its previous value.
     */
    private String status(IndividualLeaveHistory notiInfo) {
        if (notiInfo.getStatus() == 0) {
            backGround = R.drawable.textview_background_yellow;
            return "Pending";
        } else if (notiInfo.getStatus() == 1) {
            backGround = R.drawable.textview_background_red;
            return "Cancelled";
        } else if (notiInfo.getStatus() == 2) {
            backGround = R.drawable.textview_background_green;
            return "Approved";
        } else if (notiInfo.getStatus() == 3) {
            backGround = R.drawable.textview_background_gray;
            return "Rejected";
        }
        return null;
    }

    /**
     * Zeroes the time fields of the given Calendar in place and returns that same instance. The
     * result is midnight of its day in the default time zone.
     */
    private static Calendar clearTimes(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c;
    }

    /**
     * Returns 0 when dateCreated, in epoch milliseconds, is later than today's midnight; this
     * includes future times. It returns 1 when it is later than yesterday's midnight, and 2
     * otherwise. The tests are strict, so a timestamp exactly at today's midnight counts as
     * yesterday.
     */
    private static int convertSimpleDayFormat(long dateCreated) {
        //cal the date now
        Calendar now = clearTimes(Calendar.getInstance());

        //cal yesterday's date
        Calendar ochter = Calendar.getInstance();
        ochter.add(Calendar.DATE, -1);
        Calendar otherDateCleared = clearTimes(ochter);

        if (dateCreated > now.getTimeInMillis()) {
            return 0;
        } else if (dateCreated > otherDateCleared.getTimeInMillis()) {
            return 1;
        } else {
            return 2;
        }
    }
}
