/*
 * Drives the sign-in screen. On create it either sends a logged-in user with the lock flag to
 * OverlayActivity or starts the connectivity service, fills saved credentials, asks for runtime
 * permissions and registers a receiver for login results. Pressing sign-in first posts the
 * Firebase push token, then starts a background login task whose result returns as a broadcast and
 * is parsed by getRegistrationResponse. On the first successful login on a device it saves chat
 * credentials, session data and the token, creates storage folders and starts fetchInfo, which
 * queues a chain of requests that copy profile, event, leave and training data into the local
 * database. A device calendar with the app's name is created when none exists.
 */
package galtenix.org.hrmselfservice.activities.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.home.HomeActivity;
import galtenix.org.hrmselfservice.activities.screenlock.OverlayActivity;
import galtenix.org.hrmselfservice.chat.utils.CheckService;
import galtenix.org.hrmselfservice.config.Constants;
import galtenix.org.hrmselfservice.config.SessionManager;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.chat.firebase.MyFirebaseMessagingService;
import galtenix.org.hrmselfservice.httprequest.ConnectionDetector;
import galtenix.org.hrmselfservice.httprequest.GetDataAsyncTask;
import galtenix.org.hrmselfservice.httprequest.Utils;
import galtenix.org.hrmselfservice.models.Dependants;
import galtenix.org.hrmselfservice.models.Events;
import galtenix.org.hrmselfservice.models.LeaveHistory;
import galtenix.org.hrmselfservice.models.LeaveTypes;
import galtenix.org.hrmselfservice.models.Qualifications;
import galtenix.org.hrmselfservice.models.TrainingCalendar;
import galtenix.org.hrmselfservice.models.TrainingCourses;
import galtenix.org.hrmselfservice.models.TrainingHistory;
import galtenix.org.hrmselfservice.models.UserProfile;
import galtenix.org.hrmselfservice.newtork.local.NetworkConnection;
import galtenix.org.hrmselfservice.newtork.local.OnReceivingResult;
import galtenix.org.hrmselfservice.newtork.local.RemoteResponse;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.preferences.SharedPreferencesHRMS;
import galtenix.org.hrmselfservice.services.ConnectivityService;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.StringConstants;

