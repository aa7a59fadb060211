/*
 * Shows the signed-in employee's service record by requesting the user profile over the network
 * and filling seven text views with the returned fields. The auth token stored in preferences is
 * appended to the request URL. Startup runs in a fixed order: onCreate sets the layout, setToolbar
 * builds the custom action bar and stores context, initComponents binds the views, and
 * setServiceRecordData then sends the request. The response handler also derives the user's
 * initials and saves them back to preferences for the toolbar. The userProfile list is shared by
 * the network callback and the nested database task, and both read its first entry to fill the
 * screen.
 */
package galtenix.org.hrmselfservice.activities.service_record;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.adapters.DependantsAdapter;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.Dependants;
import galtenix.org.hrmselfservice.models.UserProfile;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.Utils;

/**
 * Extends BaseTimerActivity, so any lifecycle behaviour from that base class applies here as well;
 * this class itself only overrides onCreate, onResume, onBackPressed and onOptionsItemSelected.
 */
public class ServiceRecordActivity extends BaseTimerActivity {

    private LinearLayout ll_dependants;
    private RecyclerView rv_dependants;
    private SwipeRefreshLayout srl_dependants, srl_empty_dependants;
    private View v_dependants;
    /**
     * Assigned in setToolbar rather than onCreate, so it stays null until setToolbar has run;
     * setToolbar calls initComponents and setServiceRecordData only after this assignment.
     */
    private Context context;
    private ArrayList<Dependants> dependants;
    private DependantsAdapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressDialog pDialog;
    private AlertDialog.Builder builder;

    TextView tv_nature_of_employment, tv_date_of_join, tv_joining_position, tv_current_position, tv_branch, tv_department, tv_grade, tv_date_of_retirement;
    /**
     * Database helper created in initComponents; the nested fetchProfile task reads the stored
     * profile through it, so it must exist before that task runs.
     */
    private HRMSDBHandler handler;
    /**
     * Shared between the network response handler and fetchProfile; both append to it and then
     * display whatever sits at index 0.
     */
    private ArrayList<UserProfile> userProfile = new ArrayList<>();
    UserProfile userProfiles;

    /**
     * setContentView must run before setToolbar, because setToolbar and initComponents look up
     * views that exist only once the layout is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_record);
        setToolbar();
    }

    /* method declaration for setting the custom toolbar */
    private void setToolbar() {
        //toolbar settings
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar here; getSupportActionBar returns it from
        // this point on.
        setSupportActionBar(toolbar);
        // Set before initComponents and setServiceRecordData are called below, since both pass
        // context to their helpers.
        context = this;
        if (getSupportActionBar() != null) {
            // Custom view on, built-in title off, so only the inflated custom_toolbar_for_all
            // layout shows in the bar.
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so its own root layout params are ignored; the action bar
            // applies its own when setCustomView attaches it.
            View customView = inflater.inflate(R.layout.custom_toolbar_for_all, null);

            getSupportActionBar().setCustomView(customView);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            // The rotating image is looked up on the toolbar itself, while the avatar and initials
            // are looked up on customView, since they live in the inflated custom layout.
            ImageView testImage = (ImageView) toolbar.findViewById(R.id.iv_test);
            CircleImageView imageView = (CircleImageView) customView.findViewById(R.id.iv_user_image);

            Utils.loadAvatar(context, imageView);

            TextView tv_initials = (TextView) customView.findViewById(R.id.tv_initials);

            String initials = (Preferences.readInitials(context, "initials", "-"));

            tv_initials.setText(initials);

            // setMargins takes pixels, so the 111 and 47 offsets are raw pixel values that do not
            // scale with screen density.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) testImage.getLayoutParams();
            params.setMargins(111, 47, 0, 0); //substitute parameters for left, top, right, bottom
            testImage.setLayoutParams(params);

            testImage.startAnimation(animation);
        }

        /* method calls */
        initComponents();
        // The argument 1 turns on the error log and the "No profile was found." dialog inside
        // setServiceRecordData; every shown call passes 1.
        setServiceRecordData(1);
    }

