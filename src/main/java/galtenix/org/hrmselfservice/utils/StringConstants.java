/*
 * Keeps the keys that screens share in one place, so a value written under a key is read back
 * under exactly the same spelling. Most values are snake_case names. Five are bare JSON field
 * names used in push messages.
 */
package galtenix.org.hrmselfservice.utils;

/**
 * Keys of stored preferences, intent extras, bundles and push-message JSON (the legacy FCM send
 * body: to, notification {body, title}, data).
 */
public class StringConstants {
    public static final String COMPANY_CODE = "company_code";
    public static final String COURSE_ID = "course_id";
    public static final String COURSE_NAME = "course_name";
    public static final String DATE_PICKER_FLAG = "date_picker_flag";
    public static final String END_DATE = "end_date";
    /**
     * The stored spelling is "isfirsttime", with no underscores, unlike its neighbours. A reader
     * using a hand-typed key must match it exactly.
     */
    public static final String IS_FIRST_TIME = "isfirsttime";
    /**
     * Despite the LEAVE_ prefix, this constant and LEAVE_DATA, LEAVE_NOTIFICATION, LEAVE_TITLE and
     * LEAVE_TO hold plain JSON field names ("body", "data", "notification", "title", "to") with
     * nothing leave-specific in them.
     */
    public static final String LEAVE_BODY = "body";
    public static final String LEAVE_DATA = "data";
    public static final String LEAVE_DATE_APPLIED = "leave_date_applied";
    public static final String LEAVE_DURATION = "leave_duration";
    public static final String LEAVE_END_DATE = "leave_end_date";
    public static final String LEAVE_FROM = "leave_from";
    public static final String LEAVE_HISTORY_ACTIVITY = "leave_history_activity";
    public static final String LEAVE_ID = "leave_id";
    public static final String LEAVE_MSG_ID = "leave_msg_id";
    public static final String LEAVE_NAME = "leave_name";
    public static final String LEAVE_NOTIFICATION = "notification";
    public static final String LEAVE_REASON = "leave_reason";
    public static final String LEAVE_RQST_MXM_DAYS = "leave_rqst_mxm_days";
    public static final String LEAVE_RQST_START_DATE = "leave_rqst_start_date";
    public static final String LEAVE_START_DATE = "leave_start_date";
    public static final String LEAVE_STATUS = "leave_status";
    public static final String LEAVE_STATUS_CODE = "leave_status_code";
    public static final String LEAVE_TITLE = "title";
    public static final String LEAVE_TO = "to";
    public static final String LEAVE_TYPE = "leave_type";
    public static final String LEAVE_USER_NAME = "leave_user_name";
    public static final String SAVED_STATE = "saved_state";
    public static final String SESSION = "session";
    public static final String START_DATE = "start_date";
    public static final String TOKEN = "token";
    public static final String TYPE = "type";
}
