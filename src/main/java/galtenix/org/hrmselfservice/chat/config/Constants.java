/*
 * Shared string constants. They cover the storage bucket name, profile folder and region, the
 * Cognito identity pool ID and region, and the app and chat media folder paths. They also hold a
 * profile photo file-name suffix and a set of short key strings.
 */
package galtenix.org.hrmselfservice.chat.config;

public class Constants
{
    // Bucket Name
    public static final String BUCKET_NAME = "example-content-bucket";

    //bucket folder
    public static final String FOLDER_PROFILE = "/profile_pictures";

    //  bucket region
    public static final String BUCKET_REGION = "us-east-1";

    // cognito pool ID
    public static final String COGNITO_POOL_ID = "YOUR_COGNITO_POOL_ID";

    // Region for your Amazon Cognito pool.
    public static final String COGNITO_POOL_REGION = "us-east-1";

    /**
     * Each directory path begins and ends with a slash, so a file name can be joined straight on.
     * PAYSLIPS_DIR and CERTIFICATES_DIR repeat the ROOT_APP_DIR prefix in full, so changing the
     * root means editing them too.
     */
    public static final String ROOT_APP_DIR = "/HRMS/App/";
    public static final String ROOT_CHATS_DIR = "/HRMS/Chats/Media/";
    public static final String PAYSLIPS_DIR = "/HRMS/App/Payslips/";
    public static final String CERTIFICATES_DIR = "/HRMS/App/Certificates/";
    /**
     * This starts with an underscore and ends in .png, so it works as a suffix joined after some
     * prefix rather than as a whole file name.
     */
    public static final String PROFILE_PHOTO = "_profile_photo.png";
    public static final String RSA_KEY = "rsa_key";
    public static final String JID = "jid";
    public static final String MESSAGE_ID = "message_id";
    public static final String FIRST_TIME = "first_time";
    public static final String STATUS = "status";
    public static final String NAME = "name";
    /**
     * Unlike the other key strings, this one is camel case, so any lookup must use this exact
     * spelling.
     */
    public static final String OFFLINE_DATE = "OfflineDate";
    public static final String UPDATED_DATE = "updated_date";
    public static final String NEWMESSAGES = "new_messages";
    public static final String CHATSNUMBER = "chats_no";
    public static final String MESSAGESJIDS = "messages_jids";
    public static final String LEFT_GROUPS = "left_groups";
}
