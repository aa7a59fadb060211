/*
 * Stores one boolean login flag in a private SharedPreferences file. setLogin writes it with
 * apply, so the disk write finishes in the background while reads of the same preferences see the
 * new value at once. isLoggedIn gives false until the first write.
 */
package galtenix.org.hrmselfservice.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether a user is logged in on this device.
 */
public class SessionManager {
    private static final String PREF_NAME = "hrms_session";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        pref.edit().putBoolean(KEY_IS_LOGGED_IN, isLoggedIn).apply();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }
}
