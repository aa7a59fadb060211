/*
 * Wraps one private SharedPreferences file behind static read and write helpers for longs,
 * strings, ints, booleans, floats and string sets. Every write opens a fresh editor, stores one
 * key and applies it. Every read returns the stored value, or the caller's default when the key is
 * absent. All helpers share one file and differ only in value type, so a key is shared by every
 * helper of the same type: for example, readKey sees what writeUpdatedTime stored under the same
 * key.
 */
package galtenix.org.hrmselfservice.chat.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class Preferences {
    /**
     * Every helper reads and writes this one file, so keys from different features must not
     * collide.
     */
    private static final String PREF_NAME = "eboard_preferences";
    private static final int MODE = Context.MODE_PRIVATE;

    public static void writeOfflineDate(Context context, String key, long value) {
        // apply updates the in-memory values at once and writes to disk in the background. A read
        // made straight afterwards sees the new value, but a failed disk write is never reported
        // to the caller.
        getEditor(context).putLong(key, value).apply();
    }

    public static long readOfflineDate(Context context, String key, long defVal) {
        return getPreferences(context).getLong(key, defVal);
    }

    public static void writeUpdatedTime(Context context, String key, String value) {
        getEditor(context).putString(key, value).apply();
    }

    public static String readUpdatedTime(Context context, String key, String defVal) {
        return getPreferences(context).getString(key, defVal);
    }

    public static void writeExitedGroups(Context context, String key, Set<String> set) {
        getEditor(context).putStringSet(key, set).apply();
    }

    public static Set<String> readExitedGroups(Context context, String key, Set<String> defVal) {
        return getPreferences(context).getStringSet(key, defVal);
    }

    public static void writeMessageJids(Context context, String key, String value) {
        getEditor(context).putString(key, value).apply();
    }

    public static String readMessageJids(Context context, String key, String defVal) {
        return getPreferences(context).getString(key, defVal);
    }

    public static void writeNewMessages(Context context, String key, int value) {
        getEditor(context).putInt(key, value).apply();
    }

    public static int readNewMessages(Context context, String key, int defVal) {
        // Reading a key stored under another type, such as a boolean written by writeUsers, throws
        // ClassCastException instead of returning defVal.
        return getPreferences(context).getInt(key, defVal);
    }

    public static void writeKey(Context context, String key, String value) {
        getEditor(context).putString(key, value).apply();
    }

    public static String readKey(Context context, String key, String defVal) {
        return getPreferences(context).getString(key, defVal);
    }

    public static void writeUsers(Context context, String key, boolean value) {
        getEditor(context).putBoolean(key, value).apply();
    }

    public static boolean readUsers(Context context, String key, boolean defVal) {
        return getPreferences(context).getBoolean(key, defVal);
    }

    public static void writeFirstTime(Context context, String key, boolean value) {
        getEditor(context).putBoolean(key, value).apply();
    }

    public static boolean readFirstTime(Context context, String key, boolean defVal) {
        return getPreferences(context).getBoolean(key, defVal);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        getEditor(context).putBoolean(key, value).apply();
    }

    public static boolean readBoolean(Context context, String key, boolean defVal) {
        return getPreferences(context).getBoolean(key, defVal);
    }

    public static void writeInt(Context context, String key, int value) {
        getEditor(context).putInt(key, value).apply();
    }

    public static int readInt(Context context, String key, int defVal) {
        return getPreferences(context).getInt(key, defVal);
    }

    public static void writeChecked(Context context, String key, Set<String> set) {
        getEditor(context).putStringSet(key, set).apply();
    }

    public static Set<String> readChecked(Context context, String key, Set<String> defVal) {
        return getPreferences(context).getStringSet(key, defVal);
    }

    public static void writeFloat(Context context, String key, float value) {
        getEditor(context).putFloat(key, value).apply();
    }

    public static float readFloat(Context context, String key, float defVal) {
        return getPreferences(context).getFloat(key, defVal);
    }

    private static SharedPreferences getPreferences(Context context) {
        // Looks the file up by name on every call. The helpers therefore keep no state of their
        // own, and any Context of the app reaches the same file.
        return context.getSharedPreferences(PREF_NAME, MODE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        // Each write gets its own new editor, so each helper commits exactly one key. Related
        // values written back to back are applied separately, not as one batch.
        return getPreferences(context).edit();
    }
}
