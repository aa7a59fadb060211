package galtenix.org.hrmselfservice.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats by pattern, in the device's locale.
 */
public class DateFormatter {
    public static DateFormat dateFormatter(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
