package galtenix.org.hrmselfservice.config;

import galtenix.org.hrmselfservice.utils.ApiConstants;

/**
 * Addresses of the push services and the project list, on the same server as ApiConstants.
 */
public class Constants {
    public static final String NOTIFICATIONS_PUSH_URL = ApiConstants.BASE_URL + "notifications/push";
    public static final String FCM_PUSH_URL = ApiConstants.BASE_URL + "fcm/send";
    public static final String FCM_RECEIVER_TOKEN = "/topics/leave";
    public static final String LEGACY_SERVER_KEY = System.getProperty("hrms.push.key", "");
    public static final String URL_PROJECTS_LIST = ApiConstants.BASE_URL + "projects";
}