/**
 * Serves as the click listener of the sign-in button; the generate-code button gets its own
 * anonymous listener from onClick(), which replaces the one set to this activity in initWidgets.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, Utils {

    /**
     * Not final: updateFCMId, loginOnline and createFolders each assign a new value. Callbacks
     * that read TAG when they run, such as the push response listener, log under whichever name
     * was assigned last.
     */
    private String TAG = LoginActivity.class.getSimpleName();

    private final static String TAG_AUTHENTICATE = "Email Authentication";

    /**
     * The three inputs feed every login path. Their text is also copied into default preferences
     * on first login and into the UserProfile that fetchProfile saves, which loginOffline later
     * compares against.
     */
    private EditText et_username, et_password, et_company_code;
    /**
     * Progress dialog for the sign-in flow and for the generate-code notice. The same instance is
     * reused, so its message is whichever was set last. userLogin, getAsyncResult and
     * getRegistrationResponse dismiss it.
     */
    ProgressDialog progressDialog;
    Button btn_generateCode;

    private SessionManager session;
    /**
     * Second progress dialog, used by loginOnline, loginOffline and showBasicBuilder.
     * getRegistrationResponse dismisses both dialogs because it does not track which one is open.
     */
    private ProgressDialog pDialog;

    /**
     * One builder shared by every showBasicBuilder call, themed with the MyCheckBox style through
     * a ContextThemeWrapper.
     */
    private AlertDialog.Builder builder;
    private ImageView iv_app_logo1, iv_app_logo2;
    /**
     * Loaded once in initWidgets and started on the first logo by setupViews.
     */
    private Animation startRotateAnimation;

    private SharedPreferencesHRMS sharedPreferencesHRMS;
    /**
     * Guards showViews, so loginReceiver is registered at most once per activity instance.
     */
    boolean receiverRegistered = false;
    private Context context;
    /**
     * Explicit intent for the connectivity service. setupViews and startHomeActivity start it
     * whenever CheckService reports that the service class is not running.
     */
    private Intent mServiceIntent;
    /**
     * This instance is used here only for its class, which goes to CheckService and into
     * mServiceIntent. The running service is started through the intent, not through this object.
     */
    private ConnectivityService mConnectivityService;
    /**
     * Local database. loginOffline reads stored credentials from it, and the fetch chain inserts
     * every downloaded record into it.
     */
    private HRMSDBHandler dbHandler;
    /**
     * Static query handler for the calendar insert. It is rebuilt in each initWidgets call, so it
     * always belongs to the most recently created LoginActivity.
     */
    private static CreateNewCalendar createCreateNewCalendar;

    /**
     * Firebase registration token. It is read again in every onResume and sent by updateFCMId.
     * getToken() can return null before Firebase has issued one.
     */
    private String token;

    /**
     * Default shared preferences. Among other values it holds the register_push flag, which
     * decides whether updateFCMId posts the token again.
     */
    private SharedPreferences prefs;

    /**
     * Builds a full-screen, title-less login screen, then wires the widgets and the generate-code
     * listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The layout has to be in place before initWidgets, which looks up every view in it.
        setContentView(R.layout.activity_login);
        // initWidgets must run first because onClick() uses btn_generateCode, which initWidgets
        // looks up.
        initWidgets();
        // Replaces the generate-code listener that initWidgets set to this activity, so
        // onClick(View) is only ever reached by the sign-in button.
        onClick();
    }

    /**
     * Looks up views and builds helpers in the order later steps need. The input fields and the
     * ConnectivityService must exist before setupViews, which may fill the fields and query the
     * service. loginReceiver is registered last, by showViews.
     */
    private void initWidgets() {
        context = this;
        // The static init runs before the instance below is built; setupViews reads the
        // screen-lock flag through that instance.
        SharedPreferencesHRMS.init(context);
        sharedPreferencesHRMS = new SharedPreferencesHRMS(getApplicationContext());
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both buttons start with this activity as listener; onClick() later swaps the
        // generate-code button's listener.
        findViewById(R.id.btn_signIn).setOnClickListener(this);
        findViewById(R.id.btn_generateCode).setOnClickListener(this);

        startRotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);

        iv_app_logo1 = (ImageView) findViewById(R.id.iv_app_logo1);
        iv_app_logo2 = (ImageView) findViewById(R.id.iv_app_logo2);

        // Kept as a typed field so onClick() can attach its own listener to this button.
        btn_generateCode = (Button)findViewById(R.id.btn_generateCode);
        progressDialog = new ProgressDialog(this);

        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        et_company_code = (EditText) findViewById(R.id.et_company_code);

        pDialog = new ProgressDialog(context);
        builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyCheckBox));
        mConnectivityService = new ConnectivityService(context);
        // Built from the service object's class, so CheckService and startService always refer to
        // the same component.
        mServiceIntent = new Intent(context, mConnectivityService.getClass());

        dbHandler = new HRMSDBHandler(context);

        // Created here on the main thread, so the AsyncQueryHandler binds to the main Looper and
        // onInsertComplete runs there even when an insert starts from a background thread.
        createCreateNewCalendar = new CreateNewCalendar(getContentResolver(), context);

        // setupViews runs before showViews. Even when it starts OverlayActivity and calls
        // finish(), showViews still registers the receiver, because finish() only schedules the
        // close.
        setupViews();

        showViews();

    }

    /**
     * Overloads the name of the interface method with no parameters. It installs a listener that
     * shows a fixed, non-cancellable notice when the generate-code button is pressed and removes
     * the notice after 3000 ms.
     */
    void onClick(){
        btn_generateCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Please contact to your company HR");
                // Non-cancellable so the notice stays for the whole delay; only the delayed
                // runnable below dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();

        // The Handler is created inside the click callback on the main thread, so the dismissal
        // runs on the UI thread. Each press posts its own dismissal, so a press during the delay
        // gets dismissed by the earlier timer.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        },3000);
      }
     });
    }


    /**
     * Decides where an already logged-in user goes. With the screen-lock flag set it opens
     * OverlayActivity and finishes. Otherwise it starts the connectivity service if needed and
     * stays on this screen. Every user, logged in or not, then gets the saved credentials filled
     * in.
     */
    private void setupViews() {
        iv_app_logo1.startAnimation(startRotateAnimation);
        Boolean screenLocked = sharedPreferencesHRMS.isScreenLocked();
        session = new SessionManager(getApplicationContext());
        // session is first assigned here. Every later login path calls session.setLogin, so
        // setupViews must have run before any of them.
        if(session.isLoggedIn()) {
            if(screenLocked) {
                startActivity(new Intent(this, OverlayActivity.class));
                // finish() does not return early, so rememberLoginCredentials below still runs for
                // this closing instance.
                finish();
            } else {
                // startService is skipped when CheckService already finds the service class
                // running, which avoids a repeat start command.
                if (!CheckService.isMyServiceRunning(mConnectivityService.getClass(), this))
                    startService(mServiceIntent);
            }
        }

        rememberLoginCredentials();
    }

    /**
     * Fills username and password from the chat credentials stored by an earlier first login, then
     * resets the push flag and asks for permissions.
     */
    private void rememberLoginCredentials() {
        // Both keys stay null until a first-login branch has stored them; a null value leaves the
        // matching field untouched.
        String rememberUserPassword = PreferenceManager.getDefaultSharedPreferences(context).getString("xmpp_password", null);
        String rememberUserJid = PreferenceManager.getDefaultSharedPreferences(context).getString("xmpp_jid", null);
        if(rememberUserJid != null) {
            // The stored jid is the lower-cased username plus "@" and the server string, so the
            // part before the first "@" gives the username back. For a stored "jdoe@host", the
            // field gets "jdoe". onResume clears this field again once it runs after onCreate.
            String username = rememberUserJid.split("@")[0];
            et_username.setText(username);
        }
        if(rememberUserPassword != null) {
            et_password.setText(rememberUserPassword);
        }

        // Resetting the flag on every activity creation makes updateFCMId send the Firebase token
        // on the first sign-in press. A successful push response sets it back to true.
        prefs.edit().putBoolean("register_push", false).apply();

        checkPermissions();
    }

    /**
     * Requests every listed permission in one call with request code 200, which
     * onRequestPermissionsResult matches. When laterThanLollipop() is false nothing is requested,
     * and calendar setup is instead started at the end of fetchTrainingHistory.
     */
    private void checkPermissions() {
        if(galtenix.org.hrmselfservice.utils.Utils.laterThanLollipop()) {

            // The order of this array fixes the result indexes that onRequestPermissionsResult
            // reads. The last string sits at index 23, giving 24 entries in all.
            ActivityCompat.requestPermissions(this, new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_SMS,
            "android.permission.WRITE_SMS",
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.USE_FINGERPRINT,
            Manifest.permission.MEDIA_CONTENT_CONTROL,
            Manifest.permission.VIBRATE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PROFILE,
            "com.samsung.android.providers.context.permission.WRITE_USE_APP_FEATURE_SURVEY"
            }, 200);
        }
    }

    /**
     * Handles only the request from checkPermissions. When both calendar permissions come back
     * granted, it looks for the app calendar and creates one if it is missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 200) {

            // Indexes 11 and 12 are the calendar permissions; a cancelled request gives no results
            if (grantResults.length > 12 && grantResults[11] == 0 && grantResults[12] == 0) {
                fethAllCalendars();
            }

            if (grantResults.length > 0) {
                // grantResults holds 0 for granted and -1 for denied, so this test accepts either
                // value for the last requested permission and writes the same log text in both
                // cases.
                if (grantResults[23] == 0 || grantResults[23] == -1) {
                    Log.e("permissions", "granted");
                }

            }
        }
    }

    /**
     * Posts the Firebase token to the push endpoint while register_push is false, then starts the
     * login straight away. The login neither waits for the push request nor depends on its
     * outcome.
     */
    private void updateFCMId() {
        TAG = "updateFCMId";

        if (!prefs.getBoolean("register_push", false)) {
            try {
                // The body carries the platform, a fixed device serial and the token from
                // onResume. JSONObject.put with a null value removes the key, so a missing token
                // leaves push_device_id out of the body.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("platform", "Android");
                jsonObject.put("device_sno", "5678123456789");
                jsonObject.put("push_device_id", token);

                // JsonObjectRequest sends jsonObject as the POST body and hands a JSON reply to
                // the listener below on the main thread.
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Constants.NOTIFICATIONS_PUSH_URL, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e(TAG, "response: " +response.toString());
                            // getInt also accepts "1" sent as a string. Any other value or a
                            // missing key leaves the flag false, so the next sign-in press tries
                            // again.
                            if (response.getInt("success") == 1) {
                                prefs.edit().putBoolean("register_push", true).apply();
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "JSONException: " + e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are only logged; register_push stays false, so a
                        // later press retries.
                        Log.e(TAG, "VolleyError: " +error);
                    }
                });

                // Every request built in this class takes its timeout and retry settings from this
                // same Utils.getRetryPolicy call.
                jsObjRequest.setRetryPolicy(galtenix.org.hrmselfservice.utils.Utils.getRetryPolicy());

                // Access the RequestQueue through your singleton class.
                MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e);
            }
        }
        // Runs whether the push block was skipped, queued or threw. It also runs before any push
        // reply can arrive, because the request was only placed on the queue.
        userLogin();
    }

    /**
     * Registers loginReceiver for the action that userLogin passes to GetDataAsyncTask, so the
     * login result broadcast reaches getAsyncResult.
     */
    void showViews() {
        if (!receiverRegistered) {
            // This action string must match the second argument of GetDataAsyncTask in userLogin,
            // or no result will ever arrive.
            registerReceiver(loginReceiver, new IntentFilter("com.stenttracker.login"));
            receiverRegistered = true;
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread. Only the broadcast_type
     * "ASYNC_TASK" is handled; other types fall through the switch.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            // Broadcasts that carry no extras are dropped.
            if (b != null) {
                switch (b.getString("broadcast_type")) {
                    case "ASYNC_TASK":
                        /*****************************************************
                         * This is used to get call back result from server
                         *****************************************************/
                        getAsyncResult(b);

                        break;

                }
            }
        }
    };

    /**
     * Unpacks the login task's result. Code 1 means there is a server reply to parse. Codes 0 and
     * 2 end the wait and show the task's message as a toast. Any other code changes nothing.
     */
    void getAsyncResult(Bundle b) {

        // Bundle.getInt returns 0 when status_code_async is missing, which leads to the
        // message-toast case.
        int statusCode = b.getInt("status_code_async");
        String message = b.getString("message_async");
        String objectResult = b.getString("object_async");
        b.getString("type_async");

        switch (statusCode) {

            case 0:
                // Codes 0 and 2 are handled the same way: the sign-in dialog closes and the task's
                // message is shown.
                progressDialog.dismiss();
                ShowLogToast.ShowToast(context, message, Toast.LENGTH_SHORT);

                break;
            case 1:
                /*****************************************************
                 * This is used to get UserProfile information.
                 *****************************************************/
                getRegistrationResponse(objectResult, message);
                break;

            case 2:
                progressDialog.dismiss();
                ShowLogToast.ShowToast(context, message, Toast.LENGTH_SHORT);

                break;

        }

    }

    /*********************************************************
     * This is used to get UserProfile Response from server
     *********************************************************/
    void getRegistrationResponse(String objectResponse, String message) {
        // Parses the login reply handed over by getAsyncResult. A success value of 1 logs the
        // session in and, on the device's first login, runs the one-time setup. Any other value
        // shows the server's title and message in a dialog.
        try {
            try {
                JSONObject jsonObject = new JSONObject(objectResponse);
                // getInt throws JSONException when success is missing or not numeric. The inner
                // catch then only dismisses progressDialog.
                int success = jsonObject.getInt("success");
                if (success == 1) {
                    // The session flag and auth token are written before the remaining keys are
                    // read, so a JSONException further down leaves both set.
                    session.setLogin(true);
                    Preferences.writeAuthToken(context, "auth_token", "" + jsonObject.getString("token"));
                    pDialog.dismiss();
                    progressDialog.dismiss();

                    ShowLogToast.ShowLog("username-->"+et_username.getText().toString()+
                    "code-->"+et_company_code.getText().toString());

                    // logged_in defaults to false, so the first successful login on the device
                    // takes the else branch with the one-time setup. Later logins only show the
                    // message and open the home screen.
                    if (Preferences.readFirstTimeLogin(context, "logged_in", false)) {

                        if (pDialog.isShowing())
                            pDialog.dismiss();
                        ShowToast.showSuccessMessage(context,jsonObject.getString("message"), Toast.LENGTH_SHORT);
                        startHomeActivity();
                    } else {
                        // Saves the chat credentials that rememberLoginCredentials reads back. For
                        // username "JDoe" the jid becomes "jdoe@" followed by the server string,
                        // and the password is stored exactly as typed.
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putString("xmpp_jid", et_username.getText().toString().toLowerCase() + "@" + getResources().getString(R.string.server))
                                .putString("xmpp_password", et_password.getText().toString())
                                .putBoolean("xmpp_logged_in", true).apply();
                        // Folders are created after permissions were requested in onCreate. If
                        // storage access was refused, mkdirs fails and createFolders only logs the
                        // failure.
                        createFolders();

                        Intent intent = new Intent(this, MyFirebaseMessagingService.class);
                        intent.setAction("com.google.firebase.INSTANCE_ID_EVENT");
                        startService(intent);

                        // The session marker, company code and token go into default preferences
                        // under StringConstants keys, separately from the auth token written
                        // through Preferences above.
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putString(StringConstants.SESSION, "session")
                                .putString(StringConstants.COMPANY_CODE, et_company_code.getText().toString())
                                .apply();

                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putString(StringConstants.TOKEN, jsonObject.getString("token"))
                                .apply();

                        // Set before the fetch starts. Later logins skip this branch, so they
                        // never start fetchInfo again.
                        Preferences.writeFirstTimeLogin(context, "logged_in", true);
                        // fetchInfo only queues network requests. Their responses are delivered on
                        // the main thread, so they can only be processed after startHomeActivity
                        // below has finished this activity.
                        new fetchInfo().execute(jsonObject.getString("token"));

                        if (pDialog.isShowing())
                            pDialog.dismiss();
                        ShowToast.showSuccessMessage(context,jsonObject.getString("message"), Toast.LENGTH_SHORT);
                        startHomeActivity();
                    }
                } else {
                    // Failure path: both dialogs close, and Utils.showGeneralDialog shows the
                    // reply's title and message. getString throws if either key is missing, and
                    // the inner catch handles that.
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    progressDialog.dismiss();
                    galtenix.org.hrmselfservice.utils.Utils.showGeneralDialog(context, jsonObject.getString("title"),
                            jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                progressDialog.dismiss();
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Logs any other exception from the parsing and preference steps; the dialogs are not
            // closed on this path.
            ShowLogToast.ShowLog("login Exception--"+e.getMessage());

        }
    }

    /**
     * Starts the background login when ConnectionDetector reports the device online and all three
     * fields are filled. Each empty-field case closes progressDialog. The offline case shows a
     * toast and leaves the dialog as it is.
     */
    void userLogin() {
        try {
            ConnectionDetector cd = new ConnectionDetector();

            if (cd.isOnline()) {
                if (pDialog.isShowing()) {
                }
                // These checks only reject an empty field (length < 1), so a one-character entry
                // passes. They run in order, so only the first empty field gets an error.
                if (et_username.getText().toString().length() < 1) {
                    et_username.setError("Enter Valid Name");
                    progressDialog.dismiss();
                } else if (et_password.getText().toString().length() < 1) {
                    et_password.setError("Enter minimum 6 character");
                    progressDialog.dismiss();
                } else if (et_company_code.getText().toString().length() < 1) {
                    et_company_code.setError("Enter minimum 6 character");
                    progressDialog.dismiss();
                } else {
                    // The task gets the endpoint name and the broadcast action registered in
                    // showViews. Its result goes to loginReceiver, not back to this method. The
                    // arguments are username, password and company code, in that order.
                    new GetDataAsyncTask("login", "com.stenttracker.login").
                            execute(et_username.getText().toString(),
                                    et_password.getText().toString(), et_company_code.getText().toString());
                }
            } else {
                ShowLogToast.ShowToast(context, "no internet connection", Toast.LENGTH_LONG);

            }
        } catch (Exception e) {
            ShowLogToast.ShowLog("login api exception---"+ e.getMessage());
        }
    }

    /**
     * Posts the credentials as JSON through NetworkConnection and receives the reply in callbacks
     * grouped by status class. Only a 2xx reply is parsed; it runs the same success and
     * first-login steps as getRegistrationResponse, closing pDialog instead of progressDialog. The
     * RETRY button in showBasicBuilder calls it.
     */
    private void loginOnline() {
        TAG = "loginOnline";
        pDialog.setMessage("Please wait...");
        // pDialog stays visible after a 1xx, 3xx, 4xx or 5xx reply, or after an IOException,
        // because those callbacks only log.
        pDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ApiConstants.L_USERNAME, et_username.getText().toString());
            jsonObject.put(ApiConstants.L_PASSWORD, et_password.getText().toString());
            jsonObject.put(ApiConstants.L_CODE, et_company_code.getText().toString());
            ShowLogToast.ShowLog("username-->"+et_username.getText().toString()+
                    "code-->"+et_company_code.getText().toString());
            ShowLogToast.ShowLog("jsonObject-->"+jsonObject.names());
            // The body has the three keys named in ApiConstants. The ShowLog line above prints
            // only the key names, not the password value.
            NetworkConnection.makeAPostRequest("login",  jsonObject.toString(), null,
                    new OnReceivingResult() {
                        @Override
                        public void onErrorResult(final IOException e) {
                            e.getStackTrace();
                        }

                        @Override
                        public void onReceiving100SeriesResponse(RemoteResponse remoteResponse) {
                            // 1xx and 3xx replies are written to the log and nothing else happens.
                            NetworkConnection.remoteResponseLogger(remoteResponse);

                        }

                        @Override
                        public void onReceiving200SeriesResponse(RemoteResponse remoteResponse) {
                            try {


                                NetworkConnection.remoteResponseLogger(remoteResponse);
                                // The response body is read from getMessage(). A body that is not
                                // JSON goes to the JSONException catch below, which only prints
                                // the stack trace.
                                JSONObject jsonObject = new JSONObject(remoteResponse.getMessage());
                                int success = jsonObject.getInt("success");
                                if (success == 1) {
                                    session.setLogin(true);
                                    Preferences.writeAuthToken(context, "auth_token", "" + jsonObject.getString("token"));

                                    ShowLogToast.ShowLog("username-->"+et_username.getText().toString()+
                                            "code-->"+et_company_code.getText().toString());

                                    // Same first-login test as getRegistrationResponse: the
                                    // one-time setup runs only while the logged_in flag is still
                                    // false.
                                    if (Preferences.readFirstTimeLogin(context, "logged_in", false)) {

                                        if (pDialog.isShowing())
                                            pDialog.dismiss();
                                        ShowToast.showSuccessMessage(context,jsonObject.getString("message"), Toast.LENGTH_SHORT);
                                        startHomeActivity();
                                    } else {
                                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                .putString("xmpp_jid", et_username.getText().toString().toLowerCase() + "@" + getResources().getString(R.string.server))
                                                .putString("xmpp_password", et_password.getText().toString())
                                                .putBoolean("xmpp_logged_in", true).apply();
                                        createFolders();

                                        // LoginActivity.this is needed here because inside this
                                        // callback plain this is the anonymous OnReceivingResult.
                                        Intent intent = new Intent(LoginActivity.this, MyFirebaseMessagingService.class);
                                        intent.setAction("com.google.firebase.INSTANCE_ID_EVENT");
                                        startService(intent);

                                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                .putString(StringConstants.SESSION, "session")
                                                .putString(StringConstants.COMPANY_CODE, et_company_code.getText().toString())
                                                .apply();

                                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                .putString(StringConstants.TOKEN, jsonObject.getString("token"))
                                                .apply();

                                        Preferences.writeFirstTimeLogin(context, "logged_in", true);
                                        new fetchInfo().execute(jsonObject.getString("token"));

                                        if (pDialog.isShowing())
                                            pDialog.dismiss();
                                        ShowToast.showSuccessMessage(context,jsonObject.getString("message"), Toast.LENGTH_SHORT);
                                        startHomeActivity();
                                    }
                                } else {
                                    if (pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }
                                    galtenix.org.hrmselfservice.utils.Utils.showGeneralDialog(context, jsonObject.getString("title"),
                                            jsonObject.getString("message"));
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
                            // 4xx replies are logged twice, through the logger and through
                            // ShowLog, and the user sees nothing.
                            NetworkConnection.remoteResponseLogger(remoteResponse);
                            ShowLogToast.ShowLog("remoteResponse 400--->"+remoteResponse);

                        }

                        @Override
                        public void onReceiving500SeriesResponse(RemoteResponse remoteResponse) {
                            // 5xx replies are handled the same way as 4xx: logged twice, nothing
                            // shown.
                            NetworkConnection.remoteResponseLogger(remoteResponse);
                            ShowLogToast.ShowLog("remoteResponse 500--->"+remoteResponse);

                        }

                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the typed credentials against the first record from dbHandler.getAuthCredentials. The
     * UserProfile saved by fetchProfile carries the username, password and code typed at the first
     * login. Only the session flag is set here; no token is stored and no request is made.
     */
    private void loginOffline() {
        pDialog.setMessage("Please wait...");
        pDialog.show();
        // Only index 0 of the returned list is compared; any further records play no part.
        ArrayList<UserProfile> credentials = dbHandler.getAuthCredentials();
        // validateForm runs first and short-circuits. With an empty field and a stored record, the
        // user sees both the field error and "Invalid login credentials.". With an empty field and
        // no record, "No account exists.". Only an exact, case-sensitive match on all three fields
        // logs the user in.
        if(validateForm()
                && (credentials.size() > 0)
                && et_username.getText().toString().equals(credentials.get(0).getUsername())
                && et_password.getText().toString().equals(credentials.get(0).getPassword())
                && et_company_code.getText().toString().equals(credentials.get(0).getCode())) {
                session.setLogin(true);
                if(pDialog.isShowing())
                    pDialog.dismiss();

                ShowToast.showSuccessMessage(context, "User successfully logged in.", Toast.LENGTH_SHORT);
                startHomeActivity();
        } else if(credentials.size() < 1) {
            if (pDialog.isShowing())
                pDialog.dismiss();

            ShowToast.showErrorMessage(context, "No account exists.", Toast.LENGTH_SHORT);
        } else {
            if(pDialog.isShowing())
                pDialog.dismiss();

            ShowToast.showErrorMessage(context, "Invalid login credentials.", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Marks the first empty field with an error and a shake, then returns false, so at most one
     * field is flagged per call. For example, with the username set and the password empty, it
     * returns false without looking at the company code.
     */
    private boolean validateForm() {
        // Loaded fresh on each call and applied to whichever field fails.
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake_error);
        if (TextUtils.isEmpty(et_username.getText().toString())) {
            et_username.setError("Enter username.");
            et_username.startAnimation(shake);
            return false;
        }
        if (TextUtils.isEmpty(et_password.getText().toString())) {
            et_password.setError("Enter password.");
            et_password.startAnimation(shake);
            return false;
        }
        if (TextUtils.isEmpty(et_company_code.getText().toString())) {
            et_company_code.setError("Enter company code.");
            et_company_code.startAnimation(shake);
            return false;
        }

        // Errors are cleared only after all three checks pass, so a field that was corrected
        // earlier keeps its old error until the whole form is valid.
        et_username.setError(null);
        et_password.setError(null);
        et_company_code.setError(null);
        return true;
    }

    /**
     * With function 0 it shows message with a single OK button. Any other value ignores message
     * and offers the offline prompt. An open pDialog is closed first in both cases.
     */
    private void showBasicBuilder(String message, int function) {
        if(pDialog.isShowing()) pDialog.dismiss();
        if(function == 0) {
            builder.setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // do nothing
                        }
                    })
                    .show();
        } else {
            builder.setMessage("It seems no internet connectivity. Proceed with offline login?")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // OK shows pDialog if it is not already showing, then runs loginOffline.
                        // loginOffline sets its own message and closes the dialog on every
                        // outcome.
                        public void onClick(DialogInterface dialog, int id) {
                            if (!pDialog.isShowing())
                                pDialog.show();

                            loginOffline();
                        }
                    })
                    .setNegativeButton("RETRY", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // RETRY repeats the login through loginOnline's direct post, not
                            // through the GetDataAsyncTask broadcast path.
                            loginOnline();
                        }
                    })
                    .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            // do nothing
                        }
                    })
                    .show();
        }
    }

    /**
     * Creates twelve folders under the external storage root for chat media, payslips, tasks and
     * certificates. mkdirs also creates missing parents such as /HRMS/Chats/Media. A folder that
     * already exists is left alone, and a failed mkdirs is only logged with the folder's number.
     */
    private void createFolders() {
        TAG = "createFolders";
        File imagesFolder1 = new File(Environment.getExternalStorageDirectory(),
                "/HRMS/Chats/Media/Images/Sent/");
        File imagesFolder2 = new File(Environment.getExternalStorageDirectory(),
                "/HRMS/Chats/Media/Images/Received/");
        File imagesFolder3 = new File(Environment.getExternalStorageDirectory(),
                "/HRMS/Chats/Media/Documents/Sent/");
        File imagesFolder4 = new File(Environment.getExternalStorageDirectory(),
                "/HRMS/Chats/Media/Documents/Received/");
        File imagesFolder5 = new File(Environment.getExternalStorageDirectory(),
                "/HRMS/App/Payslips/");
        File imagesFolder6 = new File(Environment.getExternalStorageDirectory(),
                "/HRMS/Chats/Media/Chat Profile Photos/");
        // Spelling is exact: Video and Audio use lower-case "sent", while Images and Documents use
        // "Sent". Any code that opens these folders must use the same spelling.
        File imagesFolder7 = new File(Environment.getExternalStorageDirectory(),
                "/HRMS/Chats/Media/Video/sent/");
        File imagesFolder8 = new File(Environment.getExternalStorageDirectory(),
                "/HRMS/Chats/Media/Video/Received/");
        File imagesFolder9 = new File(Environment.getExternalStorageDirectory(),
                "/HRMS/Chats/Media/Audio/sent/");
        File imagesFolder10 = new File(Environment.getExternalStorageDirectory(),
                "/HRMS/Chats/Media/Audio/Received/");
        File imagesFolder11 = new File(Environment.getExternalStorageDirectory(),
                "/HRMS/App/Tasks/");
        File imagesFolder12 = new File(Environment.getExternalStorageDirectory(),
                "/HRMS/App/Certificates/");

        // The numbers in the log messages follow the declaration order above, from 1 for
        // Images/Sent to 12 for Certificates.
        if (!imagesFolder1.exists()) {
            if (!imagesFolder1.mkdirs()) {
                Log.e(TAG, "1 Does not exist. Problem creating it");
            }
        }
        if (!imagesFolder2.exists()) {
            if (!imagesFolder2.mkdirs()) {
                Log.e(TAG, "2 Does not exist. Problem creating it");
            }
        }
        if (!imagesFolder3.exists()) {
            if (!imagesFolder3.mkdirs()) {
                Log.e(TAG, "3 Does not exist. Problem creating it");
            }
        }
        if (!imagesFolder4.exists()) {
            if (!imagesFolder4.mkdirs()) {
                Log.e(TAG, "4 Does not exist. Problem creating it");
            }
        }
        if (!imagesFolder5.exists()) {
            if (!imagesFolder5.mkdirs()) {
                Log.e(TAG, "5 Does not exist. Problem creating it");
            }
        }
        if (!imagesFolder6.exists()) {
            if (!imagesFolder6.mkdirs()) {
                Log.e(TAG, "6 Does not exist. Problem creating it");
            }
        }
        if (!imagesFolder7.exists()) {
            if (!imagesFolder7.mkdirs()) {
                Log.e(TAG, "7 Does not exist. Problem creating it");
            }
        }
        if (!imagesFolder8.exists()) {
            if (!imagesFolder8.mkdirs()) {
                Log.e(TAG, "8 Does not exist. Problem creating it");
            }
        }
        if (!imagesFolder9.exists()) {
            if (!imagesFolder9.mkdirs()) {
                Log.e(TAG, "9 Does not exist. Problem creating it");
            }
        }
        if (!imagesFolder10.exists()) {
            if (!imagesFolder10.mkdirs()) {
                Log.e(TAG, "10 Does not exist. Problem creating it");
            }
        }
        if (!imagesFolder11.exists()) {
            if (!imagesFolder11.mkdirs()) {
                Log.e(TAG, "11 Does not exist. Problem creating it");
            }
        }
        if (!imagesFolder12.exists()) {
            if (!imagesFolder12.mkdirs()) {
                Log.e(TAG, "12 Does not exist. Problem creating it");
            }
        }
    }

    /**
     * Starts the connectivity service if it is not running, opens HomeActivity with the slide
     * transition, and finishes this screen so it is no longer on the back stack.
     */
    private void startHomeActivity() {
        Intent homeActivity = new Intent(context, HomeActivity.class);
        // mServiceIntent targets the same class that CheckService is asked about, so the check and
        // the start refer to one service.
        if (!CheckService.isMyServiceRunning(mConnectivityService.getClass(), this))
            startService(mServiceIntent);
        startActivity(homeActivity);
        // overridePendingTransition has to follow startActivity to apply to the transition it just
        // started.
        overridePendingTransition(R.anim.slide_next_in, R.anim.slide_next_out);
        homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Callbacks already queued, such as the fetch chain's responses, still run after this and
        // keep writing to the database.
        finish();
    }

    /**
     * Clears username and password every time the screen comes to the foreground, including right
     * after onCreate, so the values filled in by rememberLoginCredentials do not stay in the
     * fields. The company code is kept.
     */
    @Override
    protected void onResume() {
        super.onResume();
        et_username.setText("");
        et_password.setText("");

        // The token is read here rather than in onCreate, so each return to the screen picks up a
        // token Firebase may have issued since. It can still be null.
        token = FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * After the default back handling, opens the launcher's home screen in a new task and finishes
     * this activity, which leaves the user on the launcher.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();

    }

    /**
     * Only the sign-in button reaches this method. The dialog is shown even when validateForm
     * fails; it then keeps its previous message, and userLogin's own checks dismiss it when it
     * reaches an empty field.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_signIn:

                if (validateForm()) {
                    progressDialog.setMessage("Please wait...");
                }
                progressDialog.setCancelable(false);
                progressDialog.show();
                updateFCMId();
                break;
        }
    }

    /**
     * Returns true when the manufacturer is "samsung" and the model contains "SM-G900V", or when
     * the model starts with "SM-G900" from any manufacturer, because && binds tighter than ||.
     */
    public static boolean isS5() {
        return (Build.MANUFACTURER.equals("samsung") &&
                Build.MODEL.contains("SM-G900V") ||
                        Build.MODEL.startsWith("SM-G900"));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only writes a log line when the connectivity service is running. The service is not stopped
     * here, so it outlives this activity.
     */
    @Override
    protected void onDestroy() {
        if (CheckService.isMyServiceRunning(mConnectivityService.getClass(), this)) {
            Log.e("onDestroy called", "login activity called");
        }
        super.onDestroy();
    }

    /**
     * First link of a request chain. It queues the profile GET, then at once calls fetchEvents,
     * which calls the next fetcher, and so on down to fetchTrainingHistory. No call waits for a
     * response, so all seven requests are queued almost together and may finish in any order. It
     * runs on fetchInfo's background thread, while Volley delivers each response on the main
     * thread.
     */
    private void fetchProfile(String token) {
        try {
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                    ApiConstants.USER_PROFILE_API + ApiConstants.TOKEN_KEY + token, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        ShowLogToast.ShowLog("profile response-->"+response);
                        // getString turns a numeric 1 into "1", so the success test passes for
                        // either form. The data key must also be present.
                        if (response.getString("success").equals("1") && response.has("data")) {

                            JSONObject data = response.getJSONObject("data");

                            // Built inside the response listener on the main thread; the
                            // credential fields are read when the reply arrives, not when the
                            // request was queued.
                            UserProfile userProfile = new UserProfile();

                            // Parse username, password and code
                            userProfile.setUsername(et_username.getText().toString());
                            userProfile.setPassword(et_password.getText().toString());
                            userProfile.setCode(et_company_code.getText().toString());

                            // Each field from here on uses getString, which throws when the key is
                            // missing. A single missing key ends the method before insertProfile,
                            // so nothing from this reply is stored. A JSON null comes back as the
                            // text "null".
                            userProfile.setParty_id(data.getString("party_id"));
                            userProfile.setSalutation(data.getString("salutation"));
                            userProfile.setFirst_name(data.getString("first_name"));
                            userProfile.setMiddle_name(data.getString("middle_name"));
                            userProfile.setLast_name(data.getString("last_name"));
                            userProfile.setPreferred_name(data.getString("preferred_name"));
                            userProfile.setGender(data.getString("gender"));
                            userProfile.setContact_person(data.getString("contact_person"));
                            userProfile.setDob(data.getString("dob"));
                            userProfile.setNational_id(data.getString("national_id"));
                            userProfile.setCompany_type(data.getString("company_type"));
                            userProfile.setEntity_id(data.getString("entity_id"));
                            userProfile.setPersonal_id(data.getString("personal_id"));
                            userProfile.setAlternate_name(data.getString("alternate_name"));
                            userProfile.setReligion(data.getString("religion"));
                            userProfile.setBlood_group(data.getString("blood_group"));
                            userProfile.setSubcaste(data.getString("subcaste"));
                            userProfile.setMarried(data.getString("married"));
                            userProfile.setSecondment(data.getString("secondment"));
                            userProfile.setSecondment_org_id(data.getString("secondment_org_id"));
                            userProfile.setService_initiation_id(data.getString("service_initiation_id"));
                            userProfile.setRecord_type(data.getString("record_type"));
                            userProfile.setService_type(data.getString("service_type"));
                            userProfile.setOrder_no(data.getString("order_no"));
                            userProfile.setOrder_date(data.getString("order_date"));
                            userProfile.setOrder_source(data.getString("order_source"));
                            userProfile.setOrder_sent_on(data.getString("order_sent_on"));
                            userProfile.setOrder_accepted_on(data.getString("order_accepted_on"));
                            userProfile.setAcknowledge_received_on(data.getString("acknowledge_received_on"));
                            userProfile.setDocument_no(data.getString("document_no"));
                            userProfile.setService_initiation_appoint_id(data.getString("service_initiation_appoint_id"));
                            userProfile.setOrder_reason(data.getString("order_reason"));
                            userProfile.setOrder_reason_type(data.getString("order_reason_type"));
                            userProfile.setService_effected_on(data.getString("service_effected_on"));
                            userProfile.setService_end_on(data.getString("service_end_on"));
                            userProfile.setService_status(data.getString("service_status"));
                            userProfile.setApproval_process_id(data.getString("approval_process_id"));
                            userProfile.setApproval_by(data.getString("approval_by"));
                            userProfile.setApproval_on(data.getString("approval_on"));
                            userProfile.setApproval_reference(data.getString("approval_reference"));
                            userProfile.setWef(data.getString("wef"));
                            userProfile.setWet(data.getString("wet"));
                            userProfile.setAppoint_id(data.getString("appoint_id"));
                            userProfile.setAppointment_type(data.getString("appointment_type"));
                            userProfile.setNature_of_employment(data.getString("nature_of_employment"));
                            userProfile.setProposed_joining_date(data.getString("proposed_joining_date"));
                            userProfile.setDate_of_join(data.getString("date_of_join"));
                            userProfile.setProposed_probation_end_date(data.getString("proposed_probation_end_date"));
                            userProfile.setRevised_probation_end_date(data.getString("revised_probation_end_date"));
                            userProfile.setProbation_end_date(data.getString("probation_end_date"));
                            userProfile.setConfirmation_on(data.getString("confirmation_on"));
                            userProfile.setEstimated_retirement_date(data.getString("estimated_retirement_date"));
                            userProfile.setRevised_retirement_date(data.getString("revised_retirement_date"));
                            userProfile.setEstimated_date_of_exit(data.getString("estimated_date_of_exit"));
                            userProfile.setDate_of_exit(data.getString("date_of_exit"));
                            userProfile.setExit_type(data.getString("exit_type"));
                            userProfile.setExit_reason(data.getString("exit_reason"));
                            userProfile.setJoining_position(data.getString("joining_position"));
                            userProfile.setJoining_entity_id(data.getString("joining_entity_id"));
                            userProfile.setJoining_entity_structure_id(data.getString("joining_entity_structure_id"));
                            userProfile.setJoining_sub_grade(data.getString("joining_sub_grade"));
                            userProfile.setCurrent_position(data.getString("current_position"));
                            userProfile.setCurrent_entity_structure_id(data.getString("current_entity_structure_id"));
                            userProfile.setCurrent_sub_grade(data.getString("current_sub_grade"));
                            userProfile.setRecruitment_id(data.getString("recruitment_id"));
                            userProfile.setFinal_settlement_status(data.getString("final_settlement_status"));
                            userProfile.setRemark(data.getString("remark"));
                            userProfile.setReappoint_id(data.getString("reappoint_id"));
                            userProfile.setService_id(data.getString("service_id"));
                            // These seven keys are optional: a missing key stores "-" instead of
                            // throwing.
                            userProfile.setEmail(data.has("email") ? data.getString("email") : "-");
                            userProfile.setPhone_no(data.has("phone_no") ? data.getString("phone_no") : "-");
                            userProfile.setNssf(data.has("nssf") ? data.getString("nssf") : "-");
                            userProfile.setNhif(data.has("nhif") ? data.getString("nhif") : "-");
                            userProfile.setKra(data.has("kra_pin") ? data.getString("kra_pin") : "-");
                            userProfile.setGrade(data.has("grade") ? data.getString("grade") : "-");
                            userProfile.setDepartment(data.has("department") ? data.getString("department") : "-");

                            String firstName = data.getString("first_name");
                            String lastName = data.getString("last_name");
                            // Takes the first character of each name and skips an empty one. For
                            // example, "Mary" and "Kim" give "MK", and "Mary" with "" gives "M".
                            String initials = (firstName.isEmpty() ? "" : firstName.substring(0, 1)) +
                                    (lastName.isEmpty() ? "" : lastName.substring(0, 1));
                            Preferences.writeInitials(context, "initials", initials);

                            // The profile row is written before dependants and qualifications, so
                            // an error in those lists leaves the profile saved.
                            Log.e("fetchProfile", "insert profile: " + dbHandler.insertProfile(userProfile));

                            // Each dependant is inserted as soon as it is parsed. A missing key in
                            // item i stops the loop, so items 0 to i-1 stay stored, and the rest
                            // are skipped along with all qualifications.
                            if (data.has("dependants")) { // Store list of dependants
                                JSONArray depJsonArray = data.getJSONArray("dependants");
                                for (int i = 0; i < depJsonArray.length(); i++) {
                                    JSONObject item = depJsonArray.getJSONObject(i);
                                    Dependants dependants = new Dependants();
                                    dependants.setParty_id(item.getString("party_id"));
                                    dependants.setBlood_relation(item.getString("blood_relation"));
                                    dependants.setFull_name(item.getString("full_name"));
                                    dependants.setGender(item.getString("gender"));
                                    dependants.setDob(item.getString("dob"));

                                    Log.e("fetchProfile", "insert dependant: " + dbHandler.insertDependant(dependants));
                                }
                            } else {
                                Log.e("fetchProfile", "no dependants");
                            }

                            // Each qualification needs all 22 keys. The first missing key ends the
                            // loop with earlier items already inserted.
                            if (data.has("qualifications")) { // Store list of qualifications
                                JSONArray quaJsonArray = data.getJSONArray("qualifications");
                                for (int i = 0; i < quaJsonArray.length(); i++) {
                                    JSONObject item = quaJsonArray.getJSONObject(i);
                                    Qualifications qualifications = new Qualifications();
                                    qualifications.setId(item.getString("id"));
                                    qualifications.setRecord_type(item.getString("record_type"));
                                    qualifications.setYear_of_passing(item.getString("year_of_passing"));
                                    qualifications.setAtempt_to_pass(item.getString("atempt_to_pass"));
                                    qualifications.setNo_of_unit(item.getString("no_of_unit"));
                                    qualifications.setUom(item.getString("uom"));
                                    qualifications.setGrade_obtained(item.getString("grade_obtained"));
                                    qualifications.setPercentage_of_score(item.getString("percentage_of_score"));
                                    qualifications.setGrade_in_equivalant_scale(item.getString("grade_in_equivalant_scale"));
                                    qualifications.setAttending_mode(item.getString("attending_mode"));
                                    qualifications.setUniversity(item.getString("university"));
                                    qualifications.setInstitute(item.getString("institute"));
                                    qualifications.setSponsor(item.getString("sponsor"));
                                    qualifications.setCourse_type(item.getString("course_type"));
                                    qualifications.setCourse_nature(item.getString("course_nature"));
                                    qualifications.setRecord_on(item.getString("record_on"));
                                    qualifications.setVerified_on(item.getString("verified_on"));
                                    qualifications.setEqal_id(item.getString("eqal_id"));
                                    qualifications.setPer_party_id(item.getString("per_party_id"));
                                    qualifications.setQualification_id(item.getString("qualification_id"));
                                    qualifications.setShort_name(item.getString("short_name"));
                                    qualifications.setDescription(item.getString("description"));

                                    Log.e("fetchProfile", "insert qualification: " + dbHandler.insertQualification(qualifications));
                                }
                            } else {
                                Log.e("fetchProfile", "no qualifications");
                            }
                        } else {
                            // On a failure reply only the server message is logged. If message is
                            // also missing, getString throws and the catch logs that instead.
                            Log.e("fetchProfile", response.getString("message"));
                        }
                    } catch (JSONException e) {
                        Log.e("fetchProfile", "JSONException: " + e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("fetchProfile", "VolleyError: " +error);
                }
            });

            jsObjRequest.setRetryPolicy(galtenix.org.hrmselfservice.utils.Utils.getRetryPolicy());

            // Access the RequestQueue through your singleton class.
            MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);

        } catch (Exception e) {
            Log.e("fetchProfile", "Exception: " + e);
        }
        // Called right after queuing, not from the listener, so the next request does not depend
        // on this one succeeding. It also runs when building this request threw.
        fetchEvents(token);
    }

    /**
     * Downloads the event list, inserts one Events record per array entry, then passes the token
     * on to fetchLeaveTypes.
     */
    private void fetchEvents(String token) {
        try {
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                    ApiConstants.LIST_EVENT_API + ApiConstants.TOKEN_KEY + token, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getString("success").equals("1") && response.has("data")) {
                            // Each entry needs all nine keys. The first missing key ends the loop,
                            // and earlier events stay inserted.
                            JSONArray dateJSONArray = response.getJSONArray("data");
                            for (int i = 0; i < dateJSONArray.length(); i++) {
                                JSONObject jsonObject = dateJSONArray.getJSONObject(i);

                                Events event = new Events();
                                event.setEvent_id(jsonObject.getString("event_id"));
                                event.setEvent_title(jsonObject.getString("event_title"));
                                event.setStart_time(jsonObject.getString("start_time"));
                                event.setEnd_time(jsonObject.getString("end_time"));
                                event.setVenue(jsonObject.getString("venue"));
                                event.setEvent_type(jsonObject.getString("event_type"));
                                event.setColor_code(jsonObject.getString("color_code"));
                                event.setCreated_date(jsonObject.getString("created_date"));
                                event.setCreated_by(jsonObject.getString("created_by"));

                                Log.e("fetchEvents", "insert event: " + dbHandler.insertEvent(event));
                            }
                        } else {
                            Log.e("fetchEvents", response.getString("message"));
                        }
                    } catch (JSONException e) {
                        Log.e("fetchEvents", "JSONException: " + e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("fetchEvents", "VolleyError: " +error);
                }
            });

            jsObjRequest.setRetryPolicy(galtenix.org.hrmselfservice.utils.Utils.getRetryPolicy());

            // Access the RequestQueue through your singleton class.
            MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            Log.e("fetchEvents", "Exception: " + e);
        }
        fetchLeaveTypes(token);
    }

    /**
     * Stores each leave type's id, short name and name, then continues with fetchLeaveTypes'
     * successor, fetchLeaveHistory.
     */
    private void fetchLeaveTypes(String token) {
        try {
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                    ApiConstants.LEAVE_TYPE_API + ApiConstants.TOKEN_KEY + token, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getString("success").equals("1") && response.has("data")) {

                            JSONArray items = response.getJSONArray("data");

                            for (int i = 0; i < items.length(); i++) {
                                JSONObject jsonObject = items.getJSONObject(i);

                                LeaveTypes leaveTypes = new LeaveTypes();
                                leaveTypes.setLeave_id(jsonObject.getString("leave_id"));
                                leaveTypes.setShort_name(jsonObject.getString("short_name"));
                                leaveTypes.setLeave_name(jsonObject.getString("leave_name"));

                                Log.e("fetchLeaveTypes", "insert leave type: " + dbHandler.insertLeaveTypes(leaveTypes));
                            }
                        } else {
                            Log.e("fetchLeaveTypes", response.getString("message"));
                        }
                    } catch (JSONException e) {
                        Log.e("fetchLeaveTypes", "JSONException: " + e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("fetchLeaveTypes", "VolleyError: " +error);
                }
            });

            jsObjRequest.setRetryPolicy(galtenix.org.hrmselfservice.utils.Utils.getRetryPolicy());

            // Access the RequestQueue through your singleton class.
            MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            Log.e("fetchLeaveTypes", "Exception: " + e);
        }
        fetchLeaveHistory(token);
    }

    /**
     * Copies each leave request, with its dates, approver and leave type, into the database, then
     * continues with fetchTrainingCalendar.
     */
    private void fetchLeaveHistory(String token) {
        try {
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                    ApiConstants.LEAVE_HISTORY_API + ApiConstants.TOKEN_KEY + token, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getString("success").equals("1") && response.has("data")) {
                            JSONArray items = response.getJSONArray("data");

                            for (int i = 0; i < items.length(); i++) {
                                JSONObject jsonObject = items.getJSONObject(i);

                                LeaveHistory leaveHistory = new LeaveHistory();

                                // All 31 keys are required. A missing key in any entry stops the
                                // loop at that entry, and earlier entries stay stored.
                                leaveHistory.setLeave_request_id(jsonObject.getString("leave_request_id"));
                                leaveHistory.setRecord_type(jsonObject.getString("record_type"));
                                leaveHistory.setRequest_type(jsonObject.getString("request_type"));
                                leaveHistory.setRequest_on(jsonObject.getString("request_on"));
                                leaveHistory.setReference_no(jsonObject.getString("reference_no"));
                                leaveHistory.setOrder_reference_no(jsonObject.getString("order_reference_no"));
                                leaveHistory.setOrder_reference_date(jsonObject.getString("order_reference_date"));
                                leaveHistory.setParty_id(jsonObject.getString("party_id"));
                                leaveHistory.setApplied_from(jsonObject.getString("applied_from"));
                                leaveHistory.setUnit_on_start(jsonObject.getString("unit_on_start"));
                                leaveHistory.setApplied_to(jsonObject.getString("applied_to"));
                                leaveHistory.setUnit_on_end(jsonObject.getString("unit_on_end"));
                                leaveHistory.setApproved_from(jsonObject.getString("approved_from"));
                                leaveHistory.setApproved_to(jsonObject.getString("approved_to"));
                                leaveHistory.setUsed_from(jsonObject.getString("used_from"));
                                leaveHistory.setUsed_to(jsonObject.getString("used_to"));
                                leaveHistory.setReason(jsonObject.getString("reason"));
                                leaveHistory.setReason_type(jsonObject.getString("reason_type"));
                                leaveHistory.setContact_id(jsonObject.getString("contact_id"));
                                leaveHistory.setSpecific_contact(jsonObject.getString("specific_contact"));
                                leaveHistory.setWork_handover_to(jsonObject.getString("work_handover_to"));
                                leaveHistory.setEmployee_to_notified(jsonObject.getString("employee_to_notified"));
                                leaveHistory.setAllowance_claim_id(jsonObject.getString("allowance_claim_id"));
                                leaveHistory.setHow_to_adjust_excess_leave(jsonObject.getString("how_to_adjust_excess_leave"));
                                leaveHistory.setLr_id(jsonObject.getString("lr_id"));
                                leaveHistory.setApprover_opted(jsonObject.getString("approver_opted"));
                                leaveHistory.setApprover_id(jsonObject.getString("approver_id"));
                                leaveHistory.setApprover_email(jsonObject.getString("approver_email"));
                                leaveHistory.setUnit_on_all_days(jsonObject.getString("unit_on_all_days"));
                                leaveHistory.setLeave_id(jsonObject.getString("leave_id"));
                                leaveHistory.setLeave_name(jsonObject.getString("leave_name"));

                                Log.e("fetchLeaveHistory", "insert leave history: " + dbHandler.insertLeaveHistory(leaveHistory));
                            }
                        } else {
                            Log.e("fetchLeaveHistory", response.getString("message"));
                        }
                    } catch (JSONException e) {
                        Log.e("fetchLeaveHistory", "JSONException: " + e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("fetchLeaveHistory", "VolleyError: " +error);
                }
            });

            jsObjRequest.setRetryPolicy(galtenix.org.hrmselfservice.utils.Utils.getRetryPolicy());

            // Access the RequestQueue through your singleton class.
            MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            Log.e("fetchLeaveHistory", "Exception: " + e);
        }
        fetchTrainingCalendar(token);
    }

    /**
     * Stores scheduled courses with their dates, location and description, then continues with
     * fetchTrainingCourses.
     */
    private void fetchTrainingCalendar(String token) {
        try {
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                    ApiConstants.TRAINING_CALENDAR_API + ApiConstants.TOKEN_KEY + token, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getString("success").equals("1") && response.has("data")) {

                            JSONArray items = response.getJSONArray("data");

                            for (int i = 0; i < items.length(); i++) {
                                JSONObject jsonObject = items.getJSONObject(i);

                                TrainingCalendar trainingCalendar = new TrainingCalendar();
                                trainingCalendar.setCourse_id(jsonObject.getString("course_id"));
                                trainingCalendar.setCourse_name(jsonObject.getString("course_name"));
                                trainingCalendar.setStart_date(jsonObject.getString("start_date"));
                                trainingCalendar.setEnd_date(jsonObject.getString("end_date"));
                                trainingCalendar.setLocation(jsonObject.getString("location"));
                                trainingCalendar.setDescription(jsonObject.getString("description"));

                                Log.e("fetchTrainingCalendar", "insert training calendar: " + dbHandler.insertTrainingCalendar(trainingCalendar));
                            }
                        } else {
                            Log.e("fetchTrainingCalendar", response.getString("message"));
                        }
                    } catch (JSONException e) {
                        Log.e("fetchTrainingCalendar", "JSONException: " + e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("fetchTrainingCalendar", "VolleyError: " +error);
                }
            });

            jsObjRequest.setRetryPolicy(galtenix.org.hrmselfservice.utils.Utils.getRetryPolicy());

            // Access the RequestQueue through your singleton class.
            MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            Log.e("fetchTrainingCalendar", "Exception: " + e);
        }
        fetchTrainingCourses(token);
    }

    /**
     * Stores the course catalogue of ids, short names and descriptions, then continues with
     * fetchTrainingHistory.
     */
    private void fetchTrainingCourses(String token) {
        try {
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                    ApiConstants.TRAINING_COURSES_API + ApiConstants.TOKEN_KEY + token, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getString("success").equals("1") && response.has("data")) {

                            JSONArray items = response.getJSONArray("data");

                            for (int i = 0; i < items.length(); i++) {
                                JSONObject jsonObject = items.getJSONObject(i);

                                TrainingCourses trainingCourses = new TrainingCourses();
                                trainingCourses.setId(jsonObject.getString("id"));
                                trainingCourses.setShort_name(jsonObject.getString("short_name"));
                                trainingCourses.setDescription(jsonObject.getString("description"));

                                Log.e("fetchTrainingCourses", "insert training course: " + dbHandler.insertTrainingCourses(trainingCourses));
                            }
                        } else {
                            Log.e("fetchTrainingCourses", response.getString("message"));
                        }
                    } catch (JSONException e) {
                        Log.e("fetchTrainingCourses", "JSONException: " + e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("fetchTrainingCourses", "VolleyError: " +error);
                }
            });

            jsObjRequest.setRetryPolicy(galtenix.org.hrmselfservice.utils.Utils.getRetryPolicy());

            // Access the RequestQueue through your singleton class.
            MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            Log.e("fetchTrainingCourses", "Exception: " + e);
        }
        fetchTrainingHistory(token);
    }

    /**
     * Last network link of the chain. It stores training requests with their period, status and
     * recommendation flag, 12 keys per entry.
     */
    private void fetchTrainingHistory(String token) {
        try {
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                    ApiConstants.TRAINING_HISTORY_API + ApiConstants.TOKEN_KEY + token, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getString("success").equals("1") && response.has("data")) {

                            JSONArray items = response.getJSONArray("data");

                            for (int i = 0; i < items.length(); i++) {
                                JSONObject jsonObject = items.getJSONObject(i);

                                TrainingHistory trainingHistory = new TrainingHistory();
                                trainingHistory.setId(jsonObject.getString("id"));
                                trainingHistory.setEntity_id(jsonObject.getString("entity_id"));
                                trainingHistory.setRequest_type(jsonObject.getString("request_type"));
                                trainingHistory.setReference_no(jsonObject.getString("reference_no"));
                                trainingHistory.setCourse_id(jsonObject.getString("course_id"));
                                trainingHistory.setRequest_by(jsonObject.getString("request_by"));
                                trainingHistory.setRequest_on(jsonObject.getString("request_on"));
                                trainingHistory.setGroup_id(jsonObject.getString("group_id"));
                                trainingHistory.setProbable_period_from(jsonObject.getString("probable_period_from"));
                                trainingHistory.setProbable_period_to(jsonObject.getString("probable_period_to"));
                                trainingHistory.setStatus(jsonObject.getString("status"));
                                trainingHistory.setIs_recomended(jsonObject.getString("is_recomended"));

                                Log.e("fetchTrainingHistory", "insert training history: " + dbHandler.insertTrainingHistory(trainingHistory));
                            }
                        } else {
                            Log.e("fetchTrainingHistory", response.getString("message"));
                        }
                    } catch (JSONException e) {
                        Log.e("fetchTrainingHistory", "JSONException: " + e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("fetchTrainingHistory", "VolleyError: " +error);
                }
            });

            jsObjRequest.setRetryPolicy(galtenix.org.hrmselfservice.utils.Utils.getRetryPolicy());

            // Access the RequestQueue through your singleton class.
            MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            Log.e("fetchTrainingHistory", "Exception: " + e);
        }
        // Calendar setup runs here only when laterThanLollipop() is false. In that case
        // checkPermissions requested nothing, so onRequestPermissionsResult never runs. This call
        // happens on fetchInfo's background thread.
        if(!galtenix.org.hrmselfservice.utils.Utils.laterThanLollipop()) {
            fethAllCalendars();
        }
    }

    /**
     * Looks for a device calendar whose display name equals the hrms_calendar string and creates
     * one when none matches. Nothing happens unless both calendar permissions are granted.
     */
    private void fethAllCalendars() {
        // checkSelfPermission returns 0 for granted and -1 for denied, so the bitwise OR is 0 only
        // when both are granted: 0|0 = 0, while 0|-1 = -1.
        if((ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) |
                ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)) == 0) {

            Uri calUri = CalendarContract.Calendars.CONTENT_URI;

            // Projection order matters here: cursor column 1 is CALENDAR_DISPLAY_NAME, which the
            // loop compares.
            Cursor cursor = getContentResolver().query(calUri, new String[]{
                            CalendarContract.Calendars._ID,
                            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                            CalendarContract.Calendars.VISIBLE },
                    null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // The loop stops at the first matching row. A non-matching row that is also
                    // the last row triggers creation. For rows "Personal" and "Work", the second
                    // pass sees isLast and creates the calendar. A match anywhere, including the
                    // last row, ends the loop without creating one.
                    while (cursor.moveToNext() && !cursor.getString(1).equals(getString(R.string.hrms_calendar))) {
                        if (cursor.isLast()) {
                            createNewLocalCalendar();
                        }
                    }
                } else {
                    // An empty calendar table also leads to creation.
                    createNewLocalCalendar();
                }

                // The cursor is closed in both branches; with a null cursor nothing is queried
                // further and nothing is created.
                cursor.close();
            }
        }
    }

    /**
     * AsyncQueryHandler that runs the calendar insert on a worker thread and calls
     * onInsertComplete on the thread that built it, which is the main thread via initWidgets. As a
     * static nested class it has no implicit reference to LoginActivity; it keeps the context only
     * in its own field.
     */
    private static class CreateNewCalendar extends AsyncQueryHandler{

        Context context;

        CreateNewCalendar(ContentResolver cr, Context context) {
            super(cr);
            this.context = context;
        }

        @Override
        protected void onInsertComplete(int token, Object cookie, Uri uri) {
            super.onInsertComplete(token, cookie, uri);

            // Token 0 matches the value createNewLocalCalendar passes to startInsert, so each
            // finished calendar insert is logged.
            if (token ==0)
                Log.e("CreateNewCalendar", "onInsertComplete");
        }
    }

    /**
     * Builds a local calendar owned by the app's account name, visible and synced, with the
     * hrms_calendar string as both name and display name, then inserts it asynchronously through
     * createCreateNewCalendar.
     */
    public void createNewLocalCalendar() {

        Uri calUri = CalendarContract.Calendars.CONTENT_URI;

        ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Calendars.ACCOUNT_NAME, "galtenix.org.hrmselfservice");
        // ACCOUNT_TYPE_LOCAL keeps the calendar on the device only. The same account name and type
        // must be repeated in the URI parameters below for the provider to accept the sync-adapter
        // insert.
        cv.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        cv.put(CalendarContract.Calendars.NAME, getString(R.string.hrms_calendar));
        cv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, getString(R.string.hrms_calendar));
        cv.put(CalendarContract.Calendars.CALENDAR_COLOR, R.color.colorAccent);
        // Owner access lets the app add and edit events in this calendar.
        cv.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        cv.put(CalendarContract.Calendars.OWNER_ACCOUNT, "galtenix.org.hrmselfservice");

        // VISIBLE and SYNC_EVENTS set to 1 make the calendar show in calendar apps and keep its
        // events stored on the device.
        cv.put(CalendarContract.Calendars.VISIBLE, 1);
        cv.put(CalendarContract.Calendars.SYNC_EVENTS, 1);

        // Insert as a sync adapter so a local calendar can be created
        calUri = calUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "galtenix.org.hrmselfservice")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();

        // Token 0 and cookie -1 are passed back to onInsertComplete. The insert runs off the
        // calling thread, and createCreateNewCalendar must already have been built by initWidgets.
        createCreateNewCalendar.startInsert(0, -1, calUri, cv);
    }

    /**
     * Background task whose only work is starting the fetch chain with the login token. It returns
     * an empty string, and the progress and post-execute hooks only call super.
     */
    private class fetchInfo extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // A missing, null or empty token skips the whole chain, including the calendar setup
            // at its end.
            if (params.length >= 1) {
                if (params[0] != null && !params[0].equals(""))
                    fetchProfile(params[0]);
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
