/*
 * Wraps a second private preferences file held in one static field, so every instance and the
 * static methods share it. The field is set by init, either from the constructor or by a direct
 * call, and otherwise lazily on first use.
 */
package galtenix.org.hrmselfservice.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import galtenix.org.hrmselfservice.SelfService;

/**
 * The app's own preference file: first-run flag, screen-lock flag and a few stored strings.
 */
public class SharedPreferencesHRMS {
    private static final String PREF_NAME = "hrms_preferences";
    private static final String KEY_SCREEN_LOCKED = "screen_locked";
    private static SharedPreferences sharedPreferences;

    public SharedPreferencesHRMS(Context context) {
        init(context);
    }

    public static void init(Context context) {
        // Uses the application context, so a passed activity is not kept; a later init only
        // replaces the field with the same file.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences preferences() {
        if (sharedPreferences == null) {
            // Fallback for when nothing has called init yet; it relies on SelfService.context
            // already being set.
            init(SelfService.context);
        }
        return sharedPreferences;
    }

    public boolean isScreenLocked() {
        // Reads false until setScreenLocked has stored a value.
        return getBoolean(KEY_SCREEN_LOCKED, false);
    }

    public void setScreenLocked(boolean locked) {
        putBoolean(KEY_SCREEN_LOCKED, locked);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
