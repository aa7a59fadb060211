/*
 * Shows a date picker titled with the leave name or a generic prompt. It can be bounded by
 * leave-request values stored in default shared preferences, and it returns the picked day through
 * setResult. OK, Cancel and Back all go through finishWith, which picks the result code from the
 * string it returns.
 */
package galtenix.org.hrmselfservice.activities.calendar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.utils.StringConstants;

/**
 * Picks one date and returns it as the String extra "date" (epoch milliseconds of that day), or
 * the literal "date" when the user leaves without picking. For a leave request (extra
 * LEAVE_NAME), the end date can't be before the stored start date
 * (DATE_PICKER_FLAG 1, LEAVE_RQST_START_DATE) nor past the type's LEAVE_RQST_MXM_DAYS.
 */
public class DatePickerActivity extends AppCompatActivity {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private DatePicker datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_picker);
        datePicker = findViewById(R.id.date_picker);
        TextView tvTitle = findViewById(R.id.tv_date_picker_title);
        String leaveName = getIntent().getStringExtra(StringConstants.LEAVE_NAME);
        tvTitle.setText(leaveName != null ? leaveName : getString(R.string.pick_a_date));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (leaveName != null && preferences.getInt(StringConstants.DATE_PICKER_FLAG, 0) == 1) {
            long start = preferences.getLong(StringConstants.LEAVE_RQST_START_DATE, 0);
            int maxDays = preferences.getInt(StringConstants.LEAVE_RQST_MXM_DAYS, 0);
            if (start > 0) {
                datePicker.setMinDate(start);
                if (maxDays > 0) {
                    // The range includes the start day: with maxDays 3 and a start on day 10, the
                    // last day that can be picked is day 12, that is start + 2 * DAY. Bounds apply
                    // only when start is positive, and the maximum only when maxDays is also
                    // positive.
                    datePicker.setMaxDate(start + (maxDays - 1) * DAY);
                }
            }
        }

        Button btOk = findViewById(R.id.bt_date_ok);
        Button btCancel = findViewById(R.id.bt_date_cancel);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // clear() zeroes every field, so the result is midnight of the picked day in the
                // default time zone, not the current time of day.
                calendar.clear();
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                finishWith(String.valueOf(calendar.getTimeInMillis()));
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith("date");
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWith("date");
    }

    private void finishWith(String date) {
        Intent data = new Intent();
        data.putExtra("date", date);
        // The literal "date" doubles as the cancel marker, so callers get RESULT_CANCELED with the
        // "date" extra holding "date" itself.
        setResult("date".equals(date) ? RESULT_CANCELED : RESULT_OK, data);
        finish();
    }
}
