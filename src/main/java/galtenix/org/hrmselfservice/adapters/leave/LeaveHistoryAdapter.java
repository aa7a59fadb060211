/*
 * Lists leave-history records as rows with a serial number, leave name, request date, and
 * applied-from and applied-to dates, and lets the user pick one. A click goes through the inner
 * GroupInfor holder. It moves the shared selected_position and asks the adapter to redraw the old
 * and new rows, so only the picked row gets the highlight colour. It then opens a DialogPlus sheet
 * with that record's details. Binding and the detail sheet both read from the same list, held by
 * reference.
 */
package galtenix.org.hrmselfservice.adapters.leave;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.LeaveHistory;

public class LeaveHistoryAdapter extends RecyclerView.Adapter<LeaveHistoryAdapter.GroupInfor> {

    /**
     * Each instance of this adapter keeps its own selection. -1 means nothing is selected.
     */
    private int selected_position = -1;
    private List<LeaveHistory> mList = new ArrayList<>();
    private Context context;

    public LeaveHistoryAdapter(Context context, List<LeaveHistory> list) {
        // The list is stored as given, not copied. A null list yields zero rows through
        // getItemCount.
        this.mList = list;
        this.context = context;
    }

    @Override
    public GroupInfor onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_leave_history, parent, false);

        return new GroupInfor(v);
    }

    @Override
    public void onBindViewHolder(GroupInfor holder, int position) {
        LeaveHistory app = mList.get(position);

        holder.tv_sn_no.setText(String.valueOf(app.getCount()));
        // Each text column shows "-" when its value is null, empty or the literal string "null",
        // so all three forms of a missing value display alike.
        holder.tv_name.setText(app.getLeave_name() == null || app.getLeave_name().equals("") ||
                app.getLeave_name().equals("null") ? "-" : app.getLeave_name());
        holder.tv_request_on.setText(app.getRequest_on() == null || app.getRequest_on().equals("") ||
                app.getRequest_on().equals("null") ? "-" : app.getRequest_on());
        holder.tv_applied_from.setText(app.getApplied_from() == null || app.getApplied_from().equals("") ||
                app.getApplied_from().equals("null") ? "-" : app.getApplied_from());
        holder.tv_applied_to.setText(app.getApplied_to() == null || app.getApplied_to().equals("") ||
                app.getApplied_to().equals("null") ? "-" : app.getApplied_to());

        // Both branches set a colour, so a recycled row view never keeps the highlight of the row
        // it showed before.
        holder.itemView.setBackgroundColor(
                selected_position == position ? ContextCompat.getColor(context, R.color.hrms_color_1) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Non-static so it can read and change the adapter's selected_position and call the adapter's
     * notify methods.
     */
    public class GroupInfor extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_sn_no, tv_name, tv_request_on, tv_applied_from, tv_applied_to;

        public GroupInfor(View itemView) {
            super(itemView);

            tv_sn_no = itemView.findViewById(R.id.tv_sn_no);
            tv_request_on = itemView.findViewById(R.id.tv_request_on);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_applied_from = itemView.findViewById(R.id.tv_applied_from);
            tv_applied_to = itemView.findViewById(R.id.tv_applied_to);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder whose row was removed, or is not yet laid out, reports NO_POSITION.
            // Returning here keeps that value out of selected_position and out of the list lookup
            // in popUpLeaveInfo.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // The old position is redrawn first so it loses the highlight, then the new one so it
            // gains it. Clicking the same row twice just redraws it and opens the sheet again.
            notifyItemChanged(selected_position);
            selected_position = getAdapterPosition();
            notifyItemChanged(selected_position);
            popUpLeaveInfo(selected_position);
        }
    }

    /**
     * Builds an expanded DialogPlus sheet from layout_leave_info, with 450 as the expanded height
     * argument, and fills it from the record at position. Status 0 shows as "Approved" in the
     * success colour; any other value shows as "Pending" in the warning colour.
     */
    private void popUpLeaveInfo(int position) {
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.layout_leave_info))
                .setExpanded(true, 450)
                .create();

        View holderView = dialog.getHolderView();
        TextView nameTextView = (TextView) holderView.findViewById(R.id.tv_leave_name);
        TextView idTextView = (TextView) holderView.findViewById(R.id.tv_leave_id);
        TextView reasonTextView = (TextView) holderView.findViewById(R.id.tv_leave_reason);
        TextView approvedFromTextView = (TextView) holderView.findViewById(R.id.tv_approved_from);
        TextView approvedToTextView = (TextView) holderView.findViewById(R.id.tv_approved_to);
        TextView statusTextView = (TextView) holderView.findViewById(R.id.tv_status);

        nameTextView.setText(mList.get(position).getLeave_name());
        idTextView.setText(mList.get(position).getLeave_id());
        reasonTextView.setText(mList.get(position).getReason());
        approvedFromTextView.setText(mList.get(position).getApproved_from());
        approvedToTextView.setText(mList.get(position).getApproved_to());

        statusTextView.setText(mList.get(position).getStatus() == 0 ? "Approved" : "Pending");
        statusTextView.setTextColor(
                mList.get(position).getStatus() == 0 ?
                        ContextCompat.getColor(context, R.color.isa_success) :
                        ContextCompat.getColor(context, R.color.isa_warning));

        // A TextView must be selected for marquee scrolling to run. This lets a long reason scroll
        // when the layout uses marquee ellipsizing.
        reasonTextView.setSelected(true);

        dialog.show();
    }
}
