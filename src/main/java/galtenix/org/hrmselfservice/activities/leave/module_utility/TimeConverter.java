/*
 * Turns a Unix time in seconds into a "yyyy-MM-dd " date string, trailing space included, read in
 * a fixed GMT-4 zone.
 */
package galtenix.org.hrmselfservice.activities.leave.module_utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeConverter {
    public static String getTimeFromEpoch(long unix_seconds) {
        Date date = new Date(unix_seconds * 1000L); // *1000 to millisec
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
        // A fixed offset ignores the device's zone, so epoch 0 prints as 1969-12-31 because UTC
        // midnight is 20:00 the day before at GMT-4.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT-4"));
        return sdf.format(date);
    }
}
