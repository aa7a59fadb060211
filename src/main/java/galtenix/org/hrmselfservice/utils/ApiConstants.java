/*
 * Holds the server addresses and the request field names as constants. BASE_URL is read once, when
 * the class is first loaded, and every address built from it is joined at that same moment.
 * Setting the property later therefore changes none of them. Most addresses end in ? or =, so
 * callers append query text or an id directly.
 */
package galtenix.org.hrmselfservice.utils;

/**
 * The HR server's addresses and the names of the values sent to it. Every address starts with
 * BASE_URL, which the system property "hrms.server.url" sets (this machine's stand-in by default).
 */
public class ApiConstants {
    /**
     * Falls back to the given default only when the property is unset.
     */
    public static final String BASE_URL = System.getProperty("hrms.server.url", "http://localhost:8087/api/");

    /**
     * Appended to several addresses so that a token can follow it directly: LEAVE_BALANCE + "abc"
     * gives BASE_URL + "leave/balance?token=abc".
     */
    public static final String TOKEN_KEY = "token=";
    /**
     * LOGIN_API alone has no trailing ?, unlike the addresses around it.
     */
    public static final String LOGIN_API = BASE_URL + "login";
    public static final String USER_PROFILE_API = BASE_URL + "profile?";
    public static final String LIST_EVENT_API = BASE_URL + "events?";
    public static final String LEAVE_TYPE_API = BASE_URL + "leave/types?";
    public static final String LEAVE_HISTORY_API = BASE_URL + "leave/history?";
    public static final String APPLY_LEAVE_API = BASE_URL + "leave/apply?";
    public static final String LEAVE_LIST_BALANCE = BASE_URL + "leave/balances?";
    public static final String LEAVE_BALANCE = BASE_URL + "leave/balance?" + TOKEN_KEY;
    public static final String LEAVE_ENCASHMENT = BASE_URL + "leave/encashment?" + TOKEN_KEY;
    public static final String LEAVE_ENCASHMENT_RATE = BASE_URL + "leave/encashment/rate?" + TOKEN_KEY;
    public static final String LEAVE_ENCASHEMENT_RESOURCE = BASE_URL + "leave/encashment/resource?" + TOKEN_KEY;
    public static final String TRAINING_CALENDAR_API = BASE_URL + "training/calendar?";
    public static final String TRAINING_COURSES_API = BASE_URL + "training/courses?";
    public static final String TRAINING_HISTORY_API = BASE_URL + "training/history?";
    public static final String APPLY_LOAN = BASE_URL + "loans/apply?";
    public static final String REQUEST_LOAN_CATEGORY = BASE_URL + "loans/categories?";
    public static final String REQUEST_LOAN_HISTORY = BASE_URL + "loans/history?";
    public static final String PAYSLIP_HISTORY_API = BASE_URL + "payslip/history?";
    public static final String ADD_QUALIFICATION = BASE_URL + "qualifications/add?";
    public static final String EDIT_QUALIFICATION = BASE_URL + "qualifications/edit?";
    public static final String ADD_DEPENDENT = BASE_URL + "dependants/add?";

    /**
     * Field names for login and for date-range queries.
     */
    public static final String L_USERNAME = "username";
    public static final String L_PASSWORD = "password";
    public static final String L_CODE = "code";
    public static final String FROM_DATE = "from_date";
    public static final String TO_DATE = "to_date";

    /**
     * Field names of a leave application: the leave kind, the applied range and the reason.
     */
    public static final String AL_LEAVE_ID = "leave_id";
    public static final String AL_FROM = "applied_from";
    public static final String AL_TO = "applied_to";
    public static final String AL_REASON = "reason";

    /**
     * Field names of a loan application.
     */
    public static final String LOAN_CATEGORY_ID = "loan_category_id";
    public static final String INTEREST_RATE = "interest_rate";
    public static final String APPLIED_AMOUNT = "applied_amount";
    public static final String REPAYMENT_AMOUNT = "repayment_amount";
    public static final String APPLIED_ON = "applied_on";
    public static final String REPAYMENT_DURATION = "repayment_duration";

    /**
     * Field names of a qualification. The EDIT_ names below repeat the same four strings, so
     * adding and editing send identical field names; ID is the plain id key.
     */
    public static final String QUALIFICATION_ID = "qualification_id";
    public static final String INSTITUTE = "institute";
    public static final String YEAR_OF_PASSING = "year_of_passing";
    public static final String GRADE_OBTAINED = "grade_obtained";
    public static final String ID = "id";
    public static final String EDIT_QUALIFICATION_ID = "qualification_id";
    public static final String EDIT_INSTITUTE = "institute";
    public static final String EDIT_YEAR_OF_PASSING = "year_of_passing";
    public static final String EDIT_GRADE_OBTAINED = "grade_obtained";

    /**
     * Field names of a dependant. Some differ from their constant names: DATE_OF_BIRTH sends dob
     * and RELATION sends blood_relation.
     */
    public static final String SALUTATION = "salutation";
    public static final String FIRST_NAME = "first_name";
    public static final String MIDDLE_NAME = "middle_name";
    public static final String LAST_NAME = "last_name";
    public static final String GENDER = "gender";
    public static final String DATE_OF_BIRTH = "dob";
    public static final String RELATION = "blood_relation";
    public static final String ADDRESS = "address";

    // payroll
    /** A sample payslip PDF that the stand-in serves (in place of an outside sample file). */
    public static final String SAMPLE_PAYSLIP_URL = BASE_URL + "payslip/sample.pdf";
    /** A document viewer page that takes the document's address after url=. */
    public static final String DOCUMENT_VIEWER_URL = BASE_URL + "payslip/viewer?embedded=true&url=";

    // training
    public static final String TRAINING_REQUEST_API = BASE_URL + "training/request?";
    /**
     * Plural path training/requests, next to the singular training/request of
     * TRAINING_REQUEST_API; the two names differ by one letter.
     */
    public static final String TRAINING_REQUESTS_API = BASE_URL + "training/requests?";
    /**
     * Ends in course_id=, so the course id is appended right after it.
     */
    public static final String TRAINING_CERTIFICATE_URL = BASE_URL + "training/certificate?course_id=";
    /**
     * Field names of a training request: the course, the request kind and the probable period.
     */
    public static final String TR_COURSE = "course_id";
    public static final String TR_TYPE = "request_type";
    public static final String TR_FROM = "probable_period_from";
    public static final String TR_TO = "probable_period_to";

    // chat
    public static final String CHAT_USERS_LIST = BASE_URL + "users/list?" + TOKEN_KEY;

    // socket.io chat
    public static final String SOCKETIO_URL = System.getProperty("hrms.socketio.url", "http://localhost:8080/socket.io");
    /**
     * Takes its token after access_token=, a different parameter from the token= of TOKEN_KEY.
     */
    public static final String CHAT_AUTHENTICATE_API = BASE_URL + "chats/authenticate?access_token=";
}
