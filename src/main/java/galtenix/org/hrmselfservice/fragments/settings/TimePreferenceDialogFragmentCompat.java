/*
 * PreferenceDialogFragmentCompat builds the dialog from onCreateDialogView. onBindDialogView then
 * sets the picker to 24-hour mode and to the preference's stored hour and minute. When the dialog
 * closes with OK, the picked time goes to the preference's change listener as "HH:mm". It is
 * stored through setTime only if the listener accepts it.
 */
package galtenix.org.hrmselfservice.fragments.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.view.View;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * The dialog of a TimePreference: a time picker set to the stored time; OK stores the picked one.
 */
public class TimePreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {

    private TimePicker timePicker;

    public static TimePreferenceDialogFragmentCompat newInstance(String key) {
        TimePreferenceDialogFragmentCompat fragment = new TimePreferenceDialogFragmentCompat();
        // ARG_KEY is the argument the base class reads to find the preference this dialog edits.
        Bundle args = new Bundle(1);
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateDialogView(Context context) {
        timePicker = new TimePicker(context);
        timePicker.setId(android.R.id.edit);
        return timePicker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        TimePreference preference = (TimePreference) getPreference();
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(preference.getHour());
        timePicker.setCurrentMinute(preference.getMinute());
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            TimePreference preference = (TimePreference) getPreference();
            int hour = timePicker.getCurrentHour();
            int minute = timePicker.getCurrentMinute();
            // Uses the same format as TimePreference.setTime, so the listener judges exactly the
            // value that would be stored; e.g. 7 and 30 give "07:30".
            if (preference.callChangeListener(String.format(Locale.US, "%02d:%02d", hour, minute))) {
                preference.setTime(hour, minute);
            }
        }
    }
}
