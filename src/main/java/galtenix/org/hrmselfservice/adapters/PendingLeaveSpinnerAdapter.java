/*
 * Supplies a spinner with one row per string in leave_status, each row inflated from the layout id
 * given to the constructor.
 */
package galtenix.org.hrmselfservice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import galtenix.org.hrmselfservice.R;

public class PendingLeaveSpinnerAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;

    private String leave_status[];
    private int mLayout;


    public PendingLeaveSpinnerAdapter(Context applicationContext, String[] leave_status, LayoutInflater inflater, int pending_leave_status_dropdown) {
        this.context = applicationContext;
        this.leave_status = leave_status;
        this.inflater = inflater;
        this.mLayout = pending_leave_status_dropdown;
    }

    @Override
    public int getCount() {
        return leave_status.length;
    }

    @Override
    public Object getItem(int i) {
        // No item object is returned, and getItemId gives 0 for every position, so the only
        // per-row data is leave_status[i].
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The offered view is ignored and a fresh one is inflated on every call. The layout must
        // contain a TextView with id textView.
        view = inflater.inflate(mLayout, null);
        TextView names = (TextView) view.findViewById(R.id.textView);
        names.setText(leave_status[i]);
        return view;
    }
}
