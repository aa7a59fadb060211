package galtenix.org.hrmselfservice.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A date format for the given pattern.
 */
public class DateFormatter {
    public static SimpleDateFormat dateFormatter(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }
}
