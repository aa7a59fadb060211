package galtenix.org.hrmselfservice.chat.amazon;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

import galtenix.org.hrmselfservice.chat.config.Constants;

/**
 * The S3 transfer utility of the chat uploads. The S3 server is the one the setting
 * "chat.s3.endpoint" names (default: this machine, port 4568), addressed by path (bucket in the
 * path, not in the host name). Sign-in is a plain stand-in for the Cognito pool of
 * chat.config.Constants: a fixed key pair, the one the local S3 server accepts.
 */
public class Util {
    private static TransferUtility sTransferUtility;
    private static Context sContext;

    public static synchronized TransferUtility getTransferUtility(Context context) {
        if (sTransferUtility == null || sContext != context.getApplicationContext()) {
            sContext = context.getApplicationContext();
            AWSCredentials credentials = new BasicAWSCredentials(
                    System.getProperty("chat.s3.access_key", "S3RVER"), System.getProperty("chat.s3.secret_key", "S3RVER"));
            // Signature version 2: version 4 sends an upload's body aws-chunked, which the local S3
            // server stores as it comes.
            AmazonS3Client s3 = new AmazonS3Client(credentials, new ClientConfiguration().withSignerOverride("S3SignerType"));
            s3.setRegion(Region.getRegion(Regions.fromName(Constants.BUCKET_REGION)));
            s3.setEndpoint(getEndpoint());
            s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
            sTransferUtility = TransferUtility.builder().context(context.getApplicationContext()).s3Client(s3).build();
        }
        return sTransferUtility;
    }

    /** The bucket and folder the profile photos are uploaded to. */
    public static final String PROFILE_PHOTOS = "example-bucket/profile_pictures";

    /** Where the profile photos are read from: their folder on the S3 server, with a trailing slash. */
    public static String getProfilePhotosUrl() {
        return getEndpoint() + "/" + PROFILE_PHOTOS + "/";
    }

    /** The S3 server's address, without a trailing slash; objects are at /bucket/key under it. */
    public static String getEndpoint() {
        return System.getProperty("chat.s3.endpoint", "http://localhost:4568");
    }
}
