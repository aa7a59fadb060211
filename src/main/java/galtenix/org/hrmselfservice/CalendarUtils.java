package galtenix.org.hrmselfservice;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Labels for a picked date (epoch milliseconds), in the device's locale.
 */
public class CalendarUtils {

    /** Weekday and date, e.g. "Mon, 3 Jun 2019". */
    public static String toDayString(Context context, long time) {
        return format("EEE, d MMM yyyy", time);
    }

    /** Day and month, e.g. "3 Jun". */
    public static String toDateString(Context context, long time) {
        return format("d MMM", time);
    }

    /** The month alone, e.g. "June". */
    public static String toMonthOnlyString(Context context, long time) {
        return format("MMMM", time);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
