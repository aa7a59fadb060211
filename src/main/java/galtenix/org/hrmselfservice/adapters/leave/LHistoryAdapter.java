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
import galtenix.org.hrmselfservice.models.leave.OldLeaveHistory;
import galtenix.org.hrmselfservice.utils.DateFormatter;

/**
 * Adapter for leave history rows that show either an unread count or a status label, plus the sent
 * time.
 */
public class LHistoryAdapter extends RecyclerView.Adapter<LHistoryAdapter.GroupInfor> {

    private List<OldLeaveHistory> mList = new ArrayList<>();
    private int backGround = 0;
    private Context context;

    public LHistoryAdapter(Context context, List<OldLeaveHistory> list) {
        this.context = context;
        mList = new ArrayList<>();
        mList = list;
    }

    @Override
    public GroupInfor onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_leaves, parent, false);

        return new GroupInfor(v);
    }

    @Override
    public void onBindViewHolder(GroupInfor holder, int position) {
        OldLeaveHistory app = mList.get(position);
        holder.tv_name.setText(app.getUser_name());

        // Exactly one of count and status is visible. A count of 0 shows the status, and any other
        // count replaces it.
        if (app.getCount() == 0) {
            holder.tv_count.setVisibility(View.GONE);
            holder.tv_status.setVisibility(View.VISIBLE);
        } else {
            holder.tv_count.setVisibility(View.VISIBLE);
            holder.tv_count.setText(String.valueOf(app.getCount()));
            holder.tv_status.setVisibility(View.GONE);
        }
        holder.tv_msg_id.setText(app.getMessage_id());
        // status() sets backGround here, before the check below. Both views get the same drawable,
        // so whichever one is visible carries the status colour.
        holder.tv_status.setText(status(app));
        if (backGround != 0) {
            holder.tv_count.setBackgroundResource(backGround);
            holder.tv_status.setBackgroundResource(backGround);
        }
        holder.tv_message.setText(app.getMessage());

        // Bucket 0 shows the clock time, 1 shows "Yesterday", and 2 shows the full date.
        if (convertSimpleDayFormat(app.getDate_sent()) == 0) {
            holder.tv_time.setText(DateFormatter.dateFormatter("HH:mm a").format(new Date(app.getDate_sent())));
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
        private TextView leave_type, tv_name, leave_reason, tv_message, tv_time, tv_status, tv_count, tv_msg_id;

        public GroupInfor(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_message = itemView.findViewById(R.id.tv_message);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_msg_id = itemView.findViewById(R.id.tv_msg_id);
        }
    }

    private String status(OldLeaveHistory notiInfo) {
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

    private static Calendar clearTimes(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c;
    }

    /**
     * Returns 0 if sent after today's local midnight, 1 if after yesterday's midnight, and
     * otherwise 2. A time exactly at a midnight drops to the later bucket.
     */
    private static int convertSimpleDayFormat(long dateCreated) {
        //cal the date now
        Calendar now = clearTimes(Calendar.getInstance());

        //cal yesterday's date
        Calendar ochter = Calendar.getInstance();
        // Subtracting before clearing lets month and year boundaries roll back, so the 1st of
        // January gives the 31st of December.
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
