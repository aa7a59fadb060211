/*
 * Writes debug lines under the tag HRMS and shows toasts whose duration the caller chooses.
 */
package galtenix.org.hrmselfservice.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Debug log lines and plain toasts.
 */
public class ShowLogToast {
    private static final String TAG = "HRMS";

    public static void ShowLog(String message) {
        // String.valueOf lets a null message be logged as the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void ShowToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
