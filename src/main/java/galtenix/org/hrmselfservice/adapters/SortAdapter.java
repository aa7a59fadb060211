package galtenix.org.hrmselfservice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.leave.SortLeave;

/**
 * Resource id 0 is passed because getView always inflates its own layout.
 */
public class SortAdapter extends ArrayAdapter<SortLeave> {
    public SortAdapter(Context context, List<SortLeave> sortSelections) {
        super(context, 0, sortSelections);
    }

    @Override
    public View getView(int position, View cView, ViewGroup parent) {
        // Get the data item for this position
        SortLeave data = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (cView == null) {
            // The view is inflated against the parent for its layout params, but not attached,
            // because the list attaches it.
            cView = LayoutInflater.from(getContext()).inflate(R.layout.sort_selection_item, parent, false);
        }
        // Lookup view for data population
        TextView tv_sort_item = (TextView) cView.findViewById(R.id.tv_sort_item);
        // Populate the data into the template view using the data object

        if ("date_sent".equals(data.getSortItem())) {
            tv_sort_item.setText("Date Applied");
        } else if ("leave_type".equals(data.getSortItem())) {
            tv_sort_item.setText("Leave Type");
        } else if ("status".equals(data.getSortItem())) {
            tv_sort_item.setText("Status");
        } else if ("start_date".equals(data.getSortItem())) {
            tv_sort_item.setText("Start Date");
        } else if (data.getSortItem().equals("CREATED_AT")) {
            tv_sort_item.setText("Date Created");
        } else if (data.getSortItem().equals("TASK_END_DATE")) {
            tv_sort_item.setText("Due Date");
        } else if (data.getSortItem().equals("TASK_URGENCY")) {
            tv_sort_item.setText("Urgency");
        } else if (data.getSortItem().equals("TASK_IS_COMPLETED")) {
            tv_sort_item.setText("Completed");
        } else if (data.getSortItem().equals("PROJECT")) {
            tv_sort_item.setText("Project Name");
        } else if (data.getSortItem().equals("TASK_IS_FAVORITE")) {
            tv_sort_item.setText("Favorites");
        }
        // Return the completed view to render on screen
        return cView;
    }
}
