package galtenix.org.hrmselfservice.chat.utils;

/**
 * The current time as a message date: milliseconds since the epoch.
 */
public class DateAsTimeStamp {
    public static long timeStamp() {
        return System.currentTimeMillis();
    }
}
