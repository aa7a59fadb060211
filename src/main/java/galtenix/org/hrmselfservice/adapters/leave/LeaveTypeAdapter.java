/*
 * Shows leave balances as selectable rows, each with an icon, a fixed allowance text, the leave
 * name and its balance. Rows come from the balances list; the types list is read only through
 * getItem, so callers that mix the two rely on both lists sharing one order. A click on a row's
 * container goes through the inner ViewHolder. It reports the position to the AdapterView-style
 * listener, stores it in the shared row_index and rebinds every row, so only that row gets the
 * highlight tint.
 */
package galtenix.org.hrmselfservice.adapters.leave;

import android.content.Context;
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
import galtenix.org.hrmselfservice.models.LeaveTypes;
import galtenix.org.hrmselfservice.models.leave.LeaveBalance;

public class LeaveTypeAdapter extends RecyclerView.Adapter<LeaveTypeAdapter.ViewHolder> {
    private Context context;
    /**
     * Index of the highlighted row. As an int field it starts at 0, so the first row is drawn
     * selected before any click.
     */
    private int row_index;
    /**
     * Read only by getItem; it plays no part in how many rows there are.
     */
    private ArrayList<LeaveTypes> leaveTypes;
    private ArrayList<LeaveBalance> leaveBalances;
    private AdapterView.OnItemClickListener onItemClickListener;

    public LeaveTypeAdapter(ArrayList<LeaveTypes> types, ArrayList<LeaveBalance> balances, AdapterView.OnItemClickListener listener) {
        this.leaveTypes = types;
        this.leaveBalances = balances;
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here from the parent because the constructor receives no context.
        // onBindViewHolder needs it for colour lookups.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.leave_type_recyclerview_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        LeaveBalance balance = leaveBalances.get(position);
        // Short codes map first to an index and then to an icon and a text. For example, "SICK"
        // becomes 3, which sets ic_hospital and "7 days". The days text is a fixed figure per code
        // and is not read from the balance record.
        int switchOn = -1;
        String short_name = balance.short_name;

        // A null short_name throws in this switch. An unknown code leaves switchOn at -1, so the
        // icon and days text are cleared.
        switch (short_name) {
            case "COMP":
                switchOn = 0;
                break;
            case "MAT":
                switchOn = 1;
                break;
            case "PAT":
                switchOn = 2;

                break;
            case "SICK":
                switchOn = 3;
                break;
            case "AL":
                switchOn = 4;
                break;
        }

        switch (switchOn) {
            case 0:
                holder.ivLeaveIcon.setImageResource(R.drawable.ic_compassionate);
                holder.leaveDaysRemaining.setText("5 days");
                break;

            case 1:
                holder.ivLeaveIcon.setImageResource(R.drawable.maternity_icon);
                holder.leaveDaysRemaining.setText("90 days");
                break;

            case 2:
                holder.ivLeaveIcon.setImageResource(R.drawable.paternity_icon);
                holder.leaveDaysRemaining.setText("14 days");
                break;

            case 3:
                holder.ivLeaveIcon.setImageResource(R.drawable.ic_hospital);
                holder.leaveDaysRemaining.setText("7 days");
                break;

            case 4:
                holder.ivLeaveIcon.setImageResource(R.drawable.ic_vacation);
                holder.leaveDaysRemaining.setText("21 days");
                break;

            default:
                holder.ivLeaveIcon.setImageDrawable(null);
                holder.leaveDaysRemaining.setText("");
                break;
        }

        holder.leaveTypeTitle.setText(balance.getLeave_name());
        holder.tvLeaveDays_balance.setText(balance.getBalance());

        // Both branches set every tint and text colour, so a recycled row never carries the
        // previous row's highlight.
        if (row_index == position) {
            holder.ivStateChecked.setColorFilter(ContextCompat.getColor(context, R.color.hrms_color_1));
            holder.ivLeaveIcon.setColorFilter(ContextCompat.getColor(context, R.color.hrms_color_1));

            holder.leaveDaysRemaining.setTextColor(ContextCompat.getColor(context, R.color.hrms_color_1));
            holder.leaveTypeTitle.setTextColor(ContextCompat.getColor(context, R.color.hrms_color_1));
            holder.tvLeaveDays_balance.setTextColor(ContextCompat.getColor(context, R.color.hrms_color_1));
        } else {
            holder.ivStateChecked.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.ivLeaveIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));

            holder.leaveDaysRemaining.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.leaveTypeTitle.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.tvLeaveDays_balance.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from leaveBalances alone, so that list must be non-null.
        return leaveBalances.size();
    }

    /**
     * Indexes the types list with a position from this adapter, which counts balances, so
     * leaveTypes must be at least as long and in the same order.
     */
    public LeaveTypes getItem(int position) {
        return leaveTypes.get(position);
    }

    public LeaveBalance getleaveItem(int position) {
        return leaveBalances.get(position);
    }


    /**
     * Non-static so onClick can reach the adapter's listener, row_index and notifyDataSetChanged.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView leaveTypeTitle;
        private TextView leaveDaysRemaining;
        private ImageView ivLeaveIcon;
        private ImageView ivStateChecked;
        private TextView tvLeaveDays_balance;
        /**
         * Holds only the most recently clicked adapter position.
         */
        private int position;

        public ViewHolder(View view) {
            super(view);

            // Clicks are wired to this container rather than to the item view as a whole.
            view.findViewById(R.id.ll_leave_type_container).setOnClickListener(this);
            leaveDaysRemaining = view.findViewById(R.id.tvLeaveDays_Remaining);
            leaveTypeTitle = view.findViewById(R.id.tvLeaveTypeTitle);
            ivLeaveIcon = view.findViewById(R.id.iv_leave_icon);
            ivStateChecked = view.findViewById(R.id.ivStateChecked);
            tvLeaveDays_balance = view.findViewById(R.id.tvLeaveDays_balance);
        }

        @Override
        public void onClick(View v) {
            // The listener gets a null AdapterView, the clicked view, the current adapter
            // position, and the view id in place of a row id. It runs before row_index changes, so
            // it cannot see the new selection through this adapter. If the holder is no longer
            // bound, the position passed is RecyclerView.NO_POSITION, and row_index then matches
            // no row.
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
            position = getAdapterPosition();
                    /*
                    Updating old as well as new positions
                     */
            row_index = position;
            // Rebinds every row. The old row_index is already overwritten at this point, so a full
            // refresh is what clears the previous highlight.
            notifyDataSetChanged();
        }
    }
}
