/*
 * Shows the day passed in "selected_date", or today when the extra is absent, as a heading. Below
 * it, a list shows the stored events whose start string begins with that day's yyyy-MM-dd text,
 * each as time, title and venue. An empty list shows the no-events view instead.
 */
package galtenix.org.hrmselfservice.activities.calendar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.Events;

/**
 * The day chosen on the home calendar (extra "selected_date", epoch milliseconds) with the stored
 * events that start on it.
 */
public class RoosterCalendarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rooster_calendar);
        Date selected = new Date(getIntent().getLongExtra("selected_date", System.currentTimeMillis()));
        TextView tvDate = (TextView) findViewById(R.id.tv_selected_date);
        tvDate.setText(new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(selected));

        // Locale.US keeps the formatted digits ASCII, so the prefix match does not depend on the
        // device locale's digits.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selected);
        ArrayList<String> rows = new ArrayList<>();
        for (Events event : new HRMSDBHandler(this).getEvent()) {
            String start = event.getStart_time();
            if (start != null && start.startsWith(day)) {
                // Characters 11 to 16 hold HH:mm in a "yyyy-MM-dd HH:mm..." string. The min clamps
                // stop short strings from throwing: a ten-character start string gives an empty
                // time.
                rows.add(start.substring(Math.min(11, start.length()), Math.min(16, start.length()))
                        + "  " + event.getEvent_title() + " (" + event.getVenue() + ")");
            }
        }
        ListView lvEvents = (ListView) findViewById(R.id.lv_day_events);
        lvEvents.setEmptyView(findViewById(R.id.tv_no_events));
        lvEvents.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
