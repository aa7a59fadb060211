/*
 * Backs a list view of training calendar entries, drawing each row from row_training_calendar and
 * supporting text search. The constructor keeps the passed list as the live list and copies its
 * items into a snapshot list. filter empties the live list, refills it from the snapshot with the
 * matching items, then tells the view to redraw. getCount, getItem and getView all read the live
 * list, so they always reflect the most recent filter.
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
import galtenix.org.hrmselfservice.models.TrainingCalendar;

public class TrainingCalendarAdapter extends BaseAdapter {

    private Activity activity;


    /**
     * Live rows. After construction this is the same list object the caller passed in, so filter
     * changes are visible through the caller's reference too.
     */
    private ArrayList<TrainingCalendar> calendarList = new ArrayList<TrainingCalendar>();
    /**
     * Snapshot of every item at construction time. filter only reads it, so an empty search can
     * restore the full set.
     */
    private ArrayList<TrainingCalendar> old_calendarList = new ArrayList<TrainingCalendar>();

    public TrainingCalendarAdapter(Activity activity, ArrayList<TrainingCalendar> calendarList) {
        this.activity = activity;
        this.calendarList = calendarList;
        old_calendarList.addAll(this.calendarList);
    }


    @Override
    public int getCount() {
        return calendarList.size();
    }

    @Override
    public Object getItem(int i) {
        return calendarList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so an id only means something for the current
        // filtered order.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A row view is inflated only when there is none to reuse. The holder stored in its tag
        // saves repeated findViewById lookups on later binds.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_training_calendar, null);
            holder = new ViewHolder();
            holder.tv_start_date = (TextView) convertView.findViewById(R.id.tv_start_date);
            holder.tv_end_date = (TextView) convertView.findViewById(R.id.tv_end_date);
            holder.tv_course = (TextView) convertView.findViewById(R.id.tv_course);
            holder.tv_sn_no = (TextView) convertView.findViewById(R.id.tv_sn_no);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The serial number comes from the record's own count, not from position i.
        holder.tv_sn_no.setText(String.valueOf(calendarList.get(i).getCount()));
        holder.tv_start_date.setText(calendarList.get(i).getStart_date());
        holder.tv_end_date.setText(calendarList.get(i).getEnd_date());
        holder.tv_course.setText(calendarList.get(i).getCourse_name());

        return convertView;
    }

    public ArrayList<TrainingCalendar> getList() {
        return new ArrayList<TrainingCalendar>(calendarList);
    }

    public void filter(String charText) {
        // Both sides are lowercased with the default locale, so matching ignores case. charText
        // must not be null.
        charText = charText.toLowerCase(Locale.getDefault());
        calendarList.clear();
        if (charText.length() == 0) {
            calendarList.addAll(old_calendarList);
        } else {
            // The else-if chain adds each record at most once, even when several fields match. For
            // example, "safe" matches a course named "Fire Safety" after lowercasing. Every
            // compared field must be non-null, or toLowerCase throws.
            for (TrainingCalendar wp : old_calendarList) {

                if (charText.length() != 0 && wp.getStart_date().toLowerCase(Locale.getDefault()).contains(charText)) {
                    calendarList.add(wp);
                } else if (charText.length() != 0 && wp.getEnd_date().toLowerCase(Locale.getDefault()).contains(charText)) {
                    calendarList.add(wp);
                } else if (charText.length() != 0 && wp.getCourse_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    calendarList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private TextView tv_start_date, tv_end_date, tv_course, tv_sn_no;

    }

}
