/*
 * Binds leave-request records to rows of list_item_pending_approval, one row per list entry. Each
 * row shows the leave type, reason, start and end dates, total days, date applied and a status
 * badge. The list is public and held by reference, so edits made through it are what the next
 * getView reads. getView reuses a recycled view when one is offered but looks up its child views
 * again on every call. It maps the numeric leave status to a label and a coloured background.
 */
package galtenix.org.hrmselfservice.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.leave.PendingApprovals;

public class PendingApprovalsAdapter extends BaseAdapter {
    Activity activity;
    public List<PendingApprovals> pendingApprovals;
    Context context;
    private LayoutInflater layoutInflater;


    /**
     * The inflater comes from the caller, and the system-service lookup in getView runs only when
     * null is passed here.
     */
    public PendingApprovalsAdapter(List<PendingApprovals> pendingApprovals, LayoutInflater layoutInflater) {
        this.pendingApprovals = pendingApprovals;
        this.layoutInflater = layoutInflater;
    }


    @Override
    public int getCount() {
        return pendingApprovals.size();
    }

    @Override
    public Object getItem(int position) {
        return pendingApprovals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a missing view is inflated. A recycled one is refilled below, so every field has to
        // be set on each call.
        if (convertView == null)
            convertView = layoutInflater.inflate(R.layout.list_item_pending_approval, null);

        // No holder is kept, so these seven lookups repeat for each bound row.
        TextView tv_leave_type = (TextView) convertView.findViewById(R.id.tv_leave_type);
        TextView tv_leave_reason = (TextView) convertView.findViewById(R.id.tv_leave_reason);
        TextView tv_leave_from_date = (TextView) convertView.findViewById(R.id.tv_leave_from_date);
        TextView tv_leave_end_date = (TextView) convertView.findViewById(R.id.tv_leave_end_date);
        TextView tv_leave_total_days = (TextView) convertView.findViewById(R.id.tv_leave_total_days);
        TextView tv_leave_date_applied = (TextView) convertView.findViewById(R.id.tv_leave_date_applied);
        TextView tv_leave_status = (TextView) convertView.findViewById(R.id.tv_leave_status);

        // Appending "" turns each value into a String before setText, so a null value shows as the
        // word null.
        tv_leave_type.setText(pendingApprovals.get(position).getLeaveType() + "");
        tv_leave_reason.setText(pendingApprovals.get(position).getLeaveReason());
        tv_leave_from_date.setText(pendingApprovals.get(position).getLeavefromDate() + "");
        tv_leave_end_date.setText(pendingApprovals.get(position).getLeavetoDate() + "");
        tv_leave_total_days.setText(pendingApprovals.get(position).getLeavetotalDays() + "");
        tv_leave_date_applied.setText(pendingApprovals.get(position).getLeaveAppliedOn() + "");
        // Status 0 is shown as pending in yellow, 1 as cancelled in red, 2 as approved in green
        // and 3 as rejected in gray. Any other value sets neither the text nor the background
        // here.
        if (pendingApprovals.get(position).getLeaveStatus() == 0) {
            tv_leave_status.setText("Pending Approval");
            tv_leave_status.setBackgroundResource(R.drawable.textview_background_yellow);
        } else if (pendingApprovals.get(position).getLeaveStatus() == 1) {
            tv_leave_status.setText("Cancelled");
            tv_leave_status.setBackgroundResource(R.drawable.textview_background_red);
        } else if (pendingApprovals.get(position).getLeaveStatus() == 2) {
            tv_leave_status.setText("Approved");
            tv_leave_status.setBackgroundResource(R.drawable.textview_background_green);
        } else if (pendingApprovals.get(position).getLeaveStatus() == 3) {
            tv_leave_status.setText("Rejected");
            tv_leave_status.setBackgroundResource(R.drawable.textview_background_gray);
        }

        return convertView;
    }
}
