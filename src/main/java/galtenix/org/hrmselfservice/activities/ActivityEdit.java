/*
 * Shows an edit screen for the signed-in employee's details and fills its profile fields from the
 * server. onCreate builds a custom toolbar, reveals one form section chosen by the launching
 * Intent's "value" extra, binds the input fields and then calls refreshDependents with flag 1.
 * refreshDependents sends a Volley GET with the stored auth token, turns the "data" object into a
 * UserProfile, saves the initials to preferences, fills the name, ID, marital, email and phone
 * fields, and writes the profile to the local database. Failures lead to showBasicBuilder, whose
 * RETRY button sends the same request again. loginOnline posts the text of the first five fields
 * to the login endpoint and, on success, stores the token and starts the chat and messaging
 * services.
 */
package galtenix.org.hrmselfservice.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.chat.services.SmackConnection;
import galtenix.org.hrmselfservice.chat.services.SmackService;
import galtenix.org.hrmselfservice.config.SessionManager;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.chat.firebase.MyFirebaseMessagingService;
import galtenix.org.hrmselfservice.models.UserProfile;
import galtenix.org.hrmselfservice.newtork.local.NetworkConnection;
import galtenix.org.hrmselfservice.newtork.local.OnReceivingResult;
import galtenix.org.hrmselfservice.newtork.local.RemoteResponse;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.StringConstants;
import galtenix.org.hrmselfservice.utils.Utils;

public class ActivityEdit extends BaseTimerActivity {

    /**
     * The first five fields (et_name to et_grade) are read only by loginOnline; the rest are
     * filled by the profile response in refreshDependents. All of them are bound in initWidget,
     * which must run before any response arrives.
     */
    EditText et_name, et_type, et_year, et_institute, et_grade,
            et_first_name, et_middle_name, et_last_name, et_national_id, et_nationality, et_married, et_email, et_phone;
    /**
     * Created in onCreate only when a support action bar exists, and shared by refreshDependents,
     * showBasicBuilder and loginOnline. Every dismissal first checks isShowing, because the first
     * profile request runs without the dialog ever being shown.
     */
    private ProgressDialog pDialog;
    private SessionManager session;
    /**
     * A single builder, created in initWidget and reused by showBasicBuilder. Each call replaces
     * its message and buttons before showing a new dialog.
     */
    private AlertDialog.Builder builder;
    private Context context;
    private Animation startRotateAnimation;
    /**
     * Holds one entry per successful profile response. The form is always filled from index 0, so
     * later responses are appended after the first profile instead of replacing it.
     */
    private ArrayList<UserProfile> userProfiles = new ArrayList<>();
    /**
     * Local database handle, assigned in initWidget. The profile callback uses it to read the
     * stored username and to save the refreshed profile.
     */
    private HRMSDBHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or the lookups return null.
        setContentView(R.layout.activity_edit_user_details);
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // All toolbar setup sits inside this check, and so do the creation of pDialog and session.
        // Code that later uses those two fields relies on this block having run.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            // The platform title is turned off so that the custom view inflated below is the only
            // content in the bar.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because setCustomView attaches it to the action bar
            // itself.
            View v = inflator.inflate(R.layout.custom_toolbar_for_all, null);

            getSupportActionBar().setCustomView(v);
            // Shows the up arrow. Its press arrives as android.R.id.home in onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            CircleImageView iv_user_image = v.findViewById(R.id.iv_user_image);
            Utils.loadAvatar(context, iv_user_image);
            TextView tv_initials = v.findViewById(R.id.tv_initials);
            // Shows the initials saved by an earlier profile response, or "-" when none are stored
            // yet. The response in refreshDependents writes a new value that this screen will only
            // show the next time it is created.
            tv_initials.setText(Preferences.readInitials(context, "initials", "-"));

            startRotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            ImageView iv_test = findViewById(R.id.iv_test);

            pDialog = new ProgressDialog(context);

            session = new SessionManager(getApplicationContext());

            // The cast works only while iv_test is a direct child of a RelativeLayout in the
            // layout file.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_test.getLayoutParams();

            // setMargins takes raw pixel values, so this offset does not scale with screen
            // density.
            layoutParams.setMargins(111, 47, 0, 0);

            iv_test.setLayoutParams(layoutParams);

