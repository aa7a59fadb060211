/*
 * Runs one named API call off the main thread and reports its outcome. doInBackground chooses the
 * call from methodName, reads its arguments from the execute parameters, and parses the raw reply
 * with Gson into CommonResponse to get the success code and message. onPostExecute then sends the
 * user to LoginActivity when the code is 2; otherwise it broadcasts the code, the message, the raw
 * reply and the method name under the caller's broadcastID. Fields written in the background are
 * read in onPostExecute, which AsyncTask runs on the main thread after doInBackground finishes.
 */
package galtenix.org.hrmselfservice.httprequest;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONTokener;

import galtenix.org.hrmselfservice.SelfService;
import galtenix.org.hrmselfservice.activities.login.LoginActivity;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;

public class GetDataAsyncTask extends AsyncTask<String, Integer, String> implements Utils {
    private int defaultlanguage = 0;
    /**
     * Stays 3 unless a reply parses, so a failed call broadcasts code 3 with an empty message.
     */
    private int returnCode = 3;
    private String responseMessage = "";
    private Context mContext;
    private CommonResponse commonResponse;
    private static String HOST = ApiConstants.BASE_URL;
    public static String TOKEN_KEY = "token=";
    private String accessToken;
    private String userId;

    /**
     * Methodname must match a case in doInBackground ("login" or "payslip?"); broadCastID is the
     * intent action that receivers must register for.
     */
    public GetDataAsyncTask(String Methodname, String broadCastID) {
        methodName = Methodname;
        broadcastID = broadCastID;
    }

    private String methodName;
    private String broadcastID;


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Captured on the main thread before the background work starts, and used later to send
        // the broadcast.
        mContext = SelfService.context;

    }

    private String[] params;

    @Override
    protected String doInBackground(String... strings) {
        // Kept in a field so that the per-method request builders can read the arguments by
        // position.
        params = strings;
        String response = "";

        // An unmatched method name leaves response empty, so the parsing below fails and the task
        // returns null with code 3.
        switch (methodName) {
            case "login":
                response = getLoginResponse();
                break;
            case "payslip?":
                response = getpayslipResponse();
                break;

        }

        try {

            // Checks that the reply is valid JSON before Gson reads it; the parsed value is used
            // only for logging.
            Object json = new JSONTokener(response).nextValue();
            // The login response carries the auth token, so it is not logged
            if (!"login".equals(methodName)) {
                ShowLogToast.ShowLog("json-->" + json);
            }
            Gson gson = new Gson();
            commonResponse = gson.fromJson(response, CommonResponse.class);

            // If the reply has no success field, Gson leaves the int at 0.
            returnCode = commonResponse.success;

            responseMessage = commonResponse.message;
            ShowLogToast.ShowLog("returnCode---->" + returnCode);

            return response;
        } catch (Exception ex) {
            ShowLogToast.ShowLog("Get Data sync-->" + methodName + " Error--" + ex.getMessage());
            return null;
        }

    }

    @Override
    protected void onPostExecute(String responceObject) {
        super.onPostExecute(responceObject);
        try {
             // Code 2 sends the user to the login screen instead of broadcasting. CLEAR_TOP
             // removes activities above it, and NEW_TASK allows startActivity from a context that
             // is not an activity.
             if (returnCode == 2) {
                Intent intent = new Intent(_mContext, LoginActivity.class);
                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                _mContext.startActivity(intent);
            } else {

                // Receivers get broadcast_type "ASYNC_TASK", the code, the message, the raw JSON
                // (null when parsing failed) and the method name, which tells replies from
                // different calls apart.
                Intent intent = new Intent(broadcastID);
                intent.putExtra("broadcast_type", "ASYNC_TASK");
                intent.putExtra("status_code_async", returnCode);
                intent.putExtra("message_async", responseMessage);
                intent.putExtra("object_async", responceObject);
                intent.putExtra("type_async", methodName);


                switch (methodName) {
                    case "login":
                        break;
                }
                mContext.sendBroadcast(intent);

            }

        } catch (Exception e) {
            ShowLogToast.ShowLog("Async Task exception:\n" + e.getMessage());
        }
    }

    /**
     * Static helper that decodes the decrypted bytes as UTF-8. A wrong key or damaged input
     * surfaces as BadPaddingException or IllegalBlockSizeException.
     */
    public static String decryptMsg(byte[] cipherText, SecretKey secret)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidParameterSpecException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException, UnsupportedEncodingException {
        /* Decrypt the message with AES in ECB mode. */
        Cipher cipher = null;
        cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secret);
        String decryptString = new String(cipher.doFinal(cipherText), "UTF-8");
        return decryptString;
    }

    /**
     * Expects execute(username, password, code) in that order. Each value is sent under its
     * ApiConstants key to the "login" endpoint.
     */
    private String getLoginResponse() {
        int i = 0;
        String username = params[i++];
        String password = params[i++];
        String code = params[i++];

        List<WebServiceValuesDTO> values = new ArrayList<>();

        values.add(new WebServiceValuesDTO(ApiConstants.L_USERNAME, username));
        values.add(new WebServiceValuesDTO(ApiConstants.L_PASSWORD, password));
        values.add(new WebServiceValuesDTO(ApiConstants.L_CODE, code));
        String url = "login";
        return WebServiceCall.WebService(values, url);
    }

    /**
     * Expects execute(fromDate, toDate) in that order. The endpoint string is the same as its
     * methodName case.
     */
    private String getpayslipResponse() {
        int i = 0;
        String FROM_DATE = params[i++];
        String TO_DATE = params[i++];

        List<WebServiceValuesDTO> values = new ArrayList<>();

        values.add(new WebServiceValuesDTO(ApiConstants.FROM_DATE, FROM_DATE));
        values.add(new WebServiceValuesDTO(ApiConstants.TO_DATE, TO_DATE));
        String url = "payslip?";
        return WebServiceCall.WebService(values, url);
    }


}
