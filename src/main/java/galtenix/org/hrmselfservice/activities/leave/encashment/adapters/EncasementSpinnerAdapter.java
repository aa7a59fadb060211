/*
 * Provides the three fixed encashment statuses to a spinner in the order Pending, Rejected,
 * Approved. Each item is shown as the status's toString text in its own inflated item view.
 */
package galtenix.org.hrmselfservice.activities.leave.encashment.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.leave.EncasementStatus;

public class EncasementSpinnerAdapter extends BaseAdapter
{
    List<EncasementStatus> encasementList = new ArrayList<>();
    private Context context;

    /**
     * The insertion order sets the spinner positions: 0 is Pending, 1 is Rejected, 2 is Approved.
     */
    public EncasementSpinnerAdapter(Context context)
    {
        this.context = context;
        encasementList.add(EncasementStatus.Pending);
        encasementList.add(EncasementStatus.Rejected);
        encasementList.add(EncasementStatus.Approved);
    }

    @Override
    public int getCount()
    {
        return encasementList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return encasementList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The list never changes after construction, so a position works as a stable id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new view is inflated on every call, and convertView is not reused.
        final View view = LayoutInflater.from(context).inflate(R.layout.leave_encashment_state_spinner_item, parent, false);
        TextView status = (TextView) view.findViewById(R.id.encasement_status);
        status.setText(encasementList.get(position).toString());

        return view;
    }
}
