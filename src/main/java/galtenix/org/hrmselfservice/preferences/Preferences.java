/*
 * Static read and write pairs over one private preferences file, with each call fetching the file
 * through getPreferences. Writes use apply, so the in-memory value changes at once while the disk
 * write happens in the background. Reads take a caller default for a missing key.
 */
package galtenix.org.hrmselfservice.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over one private SharedPreferences file: auth token, initials and one-time flags.
 */
public class Preferences {
    /**
     * This file is separate from the one SharedPreferencesHRMS uses, so keys written here are not
     * seen there.
     */
    private static final String PREF_NAME = "hrms_self_service";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    /**
     * The caller picks the key. Token and initials share the file, so using the same key for both
     * makes one overwrite the other.
     */
    public static void writeAuthToken(Context context, String key, String value) {
        getEditor(context).putString(key, value).apply();
    }

    public static String readAuthToken(Context context, String key, String defVal) {
        return getPreferences(context).getString(key, defVal);
    }

    public static void writeInitials(Context context, String key, String value) {
        getEditor(context).putString(key, value).apply();
    }

    public static String readInitials(Context context, String key, String defVal) {
        return getPreferences(context).getString(key, defVal);
    }

    /**
     * The three boolean pairs share the same file too; reading a key stored as a string through a
     * boolean reader throws ClassCastException.
     */
    public static void writeFirstTimeLogin(Context context, String key, boolean value) {
        getEditor(context).putBoolean(key, value).apply();
    }

    public static boolean readFirstTimeLogin(Context context, String key, boolean defVal) {
        return getPreferences(context).getBoolean(key, defVal);
    }

    public static void writeEventsInserted(Context context, String key, boolean value) {
        getEditor(context).putBoolean(key, value).apply();
    }

    public static boolean readEventsInserted(Context context, String key, boolean defVal) {
        return getPreferences(context).getBoolean(key, defVal);
    }

    public static void writeWelcomeShown(Context context, String key, boolean value) {
        getEditor(context).putBoolean(key, value).apply();
    }

    public static boolean readWelcomeShown(Context context, String key, boolean defVal) {
        return getPreferences(context).getBoolean(key, defVal);
    }
}
