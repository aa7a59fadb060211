// Stand-in for net.xpece support-preference's SharedPreferencesCompat, which can't be had here.
package net.xpece.android.support.preference;

import android.content.SharedPreferences;

import java.util.Set;

public final class SharedPreferencesCompat {

    private SharedPreferencesCompat() {
    }

    public static Set<String> getStringSet(SharedPreferences prefs, String key, Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }
}
