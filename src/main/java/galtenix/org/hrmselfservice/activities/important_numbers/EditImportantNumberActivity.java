/*
 * Loads the signed-in user's profile from the server and shows its staff number, national ID,
 * NHIF, NSSF and KRA PIN in five edit fields. onCreate binds the fields in initWidget and then
 * calls fetchProfile. fetchProfile queues an asynchronous GET whose response listener writes
 * straight into those fields, so they must already be bound. Server rejections, JSON errors and
 * network failures are only logged, and the fields stay as they were.
 */
package galtenix.org.hrmselfservice.activities.important_numbers;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.UserProfile;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.Utils;

public class EditImportantNumberActivity extends AppCompatActivity {

    HRMSDBHandler dbHandler;
    Context mContext;
    EditText et_staff_no,et_id_no,et_kra_no,et_nssf_no,et_nhif_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_important_number);
        mContext = getApplicationContext();
        dbHandler = new HRMSDBHandler(mContext);

        // Binding runs before the request is queued, so the response listener never writes into an
        // unbound, null field.
        initWidget();

        fetchProfile();
    }
    void initWidget()
    {
        et_staff_no = (EditText)findViewById(R.id.et_staff_no);
        et_id_no = (EditText)findViewById(R.id.et_id_no);
        et_kra_no = (EditText)findViewById(R.id.et_kra_no);
        et_nhif_no = (EditText)findViewById(R.id.et_nhif_no);
        et_nssf_no = (EditText)findViewById(R.id.et_nssf_no);
    }
    private void fetchProfile() {
        try {
            String token = Preferences.readAuthToken(mContext, "auth_token", "null");
            // The token read from preferences is appended to the profile URL after the token key.
            // The request sends no body, and authentication travels only in the URL.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ApiConstants.USER_PROFILE_API + ApiConstants.TOKEN_KEY + token,  null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                ShowLogToast.ShowLog("profile response-->" + response);
                                String success = response.getString("success");
                                // Fields are filled only when success is the string "1" and a data
                                // object is present. Otherwise the server's message is logged; if
                                // that key is also missing, getString throws into the catch below.
                                if ( success.equals("1") && response.has("data")) {
                                    JSONObject data = response.getJSONObject("data");
                                    UserProfile user = new UserProfile();
                                    ShowLogToast.ShowLog("party_id--->" + data.getString("party_id"));
                                    // Each getString throws on a missing key, so fields are filled
                                    // in this order up to the first absent one. Later fields stay
                                    // empty.
                                    et_staff_no.setText(data.getString("personal_id"));
                                    et_id_no.setText(data.getString("national_id"));
                                    et_nhif_no.setText(data.getString("nhif"));
                                    et_nssf_no.setText(data.getString("nssf"));
                                    // kra_pin is the only field checked with has first. When it is
                                    // absent the field is set to an empty string rather than
                                    // stopping the fill.
                                    et_kra_no.setText(data.has("kra_pin") ? data.getString("kra_pin") : "");
                                } else {
                                    String message = response.getString("message");
                                    Log.e("fetchProfile", message);
                                }
                            } catch (JSONException e) {
                                Log.e("fetchProfile", "JSONException: " + e);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("fetchProfile", "VolleyError: " + error);
                        }
                    }
            );
            // The retry policy must be set before the request is handed to the queue.
            request.setRetryPolicy(Utils.getRetryPolicy());
            MySingleton.getInstance(EditImportantNumberActivity.this).addToRequestQueue(request);
        } catch (Exception e) {
            Log.e("fetchProfile", "Exception: " + e);
        }
    }
}
