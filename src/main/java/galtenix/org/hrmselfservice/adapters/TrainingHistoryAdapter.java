/*
 * Backs a list view of training history records, drawing each row from row_training_history and
 * supporting text search. The constructor keeps the passed list as the live list and copies its
 * items into a snapshot list. filter clears the live list, adds back the matching snapshot items,
 * and notifies the view. The row shows the course id, but the search only looks at the two period
 * fields and the reference number.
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
import galtenix.org.hrmselfservice.models.TrainingHistory;

public class TrainingHistoryAdapter extends BaseAdapter {
    private Activity activity;


    /**
     * Live rows. This is the caller's own list object, so filtering also changes what the caller
     * holds.
     */
    private ArrayList<TrainingHistory> tHistoryList = new ArrayList<TrainingHistory>();
    /**
     * Full copy taken once in the constructor. Every filter call rebuilds the live list from it,
     * so earlier filters never narrow later ones.
     */
    private ArrayList<TrainingHistory> old_tHistoryList = new ArrayList<TrainingHistory>();

    public TrainingHistoryAdapter(Activity activity, ArrayList<TrainingHistory> tHistoryList) {
        this.activity = activity;
        this.tHistoryList = tHistoryList;
        old_tHistoryList.addAll(this.tHistoryList);
    }


    @Override
    public int getCount() {
        return tHistoryList.size();
    }

    @Override
    public Object getItem(int i) {
        return tHistoryList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id only holds for the current filtered order.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // On first use a row is inflated and its five text views are cached in a holder tag.
        // Recycled rows reuse that holder.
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

        // The serial number is read from the record, not derived from position i.
        holder.tv_sn_no.setText(String.valueOf(tHistoryList.get(i).getCount()));
        holder.tv_start_date.setText(tHistoryList.get(i).getProbable_period_from());
        holder.tv_end_date.setText(tHistoryList.get(i).getProbable_period_to());
        // The course cell shows the course id. filter never searches this field.
        holder.tv_course.setText(tHistoryList.get(i).getCourse_id());
        holder.tv_ref_no.setText(tHistoryList.get(i).getReference_no());

        return convertView;
    }

    public ArrayList<TrainingHistory> getList() {
        return new ArrayList<TrainingHistory>(tHistoryList);
    }

    public void filter(String charText) {
        // Lowercasing with the default locale makes the search case-insensitive. A null charText
        // would throw here.
        charText = charText.toLowerCase(Locale.getDefault());
        tHistoryList.clear();
        if (charText.length() == 0) {
            tHistoryList.addAll(old_tHistoryList);
        } else {
            // A record matching on more than one field is still added only once, because of the
            // else-if chain. The searched fields must be non-null.
            for (TrainingHistory wp : old_tHistoryList) {

                if (charText.length() != 0 && wp.getProbable_period_from().toLowerCase(Locale.getDefault()).contains(charText)) {
                    tHistoryList.add(wp);
                } else if (charText.length() != 0 && wp.getProbable_period_to().toLowerCase(Locale.getDefault()).contains(charText)) {
                    tHistoryList.add(wp);
                } else if (charText.length() != 0 && wp.getReference_no().toLowerCase(Locale.getDefault()).contains(charText)) {
                    tHistoryList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private TextView tv_start_date, tv_end_date, tv_course, tv_ref_no, tv_sn_no;

    }

}
