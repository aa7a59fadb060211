/*
 * Supplies the view for each leave day in a list. It inflates a day-row layout when no recycled
 * view is given and fills the date text from the item at that position.
 */
package galtenix.org.hrmselfservice.adapters.leave;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.leave.Leave;

public class LeaveListAdapter extends ArrayAdapter<Leave> {
    private LayoutInflater layoutInflater = null;
    Context context;
    ArrayList<Leave> arrayList = new ArrayList<>();
    int count = 0;
    int limit;


    public LeaveListAdapter(Context context, ArrayList<Leave> objects, int limit) {
        // The limit value reaches ArrayAdapter as its layout resource argument. getView below
        // inflates its own layout, so that argument does not shape the views built here.
        super(context, limit, objects);
        this.context = context;
        this.arrayList = objects;
        this.limit = limit;

        //Getting the instance of Layout Inflater service
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //Custom View to display
        if (convertView == null) {
            // Inflated without a parent, so layout parameters on the row layout's root are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.listview_leave_request_days_item, null);
        }

        // getItem comes from ArrayAdapter and reads the list passed to super.
        Leave lList = getItem(position);
        TextView dateTextView = convertView.findViewById(R.id.li_day);
        TextView durationTextView = convertView.findViewById(R.id.li_duration);
        TextView durationTypeTextView = convertView.findViewById(R.id.li_duration_type);

        dateTextView.setText(lList.getDate());

        return convertView;
    }
}
