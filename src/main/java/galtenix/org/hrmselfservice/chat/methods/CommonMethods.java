package galtenix.org.hrmselfservice.chat.methods;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the chat code.
 */
public class CommonMethods {

    /**
     * The time of day shown on a message row, e.g. "2:05 PM".
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("h:mm a", Locale.US).format(new Date());
    }
}
