/*
 * Keeps the time as an "HH:mm" string in memory, in the preference store and in the summary.
 * onSetInitialValue loads it from storage or from the XML default, with "00:00" as the fallback.
 * setTime updates all three, and getHour and getMinute parse the two halves back.
 */
package galtenix.org.hrmselfservice.fragments.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * A time of day kept as "HH:mm"; TimePreferenceDialogFragmentCompat picks it.
 */
public class TimePreference extends DialogPreference {

    private String time;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getTime() {
        return time;
    }

    public int getHour() {
        // Splits on the colon; e.g. "09:05" gives 9 here and 5 from getMinute.
        return Integer.parseInt(time.split(":")[0]);
    }

    public int getMinute() {
        return Integer.parseInt(time.split(":")[1]);
    }

    public void setTime(int hour, int minute) {
        // Locale.US keeps the digits ASCII and the zero padding fixed; e.g. 9 and 5 give "09:05".
        time = String.format(Locale.US, "%02d:%02d", hour, minute);
        persistString(time);
        setSummary(time);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        time = restorePersistedValue ? getPersistedString("00:00") : (defaultValue == null ? "00:00" : (String) defaultValue);
        setSummary(time);
    }
}
