/*
 * Holds shared string constants for the request layer: broadcast action strings, API path
 * segments, request parameter names, keys for async results, separators and header values. As
 * interface fields, all are implicitly public, static and final, so classes that implement or
 * reference Utils read them without an instance. Members of PermissionList are also reachable
 * through Utils.
 */
package galtenix.org.hrmselfservice.httprequest;

import android.content.Context;

import galtenix.org.hrmselfservice.SelfService;

public interface Utils extends PermissionList {
    public static final String _REGISTRATION_BROADCAST="com.stenttracker.registration";
    public static final String _LOGIN_BROADCAST="com.stenttracker.login";
    public static final String _PATIENT_DETAIL_BRODCAST="com.stenttracker.addpatientDetail";
    public static final String _PATIENT_DETAIL_RETRY_BROADCAST="com.stenttracker.addpatientDetailRetry";
    public static final String _STENT_DETAIL_BRODCAST="com.stenttracker.stentDetail";
    public static final String _PAYSLIP_BROADCAST="com.stenttracker.payslip";
    public static final String _EDIT_PROFILE_BRODCAST="com.stenttracker.editProfile";
    public static final String _MAIN_BROADCAST="com.stenttracker.main";
    public static  final String _BROADCAST_PATIENT_DETAIL="com.stenttracker.PatientDetail";

    public static final String _API_URL_REGISTRATION = "registration";
    public static final String _API_URL_LOGIN = "login";
    /**
     * The trailing question mark lets query parameters be appended directly after this segment.
     */
    public static final String PAYSLIP_API ="payslip?";
    public static final String LOGIN_API = "login";

    /**
     * Copied from ApiConstants.BASE_URL when the interface is initialized, like every other field
     * here.
     */
    String _SERVER_URL = galtenix.org.hrmselfservice.utils.ApiConstants.BASE_URL;
    public static final String _LOGIN_RESPONSE = "loginResponse";
    public static final String _BROADCAST_TYPE = "broadcast_type";

    public static final String _API_USERLATITUDE = "userLatitude";
    public static final String _API_USERLONGITUDE = "userLongitude";
    public static final String _API_MOBILE_NO = "userMobileNo";
    public static final String _API_F_NAME = "userName";
    public static final String _API_COUNTRY_CODE = "userCountryCode";
    public static final String _API_LANGUAGE_CODE = "languageCode";
    public static  final String _API_FARMER_QUECID="farmerQueCId";
    public static final String _API_USER_ADDRESS = "userAddress";
    public static final String _API_FROM_DATE = "from_date";



    public static final String _API_USER_ID = "userId";
    public static final String _API_ACCESS_TOKEN = "userAccessToken";
    /**
     * Joins name=value pairs, for example userId=7&from_date=x.
     */
    String _PARAMETER_SEPARATOR = "&";
    String _NAME_VALUE_SEPARATOR = "=";
    String _USER_AGENT = "Mozilla/5.0";
    public static final String _MODEL="model";


    String _UPDATE_APP_QUESTION_ = "3";

    /**
     * The string contains the double-quote characters themselves, so it is three characters long,
     * not one.
     */
    String _ACCEPT_LANGUAGE = "\"*\"";

    String _START_ASYNC = "START_ASYNC";
    String _STATUS_CODE_ASYNC = "status_code_async";
    String _RESPONSE_ASYNC = "object_async";
    String _MESSAGE_ASYNC = "message_async";
    String _ASYNC_TASK = "ASYNC_TASK";
    String _IS_ASYNC = "is_async";
    String _TYPE_ASYNC = "type_async";
    String _NOTE_ASYNC = "note_async";

    /**
     * Read once, when the interface is first initialized, so later reassignments of
     * SelfService.context do not show here. It stays null if SelfService.context was still unset
     * at that moment.
     */
    Context _mContext = SelfService.context;

    public static final String _VIDEO_RESPONSE = "videoResponse";
}
