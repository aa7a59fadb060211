package galtenix.org.hrmselfservice.chat.utils;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import galtenix.org.hrmselfservice.chat.config.Constants;
import galtenix.org.hrmselfservice.chat.preferences.Preferences;

/**
 * The group rooms the user has left, kept in the chat preferences.
 */
public class Groups {
    public static Set<String> getExitedGroups(Context context) {
        return Preferences.readExitedGroups(context, Constants.LEFT_GROUPS, new HashSet<String>());
    }
}