            iv_test.startAnimation(startRotateAnimation);

            // setStatusBarColor exists only from API 21 onward. The system-bar-backgrounds flag
            // has to be added first, or the window does not draw the color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


                Window window = getWindow();

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_tab_1));
            }

        }

        // Sections are revealed before the widgets are bound. initWidget must run before
        // refreshDependents, because the response callback writes into the et_* fields and uses
        // handler.
        initComponents();
        initWidget();


        // Flag 1 turns on user-facing error dialogs and the "No profile was found." dialog. Only
        // failures are gated by the flag; a successful response fills the form whatever the flag
        // is.
        refreshDependents(1);

    }


    /**
     * Binds every input field and creates the database handler and the themed dialog builder. Both
     * loginOnline and the profile callback depend on these references being set.
     */
    void initWidget() {

        et_name = findViewById(R.id.et_name);
        et_type = findViewById(R.id.et_type);
        et_year = findViewById(R.id.et_year);
        et_institute = findViewById(R.id.et_institute);
        et_grade = findViewById(R.id.et_grade);

        et_first_name = findViewById(R.id.et_first_name);
        et_middle_name = findViewById(R.id.et_middle_name);
        et_last_name = findViewById(R.id.et_last_name);
        et_national_id = findViewById(R.id.et_national_id);
        et_nationality = findViewById(R.id.et_nationality);
        et_married = findViewById(R.id.et_married);
        et_email = findViewById(R.id.et_email);
        et_phone = findViewById(R.id.et_phone);

        handler = new HRMSDBHandler(context);
        // The dialogs from showBasicBuilder use the MyCheckBox style through this themed context
        // wrapper.
        builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyCheckBox));
    }


    /**
     * Fetches the signed-in user's profile and updates both the form and the local database. The
     * request runs asynchronously through the shared Volley queue, so the method returns before
     * any result. Errors are always logged, but a dialog appears only when flag is 1.
     */
    private void refreshDependents(final int flag) {
        try {
            final HRMSDBHandler dbHandler = new HRMSDBHandler(context);
            String authToken = Preferences.readAuthToken(context, "auth_token", "null");
            // The token is appended to the end of the URL. When no token is stored, readAuthToken
            // gets "null" as its default value.
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, ApiConstants.USER_PROFILE_API + ApiConstants.TOKEN_KEY + authToken, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                ShowLogToast.ShowLog("respone-->" + response);

                                // getString turns a numeric 1 into "1", so this string comparison
                                // matches either form. A missing "success" key throws
                                // JSONException, which is caught below.
                                if (response.getString("success").equals("1") && response.has("data")) {
                                    // The keys below read with plain getString are required. If
                                    // any one is missing, a JSONException skips the rest of this
                                    // block, nothing is added to userProfiles and the form stays
                                    // unchanged.
                                    JSONObject data = response.getJSONObject("data");

                                    UserProfile dependents = new UserProfile();

                                    dependents.setParty_id(data.getString("party_id"));
                                    dependents.setSalutation(data.getString("salutation"));
                                    dependents.setFirst_name(data.getString("first_name"));
                                    dependents.setMiddle_name(data.getString("middle_name"));
                                    dependents.setLast_name(data.getString("last_name"));
                                    dependents.setPreferred_name(data.getString("preferred_name"));
                                    dependents.setGender(data.getString("gender"));
                                    dependents.setContact_person(data.getString("contact_person"));
                                    dependents.setDob(data.getString("dob"));
                                    dependents.setNational_id(data.getString("national_id"));
                                    dependents.setCompany_type(data.getString("company_type"));
                                    dependents.setEntity_id(data.getString("entity_id"));
                                    dependents.setPersonal_id(data.getString("personal_id"));
                                    dependents.setAlternate_name(data.getString("alternate_name"));
                                    dependents.setReligion(data.getString("religion"));
                                    dependents.setBlood_group(data.getString("blood_group"));
                                    dependents.setSubcaste(data.getString("subcaste"));
                                    dependents.setMarried(data.getString("married"));
                                    dependents.setSecondment(data.getString("secondment"));
                                    dependents.setSecondment_org_id(data.getString("secondment_org_id"));
                                    dependents.setService_initiation_id(data.getString("service_initiation_id"));
                                    dependents.setRecord_type(data.getString("record_type"));
                                    dependents.setService_type(data.getString("service_type"));
                                    dependents.setOrder_no(data.getString("order_no"));
                                    dependents.setOrder_date(data.getString("order_date"));
                                    dependents.setOrder_source(data.getString("order_source"));
                                    dependents.setOrder_sent_on(data.getString("order_sent_on"));
                                    dependents.setOrder_accepted_on(data.getString("order_accepted_on"));
                                    dependents.setAcknowledge_received_on(data.getString("acknowledge_received_on"));
                                    dependents.setDocument_no(data.getString("document_no"));
                                    dependents.setService_initiation_appoint_id(data.getString("service_initiation_appoint_id"));
                                    dependents.setOrder_reason(data.getString("order_reason"));
                                    dependents.setOrder_reason_type(data.getString("order_reason_type"));
                                    dependents.setService_effected_on(data.getString("service_effected_on"));
                                    dependents.setService_end_on(data.getString("service_end_on"));
                                    dependents.setService_status(data.getString("service_status"));
                                    dependents.setApproval_process_id(data.getString("approval_process_id"));
                                    dependents.setApproval_by(data.getString("approval_by"));
                                    dependents.setApproval_on(data.getString("approval_on"));
                                    dependents.setApproval_reference(data.getString("approval_reference"));
                                    dependents.setWef(data.getString("wef"));
                                    dependents.setWet(data.getString("wet"));
                                    dependents.setAppoint_id(data.getString("appoint_id"));
                                    dependents.setAppointment_type(data.getString("appointment_type"));
                                    dependents.setNature_of_employment(data.getString("nature_of_employment"));
                                    dependents.setProposed_joining_date(data.getString("proposed_joining_date"));
                                    dependents.setDate_of_join(data.getString("date_of_join"));
                                    dependents.setProposed_probation_end_date(data.getString("proposed_probation_end_date"));
                                    dependents.setRevised_probation_end_date(data.getString("revised_probation_end_date"));
                                    dependents.setProbation_end_date(data.getString("probation_end_date"));
                                    dependents.setConfirmation_on(data.getString("confirmation_on"));
                                    dependents.setEstimated_retirement_date(data.getString("estimated_retirement_date"));
                                    dependents.setRevised_retirement_date(data.getString("revised_retirement_date"));
                                    dependents.setEstimated_date_of_exit(data.getString("estimated_date_of_exit"));
                                    dependents.setDate_of_exit(data.getString("date_of_exit"));
                                    dependents.setExit_type(data.getString("exit_type"));
                                    dependents.setExit_reason(data.getString("exit_reason"));
                                    dependents.setJoining_position(data.getString("joining_position"));
                                    dependents.setJoining_entity_id(data.getString("joining_entity_id"));
                                    dependents.setJoining_entity_structure_id(data.getString("joining_entity_structure_id"));
                                    dependents.setJoining_sub_grade(data.getString("joining_sub_grade"));
                                    dependents.setCurrent_position(data.getString("current_position"));
                                    dependents.setCurrent_entity_structure_id(data.getString("current_entity_structure_id"));
                                    dependents.setCurrent_sub_grade(data.getString("current_sub_grade"));
                                    dependents.setRecruitment_id(data.getString("recruitment_id"));
                                    dependents.setFinal_settlement_status(data.getString("final_settlement_status"));
                                    dependents.setRemark(data.getString("remark"));
                                    dependents.setReappoint_id(data.getString("reappoint_id"));
                                    dependents.setService_id(data.getString("service_id"));
                                    // From here on each key is optional and falls back to "-" when
                                    // absent. For example, a payload without "kra_pin" stores "-"
                                    // through setKra.
                                    dependents.setEmail(data.has("email") ? data.getString("email") : "-");
                                    dependents.setPhone_no(data.has("phone_no") ? data.getString("phone_no") : "-");
                                    dependents.setNssf(data.has("nssf") ? data.getString("nssf") : "-");
                                    dependents.setNhif(data.has("nhif") ? data.getString("nhif") : "-");
                                    dependents.setKra(data.has("kra_pin") ? data.getString("kra_pin") : "-");
                                    dependents.setGrade(data.has("grade") ? data.getString("grade") : "-");
                                    dependents.setDepartment(data.has("department") ? data.getString("department") : "-");

                                    // The profile is appended before the form is filled, because
                                    // every setText below reads userProfiles.get(0).
                                    userProfiles.add(dependents);



                                    // Takes the first character of the first and last name, or
                                    // none when a name is empty. For "Jane" and "Doe"
                                    // this gives "JD". The toolbar in onCreate reads these
                                    // initials back and falls back to "-".
                                    String firstName = data.getString("first_name"), lastName = data.getString("last_name");
                                    // Math.min keeps substring in range when a name is empty: for
                                    // "" the end index is 0, which adds nothing instead of
                                    // throwing.
                                    String initials = firstName.substring(0, Math.min(1, firstName.length())) + lastName.substring(0, Math.min(1, lastName.length()));

                                    Preferences.writeInitials(context, "initials", initials);

                                    ShowLogToast.ShowLog("getMarried-->" + userProfiles.get(0).getMarried());
                                    ShowLogToast.ShowLog("getPhone_no-->" + userProfiles.get(0).getPhone_no());
                                    ShowLogToast.ShowLog("getEmail-->" + userProfiles.get(0).getEmail());

                                    // Each field shows "-" when the value is null, empty or the
                                    // literal text "null". org.json returns "null" for a JSON
                                    // null, so a null middle_name is shown as "-" rather than the
                                    // word null.
                                    et_first_name.setText((userProfiles.get(0).getFirst_name() != null && !userProfiles.get(0).getFirst_name().equals("") && !userProfiles.get(0).getFirst_name().equals("null")) ? userProfiles.get(0).getFirst_name() : "-");
                                    et_middle_name.setText((userProfiles.get(0).getMiddle_name() != null && !userProfiles.get(0).getMiddle_name().equals("") && !userProfiles.get(0).getMiddle_name().equals("null")) ? userProfiles.get(0).getMiddle_name() : "-");

                                    et_last_name.setText((userProfiles.get(0).getLast_name() != null && !userProfiles.get(0).getLast_name().equals("") && !userProfiles.get(0).getLast_name().equals("null")) ? userProfiles.get(0).getLast_name() : "-");
                                    et_national_id.setText((userProfiles.get(0).getNational_id() != null && !userProfiles.get(0).getNational_id().equals("") && !userProfiles.get(0).getNational_id().equals("null")) ? userProfiles.get(0).getNational_id() : "-");

                                    et_married.setText((userProfiles.get(0).getMarried() != null && !userProfiles.get(0).getMarried().equals("") && !userProfiles.get(0).getMarried().equals("null")) ? userProfiles.get(0).getMarried() : "-");
                                    et_email.setText((userProfiles.get(0).getEmail() != null && !userProfiles.get(0).getEmail().equals("") && !userProfiles.get(0).getEmail().equals("null")) ? userProfiles.get(0).getEmail() : "-");
                                    et_phone.setText((userProfiles.get(0).getPhone_no() != null && !userProfiles.get(0).getPhone_no().equals("") && !userProfiles.get(0).getPhone_no().equals("null")) ? userProfiles.get(0).getPhone_no() : "-");

                                    ShowLogToast.ShowLog("--" + userProfiles.get(0).getUsername());

                                    // The username comes from the first stored credential, not
                                    // from the response. This step expects getAuthCredentials to
                                    // return at least one entry.
                                    dependents.setUsername(handler.getAuthCredentials().get(0).getUsername());

                                    // A positive result from refreshProfile shows a success toast.
                                    // Otherwise the progress dialog is closed without any message.
                                    if(handler.refreshProfile(dependents)>0){
                                        if (pDialog.isShowing())
                                            pDialog.dismiss();

                                        ShowToast.showSuccessMessage(context, "Profile refreshed.", Toast.LENGTH_SHORT);
                                    }else{
                                        if (pDialog.isShowing())
                                            pDialog.dismiss();
                                    }


                                } else if (flag == 1) {
                                    Utils.showGeneralDialog(context, response.getString("title"), "No profile was found.");
                                }
                            } catch (JSONException jx) {
                                // A parse failure with flag 1 shows the retry dialog. With any
                                // other flag the failure is only logged.
                                if (flag == 1)
                                    showBasicBuilder("Request encountered a technical error.");
                                Log.e("refreshDependents", "JSONException: " + jx);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String message;
                    // The order of these checks matters. NoConnectionError is a subclass of
                    // NetworkError in Volley, so it has to be tested first to report "Request
                    // timeout." instead of "Unable to establish network." Any error type not
                    // listed falls to the last branch.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        message = "Request timeout.";
                        Log.e("refreshDependents", "TimeoutError: " + error);
                    } else if (error instanceof AuthFailureError) {
                        message = "Unable to authenticate request.";
                        Log.e("refreshDependents", "AuthFailureError: " + error);
                    } else if (error instanceof ServerError) {
                        message = "Request encountered a technical error.";
                        Log.e("refreshDependents", "ServerError: " + error);
                    } else if (error instanceof NetworkError) {
                        message = "Unable to establish network.";
                        Log.e("refreshDependents", "NetworkError: " + error);
                    } else if (error instanceof ParseError) {
                        message = "Unable to fetch content.";
                        Log.e("refreshDependents", "ParseError: " + error);
                    } else {
                        message = "Unable to establish internet connectivity.";
                    }

                    // All branches above only choose the text; the retry dialog appears only for
                    // flag 1.
                    if (flag == 1)
                        showBasicBuilder(message);
                }
            });

            // The retry policy must be set before the request is queued; once added to the queue,
            // the request can start at any time.
            req.setRetryPolicy(Utils.getRetryPolicy());
            // The queue is taken from a singleton, so requests from this screen and from other
            // screens go through the same queue.
            MySingleton.getInstance(ActivityEdit.this).addToRequestQueue(req);
        } catch (Exception e) {
            if (flag == 1)
                showBasicBuilder("Unable to complete request.");
            Log.e("refreshDependents", "Exception: " + e);

        }
    }

    /**
     * Closes any progress dialog and shows a message with RETRY and CANCEL. RETRY shows the
     * progress dialog and starts refreshDependents(1) again; when that request finishes, it
     * dismisses the dialog. The dialog buttons close it by default, so CANCEL needs no body.
     */
    private void showBasicBuilder(String message) {

        if (pDialog.isShowing())
            pDialog.dismiss();

        builder.setMessage(message).setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Checking isShowing avoids calling show again on a dialog that is already
                // visible.
                if (!pDialog.isShowing())
                    pDialog.show();

                refreshDependents(1);
            }
        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        }).show();
    }

    /**
     * Posts a login request built from the first five form fields and, on success, stores the
     * returned token.
     */
    private void loginOnline() {
        // The progress dialog is shown before the request and is dismissed only in the 200-series
        // handler.
        pDialog.setMessage("Please wait...");
        pDialog.show();

        try {
            JSONObject jsonObject = new JSONObject();

            // The JSON keys come from ApiConstants. JSONObject.put replaces any earlier value that
            // has the same key.
            jsonObject.put(ApiConstants.L_USERNAME, et_name.getText().toString());
            jsonObject.put(ApiConstants.L_PASSWORD, et_type.getText().toString());
            jsonObject.put(ApiConstants.L_CODE, et_year.getText().toString());
            jsonObject.put(ApiConstants.L_CODE, et_institute.getText().toString());
            jsonObject.put(ApiConstants.L_CODE, et_grade.getText().toString());


            // The handler gets one callback for each HTTP status family, plus onErrorResult for
            // I/O failures.
            NetworkConnection.makeAPostRequest(ApiConstants.LOGIN_API, jsonObject.toString(), null, new OnReceivingResult() {

                @Override
                public void onReceiving200SeriesResponse(RemoteResponse remoteResponse) {
                    try {
                        NetworkConnection.remoteResponseLogger(remoteResponse);

                        String response = remoteResponse.getMessage();

                        // The body is parsed as JSON. Parse errors, including a missing "success",
                        // "token" or "message" key, go to the catch below, which only prints the
                        // stack trace.
                        JSONObject jsonObject1 = new JSONObject(response);

                        int success = jsonObject1.getInt("success");

                        if (success == 1) {
                            // The login state and the auth token are saved before any branching,
                            // so both branches below see the new token.
                            session.setLogin(true);

                            Preferences.writeAuthToken(context, "auth_token", jsonObject1.getString("token"));

                            // The first branch only confirms the login with a toast. The other
                            // branch also starts the chat and messaging services and saves the
                            // token again in the default shared preferences.
                            if (Preferences.readFirstTimeLogin(context, "logged_in", false)) {

                                if (pDialog.isShowing())
                                    pDialog.dismiss();

                                ShowToast.showSuccessMessage(context, jsonObject1.getString("message"), Toast.LENGTH_SHORT);

                            } else {
                                PreferenceManager.getDefaultSharedPreferences(context);

                                // The chat service is started only when there is no connection, or
                                // when the connection is not connected or not authenticated. This
                                // avoids starting it again while a live, authenticated session
                                // exists.
                                if (SmackConnection.connection == null || !SmackConnection.connection.isConnected() || !SmackConnection.connection.isAuthenticated()) {

                                    // Reads the offline date with a default of -1 and writes -1
                                    // when the stored value equals -1.
                                    if (galtenix.org.hrmselfservice.chat.preferences.Preferences.readOfflineDate(context, "OfflineDate", -1L) == -1L) {
                                        galtenix.org.hrmselfservice.chat.preferences.Preferences.writeOfflineDate(context, "OfflineDate", -1L);
                                    }

                                    startService(new Intent(getApplicationContext(), SmackService.class));
                                }

                                Intent instanceIdService = new Intent(ActivityEdit.this, MyFirebaseMessagingService.class);
                                // Starts the messaging service with this action string set on the
                                // Intent.
                                instanceIdService.setAction("com.google.firebase.INSTANCE_ID_EVENT");
                                startService(instanceIdService);

                                PreferenceManager.getDefaultSharedPreferences(context);
                                SharedPreferences prefactor = PreferenceManager.getDefaultSharedPreferences(context);

                                // This stores the same token as writeAuthToken above, but in the
                                // default shared preferences under StringConstants.TOKEN.
                                prefactor.edit().putString(StringConstants.TOKEN, jsonObject1.getString("token")).apply();

                                if (pDialog.isShowing())
                                    pDialog.dismiss();
                                ShowToast.showSuccessMessage(context, jsonObject1.getString("message"), Toast.LENGTH_SHORT);
                            }
                        } else {

                            if (pDialog.isShowing())
                                pDialog.dismiss();
                            // When success is not 1, the dialog shows the server's "title" and
                            // "message".
                            Utils.showGeneralDialog(context, jsonObject1.getString("title"), jsonObject1.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onReceiving300SeriesResponse(RemoteResponse remoteResponse) {
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                }

                @Override
                public void onReceiving400SeriesResponse(RemoteResponse remoteResponse) {
                    NetworkConnection.remoteResponseLogger(remoteResponse);

                }

                @Override
                public void onReceiving500SeriesResponse(RemoteResponse remoteResponse) {
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                }

                @Override
                public void onReceiving100SeriesResponse(RemoteResponse remoteResponse) {
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                }

                @Override
                public void onErrorResult(IOException e) {

                    e.getStackTrace();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes one form section visible, chosen by the Intent's "value" extra. The comparisons are
     * exact and case-sensitive, so at most one section matches; an unknown or missing value leaves
     * every section as the layout defines it.
     */
    private void initComponents() {
        // The null check on the extra is needed because hasExtra is true even when the stored
        // value is null, and equals would then throw.
        if (getIntent() != null && getIntent().hasExtra("value") && getIntent().getStringExtra("value") != null) {
            String flag = getIntent().getStringExtra("value");

            if (flag.equals("profile")) {
                LinearLayout ll_profile = findViewById(R.id.ll_profile);
                ll_profile.setVisibility(View.VISIBLE);
            }

            if (flag.equals("qualification")) {
                LinearLayout ll_qualification = findViewById(R.id.ll_qualification);
                ll_qualification.setVisibility(View.VISIBLE);
            }

            if (flag.equals("dependant")) {
                LinearLayout ll_dependant = findViewById(R.id.ll_dependant);
                ll_dependant.setVisibility(View.VISIBLE);
            }

            if (flag.equals("important_numbers")) {
                LinearLayout ll_important_numbers = findViewById(R.id.ll_important_numbers);
                ll_important_numbers.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow enabled in onCreate. It is handled as a back press,
        // and every other item goes to the superclass.
        if (id == android.R.id.home) {

            onBackPressed();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

}
