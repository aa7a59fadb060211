/*
 * Backs a list view of training requests, reusing the row_training_history row layout, and
 * supports text search. The constructor keeps the passed list as the live list and copies its
 * items into a snapshot list. filter clears the live list, adds back the snapshot items that
 * match, and notifies the view, so getCount, getItem and getView follow the latest search. The row
 * shows the course id, but the search covers only the two period fields and the reference number.
 */
package galtenix.org.hrmselfservice.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.TrainingRequests;

public class TrainingRequestsAdapter extends BaseAdapter {
    private Activity activity;


    /**
     * Live rows. This is the caller's own list object, so filtering also changes what the caller
     * holds.
     */
    private ArrayList<TrainingRequests> tRequestsList = new ArrayList<TrainingRequests>();
    /**
     * Full copy taken once in the constructor. Every filter call rebuilds the live list from it,
     * so an empty search restores all requests.
     */
    private ArrayList<TrainingRequests> old_tRequestsList = new ArrayList<TrainingRequests>();

    public TrainingRequestsAdapter(Activity activity, ArrayList<TrainingRequests> tRequestsList) {
        this.activity = activity;
        this.tRequestsList = tRequestsList;
        old_tRequestsList.addAll(this.tRequestsList);
    }


    @Override
    public int getCount() {
        return tRequestsList.size();
    }

    @Override
    public Object getItem(int i) {
        return tRequestsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id is only valid for the current filtered order.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Rows are inflated only when there is no view to reuse, and their five text views are
        // cached in the tag. Recycled rows skip the lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_training_history, null);
            holder = new ViewHolder();
            holder.tv_start_date = (TextView) convertView.findViewById(R.id.tv_start_date);
            holder.tv_end_date = (TextView) convertView.findViewById(R.id.tv_end_date);
            holder.tv_course = (TextView) convertView.findViewById(R.id.tv_course);
            holder.tv_ref_no = (TextView) convertView.findViewById(R.id.tv_ref_no);
            holder.tv_sn_no = (TextView) convertView.findViewById(R.id.tv_sn_no);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The serial number is read from the request record, not derived from position i.
        holder.tv_sn_no.setText(String.valueOf(tRequestsList.get(i).getCount()));
        holder.tv_start_date.setText(tRequestsList.get(i).getProbable_period_from());
        holder.tv_end_date.setText(tRequestsList.get(i).getProbable_period_to());
        // The course cell shows the course id. filter never searches this field.
        holder.tv_course.setText(tRequestsList.get(i).getCourse_id());
        holder.tv_ref_no.setText(tRequestsList.get(i).getReference_no());

        return convertView;
    }

    public ArrayList<TrainingRequests> getList() {
        return new ArrayList<TrainingRequests>(tRequestsList);
    }

    public void filter(String charText) {
        // Both sides are lowercased with the default locale, so the search ignores case. charText
        // must be non-null.
        charText = charText.toLowerCase(Locale.getDefault());
        tRequestsList.clear();
        if (charText.length() == 0) {
            tRequestsList.addAll(old_tRequestsList);
        } else {
            // The else-if chain adds each request at most once, even if several fields match. For
            // example, a reference "TR-7" is matched by "tr-" after lowercasing. The searched
            // fields must be non-null.
            for (TrainingRequests wp : old_tRequestsList) {

                if (charText.length() != 0 && wp.getProbable_period_from().toLowerCase(Locale.getDefault()).contains(charText)) {
                    tRequestsList.add(wp);
                } else if (charText.length() != 0 && wp.getProbable_period_to().toLowerCase(Locale.getDefault()).contains(charText)) {
                    tRequestsList.add(wp);
                } else if (charText.length() != 0 && wp.getReference_no().toLowerCase(Locale.getDefault()).contains(charText)) {
                    tRequestsList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private TextView tv_start_date, tv_end_date, tv_course, tv_ref_no, tv_sn_no;

    }

}
