/*
 * Wraps Toast.makeText(...).show(). The success, error and info variants behave identically and
 * take their duration from the caller. Two shortcuts fix the duration at short or long and take
 * the message before the context.
 */
package galtenix.org.hrmselfservice.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts for the outcome of a user's action.
 */
public class ShowToast {
    public static void showSuccessMessage(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showErrorMessage(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showInfoMessage(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * The duration is fixed at short here, unlike the three methods above.
     */
    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
