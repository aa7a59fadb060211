package galtenix.org.hrmselfservice.chat.amazon;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;

import galtenix.org.hrmselfservice.chat.config.Constants;

/**
 * The S3 transfer utility of the chat uploads, signed in through the Cognito pool of
 * chat.config.Constants.
 */
public class Util {
    private static TransferUtility sTransferUtility;

    public static synchronized TransferUtility getTransferUtility(Context context) {
        if (sTransferUtility == null) {
            CognitoCachingCredentialsProvider credentials = new CognitoCachingCredentialsProvider(
                    context.getApplicationContext(), Constants.COGNITO_POOL_ID,
                    Regions.fromName(Constants.COGNITO_POOL_REGION));
            AmazonS3Client s3 = new AmazonS3Client(credentials);
            s3.setRegion(Region.getRegion(Regions.fromName(Constants.BUCKET_REGION)));
            sTransferUtility = TransferUtility.builder().context(context.getApplicationContext()).s3Client(s3).build();
        }
        return sTransferUtility;
    }
}
