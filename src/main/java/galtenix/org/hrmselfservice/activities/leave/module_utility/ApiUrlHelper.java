/*
 * Builds a request URL by appending the auth token stored under "auth_token" straight onto the
 * given URL, with nothing placed between them.
 */
package galtenix.org.hrmselfservice.activities.leave.module_utility;

import android.content.Context;

import galtenix.org.hrmselfservice.preferences.Preferences;

public class ApiUrlHelper {
    public static String withApiUrl(Context context, String url) {

        String auth_token = Preferences.readAuthToken(context, "auth_token", "null");

        return url + auth_token;
    }
}