    /* method declaration for retrieving the service record data */
    private void setServiceRecordData(final int fromActivity) {

        // This outer catch only covers building and queuing the request; failures inside the
        // callbacks occur later on the response path and are handled there.
        try {

            final HRMSDBHandler dbHandler = new HRMSDBHandler(context);

            // If no token is stored, the default text "null" is appended to the URL instead, and
            // the server decides how to answer.
            String getAuthToken = Preferences.readAuthToken(context, "auth_token", "null");

            // A GET with a null body; the token is carried only in the query string built from
            // USER_PROFILE_API and TOKEN_KEY. Volley delivers both listeners on the main thread,
            // so the callbacks can set text views directly.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                    ApiConstants.USER_PROFILE_API + ApiConstants.TOKEN_KEY + getAuthToken, null, new
                    Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                ShowLogToast.ShowLog("respone1-->" + response);

                                if (response.getString("success").equals("1") && response.has("data")) {
                                        JSONObject data = response.getJSONObject("data");

                                        UserProfile userProfiles;

                                        // Only seven fields are copied from "data"; getters for
                                        // other fields, such as salutation or phone number, return
                                        // whatever UserProfile holds by default.
                                        userProfiles = new UserProfile();
                                        userProfiles.setNature_of_employment(data.getString
                                                ("nature_of_employment"));
                                        userProfiles.setDate_of_join(data.getString("date_of_join"));
                                        userProfiles.setJoining_position(data.getString
                                                ("joining_position"));
                                        userProfiles.setCurrent_position(data.getString
                                                ("current_position"));
                                        userProfiles.setEstimated_retirement_date(data.getString
                                                ("estimated_retirement_date"));
                                        userProfiles.setDepartment(data.getString("department"));
                                        userProfiles.setGrade(data.getString("grade"));

                                        // The new profile is appended, not swapped in, so the
                                        // views below read index 0, the first profile added to the
                                        // shared list.
                                        userProfile.add(userProfiles);

                                        ShowLogToast.ShowLog("getSalutation-->" + userProfile
                                                .get(0).getSalutation());

                                        // Each view below follows the same rule: a value that is
                                        // null, empty, or the literal text "null" is shown as "-".
                                        // For example, a grade of "null" in the JSON shows "-",
                                        // while "G5" shows "G5". tv_branch is never set here.
                                        if (userProfile.size() > 0) {
                                            tv_nature_of_employment.setText(userProfile.get(0)
                                                    .getNature_of_employment() != null &&
                                                    !userProfile.get(0).getNature_of_employment()
                                                            .equals("") &&
                                                    !userProfile.get(0).getNature_of_employment()
                                                            .equals("null") ? userProfile.get(0)
                                                    .getNature_of_employment() : "-");
                                            tv_date_of_join.setText(userProfile.get(0)
                                                    .getDate_of_join() != null &&
                                                    !userProfile.get(0).getDate_of_join().equals
                                                            ("") &&
                                                    !userProfile.get(0).getDate_of_join().equals
                                                            ("null") ? userProfile.get(0)
                                                    .getDate_of_join() : "-");
                                            tv_joining_position.setText(userProfile
                                                    .get(0).getJoining_position() != null &&
                                                    !userProfile.get(0).getJoining_position()
                                                            .equals("") &&
                                                    !userProfile.get(0).getJoining_position()
                                                            .equals("null") ? userProfile.get(0)
                                                    .getJoining_position() : "-");
                                            tv_current_position.setText(userProfile
                                                    .get(0).getCurrent_position() != null &&
                                                    !userProfile.get(0).getCurrent_position()
                                                            .equals("") &&
                                                    !userProfile.get(0).getCurrent_position()
                                                            .equals("null") ? userProfile.get(0)
                                                    .getCurrent_position() : "-");
                                            // The retirement view is filled from the
                                            // estimated_retirement_date field, using the same dash
                                            // rule.
                                            tv_date_of_retirement.setText(userProfile.get(0)
                                                    .getEstimated_retirement_date() != null &&
                                                    !userProfile.get(0)
                                                            .getEstimated_retirement_date().equals
                                                            ("") &&
                                                    !userProfile.get(0)
                                                            .getEstimated_retirement_date().equals
                                                            ("null") ? userProfile.get(0)
                                                    .getEstimated_retirement_date() : "-");
                                            tv_department.setText(userProfile
                                                    .get(0).getDepartment() != null &&
                                                    !userProfile.get(0).getDepartment
                                                            ().equals("") &&
                                                    !userProfile.get(0).getDepartment
                                                            ().equals("null") ? userProfile.get(0)
                                                    .getDepartment() : "-");
                                            tv_grade.setText(userProfile
                                                    .get(0).getGrade() != null &&
                                                    !userProfile.get(0).getGrade
                                                            ().equals("") &&
                                                    !userProfile.get(0).getGrade
                                                            ().equals("null") ? userProfile.get(0)
                                                    .getGrade() : "-");
                                        }


                                        ShowLogToast.ShowLog("--" + userProfile.get(0).getPhone_no() + "getSalutation" + userProfile.get(0).getSalutation() + "-" + userProfile.get(0).getMiddle_name());


                                        // Math.min keeps substring in range when a name is empty:
                                        // "Ann" gives "A", while "" gives substring(0, 0), which
                                        // is "". So "Ann" and "Lee" give "AL", and an empty first
                                        // name with "Lee" gives "L".
                                        String fn = data.getString("first_name").substring(0, Math.min(1, data.getString("first_name").length()));
                                        String ln = data.getString("last_name").substring(0, Math.min(1, data.getString("last_name").length()));

                                        String initials = fn + ln;

                                        // Saved under the same "initials" key that setToolbar
                                        // reads, so the toolbar shows the new initials the next
                                        // time it is built, not on the current screen.
                                        Preferences.writeInitials(context, "initials", initials);

                                } else if (fromActivity == 1)
                                    Utils.showGeneralDialog(context, response.getString("title"), "No profile was found.");

                            } catch (JSONException jsonException) {

                                // JSON errors are only logged; the views keep their layout text
                                // and no dialog appears.
                                if (fromActivity == 1)
                                    Log.e("setServiceRecordData", "JSONException: " +
                                            jsonException);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // NoConnectionError is checked before NetworkError because in Volley it is a
                    // subclass of NetworkError; this order logs it under the TimeoutError label.
                    // Every branch only logs, and the user sees no message.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError)
                        Log.e("setServiceRecordData", "TimeoutError: " + error);

                    else if (error instanceof AuthFailureError)
                        Log.e("setServiceRecordData", "AuthFailureError: " + error);

                    else if (error instanceof ServerError)
                        Log.e("setServiceRecordData", "ServerError: " + error);

                    else if (error instanceof NetworkError)
                        Log.e("setServiceRecordData", "NetworkError: " + error);

                    else if (error instanceof ParseError)
                        Log.e("setServiceRecordData", "ParseError: " + error);
                }
            });

            // Set the retry policy
            jsObjRequest.setRetryPolicy(Utils.getRetryPolicy());
            // Add the request to the RequestQueue.
            MySingleton.getInstance(context).addToRequestQueue(jsObjRequest);

        } catch (Exception exception) {
            // Reached only by exceptions raised while the request is built or queued; nothing is
            // shown to the user.
            if (fromActivity == 1)
                Log.e("setServiceRecordData", "Exception: " + exception);
        }
    }

    /* method declaration for displaying a dialog */
    private void showBasicBuilder(String message) {
        // Both swipe spinners are stopped before the dialog opens, so neither keeps spinning
        // behind it. This requires builder and both swipe layouts to be set up beforehand.
        if (srl_dependants.isRefreshing())
            srl_dependants.setRefreshing(false);
        if (srl_empty_dependants.isRefreshing())
            srl_empty_dependants.setRefreshing(false);
        // Android dismisses the dialog on either button, so CANCEL needs no code of its own.
        builder.setMessage(message)
                .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The refresh is posted to the layout's message queue, so the spinner is
                        // set and the request sent after the click handling finishes. If both
                        // layouts are visible, two requests go out.
                        if (srl_dependants.isShown())
                            srl_dependants.post(new Runnable() {
                                @Override
                                public void run() {
                                    srl_dependants.setRefreshing(true);
                                    setServiceRecordData(1);
                                }
                            });

                        if (srl_empty_dependants.isShown())
                            srl_empty_dependants.post(new Runnable() {
                                @Override
                                public void run() {
                                    srl_empty_dependants.setRefreshing(true);
                                    // make jsonobject request
                                    setServiceRecordData(1);
                                }
                            });
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    // Intentionally empty: CANCEL only closes the dialog and leaves the screen as
                    // it is.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /* method declaration for initializing the components */
    private void initComponents() {

        // Must run after setContentView; findViewById returns null for any id that is missing from
        // activity_service_record.
        tv_nature_of_employment = (TextView) findViewById(R.id.tv_nature_of_employment);
        tv_date_of_join = (TextView) findViewById(R.id.tv_date_of_join);
        tv_joining_position = (TextView) findViewById(R.id.tv_joining_position);
        tv_current_position = (TextView) findViewById(R.id.tv_current_position);
        tv_branch = (TextView) findViewById(R.id.tv_branch);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_date_of_retirement = (TextView) findViewById(R.id.tv_date_of_retirement);
        // Created with the context set in setToolbar, which is why initComponents is called only
        // after that assignment.
        handler = new HRMSDBHandler(context);

    }

    /* to handle the back button click for action bar */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in setToolbar; sending it to onBackPressed gives
        // it the same exit animation as the hardware back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, which finishes the activity, so this transition
        // replaces the default exit animation.
        overridePendingTransition(R.anim.activity_back_in_from_bottom, R.anim
                .activity_back_out_from_bottom);
    }

    /**
     * Adds nothing beyond the superclass; the data is requested once per onCreate, not on every
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /* loads the stored profile from the local database and shows it */
    private class fetchProfile extends AsyncTask<Object, Object, ArrayList<UserProfile>> {


        /**
         * Runs off the main thread, so the database read does not block the UI; it appends the
         * stored rows to the shared list and returns that same list.
         */
        @Override
        protected ArrayList<UserProfile> doInBackground(Object... params) {

            userProfile.addAll(handler.getUserProfile());

            ShowLogToast.ShowLog("userProfile--->" + userProfile.get(0).getDepartment());

            return userProfile;
        }

        /**
         * Runs on the main thread with the list returned by doInBackground, which is why the text
         * views can be set here.
         */
        @Override
        protected void onPostExecute(ArrayList<UserProfile> userProfile) {
            super.onPostExecute(userProfile);
            ShowLogToast.ShowLog("getDepartment--->" + userProfile.get(0).getDepartment());
            ShowLogToast.ShowLog("getDate_of_join--->" + userProfile.get(0).getDate_of_join());
            // Uses the same dash rule as the network path: null, empty, or the text "null" becomes
            // "-", and tv_branch is again left unset.
            if (userProfile.size() > 0) {
                tv_nature_of_employment.setText(userProfile.get(0).getNature_of_employment
                        () != null && !userProfile.get(0).getNature_of_employment().equals("") &&
                        !userProfile.get(0).getNature_of_employment().equals("null") ? userProfile
                        .get(0).getNature_of_employment() : "-");
                tv_date_of_join.setText(userProfile.get(0).getDate_of_join() != null &&
                        !userProfile.get(0).getDate_of_join().equals("") &&
                        !userProfile.get(0).getDate_of_join().equals("null") ? userProfile.get(0)
                        .getDate_of_join() : "-");
                tv_joining_position.setText(userProfile.get(0).getJoining_position() != null &&
                        !userProfile.get(0).getJoining_position().equals("") &&
                        !userProfile.get(0).getJoining_position().equals("null") ? userProfile.get(0)
                        .getJoining_position() : "-");
                tv_current_position.setText(userProfile.get(0).getCurrent_position() != null &&
                        !userProfile.get(0).getCurrent_position().equals("") &&
                        !userProfile.get(0).getCurrent_position().equals("null") ? userProfile.get(0)
                        .getCurrent_position() : "-");
                tv_date_of_retirement.setText(userProfile.get(0).getEstimated_retirement_date() != null &&
                        !userProfile.get(0).getEstimated_retirement_date().equals("") &&
                        !userProfile.get(0).getEstimated_retirement_date().equals("null") ? userProfile.get(0)
                        .getEstimated_retirement_date() : "-");
                tv_department.setText(userProfile.get(0).getDepartment() != null &&
                        !userProfile.get(0).getDepartment().equals("") &&
                        !userProfile.get(0).getDepartment().equals("null") ? userProfile.get(0)
                        .getDepartment() : "-");
                tv_grade.setText(userProfile.get(0).getGrade() != null &&
                        !userProfile.get(0).getGrade().equals("") &&
                        !userProfile.get(0).getGrade().equals("null") ? userProfile.get(0)
                        .getGrade() : "-");

            }

        }
    }
}
