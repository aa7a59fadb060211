/*
 * Shows the signed-in user's staff number, national ID, KRA PIN, NHIF and NSSF numbers, fetched
 * from the user-profile API through the shared Volley queue. onCreate calls setToolbar, which sets
 * context and calls initComponents. initComponents binds the views, starts the first load and then
 * attaches the listeners in setEvts. Each successful load replaces the profile in the shared list
 * and fills the five text views, using "-" for missing values. It also saves the user's initials
 * under the same preference key the toolbar reads. Pulling to refresh on either layout reloads the
 * data, the floating button opens the edit screen with a shared-element transition, and the edit
 * icon opens the important-number editor.
 */
package galtenix.org.hrmselfservice.activities.important_numbers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.ActivityEdit;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.UserProfile;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.Utils;

public class ActivityImportantNumbers extends BaseTimerActivity {

    private Context context;
    /**
     * Shared by the network callback and fetchProfile. The callback clears the list before adding,
     * so after a network load it holds exactly one profile.
     */
    private ArrayList<UserProfile> userProfile = new ArrayList<>();

    private ProgressDialog pDialog;
    private AlertDialog.Builder builder;

    /**
     * One layout wraps the data and the other the empty state. Both get the same colours and the
     * same reload-then-stop behaviour.
     */
    private SwipeRefreshLayout srl_imp_numbers, srl_empty_numbers;

    private TextView tv_staff_no, tv_id_no, tv_kra, tv_nhif, tv_nssf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_important_numbers);

        setToolbar();


    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Assigned before initComponents runs, since the dialog, the builder and the database
        // handler are all built from it.
        this.context = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflator = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflator.inflate(R.layout.custom_toolbar_for_all, null);
            getSupportActionBar().setCustomView(v);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Animation mAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.rotate);

            ImageView supported_iv = (ImageView) toolbar.findViewById(R.id.iv_test);

            CircleImageView circleImageView = (CircleImageView) v.findViewById(R.id.iv_user_image);
            Utils.loadAvatar(context, circleImageView);

            TextView tv_initials = (TextView) v.findViewById(R.id.tv_initials);
            tv_initials.setText(Preferences.readInitials(context, "initials", "-"));

            RelativeLayout.LayoutParams buttonp = (RelativeLayout.LayoutParams) supported_iv
                    .getLayoutParams();
            // Raw pixel margins, as in the other screens that share custom_toolbar_for_all, so the
            // rotating icon sits at a fixed offset whatever the density.
            buttonp.setMargins(111, 47, 0, 0);
            supported_iv.setLayoutParams(buttonp);
            supported_iv.startAnimation(mAnimation);
        }
        initComponents();

    }


    private void initComponents() {

        srl_imp_numbers = (SwipeRefreshLayout) findViewById(
                R.id.srl_imp_numbers);
        srl_empty_numbers = (SwipeRefreshLayout) findViewById(
                R.id.srl_empty_numbers);

        // The builder is themed through a ContextThemeWrapper so dialogs built from it use the
        // MyCheckBox style rather than the activity theme.
        builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                R.style.MyCheckBox));
        pDialog = new ProgressDialog(context);
        tv_staff_no = (TextView) findViewById(R.id.tv_staff_no);
        tv_id_no = (TextView) findViewById(R.id.tv_id_no);
        tv_kra = (TextView) findViewById(R.id.tv_kra);
        tv_nhif = (TextView) findViewById(R.id.tv_nhif);
        tv_nssf = (TextView) findViewById(R.id.tv_nssf);


        // First load, with metho 1, so failures are logged and a non-success reply raises a
        // dialog. The reply arrives later, after setEvts has attached the listeners.
        setImaportantData(1);


        setEvts();


    }

    private void setEvts() {
        // The spinner cycles through these four colours while refreshing.
        srl_imp_numbers.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        srl_imp_numbers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the data and hides the spinner after 500 ms. Both layouts
                // are cleared because either one may be the one refreshing.
                setImaportantData(1);
                // The 500 ms delay is fixed and not tied to the reply, so a slow request can still
                // be running after the spinner stops. Its result then fills the views whenever it
                // arrives.
                srl_imp_numbers.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (srl_imp_numbers.isRefreshing()) {
                            srl_imp_numbers.setRefreshing(false);
                        }

                        if (srl_empty_numbers.isRefreshing()) {
                            srl_empty_numbers.setRefreshing(false);
                        }
                    }
                }, 500);
            }
        });
        srl_empty_numbers.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        srl_empty_numbers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Mirrors the listener above, so a pull on the empty-state layout reloads the same
                // data and stops both spinners.
                setImaportantData(1);
                srl_empty_numbers.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (srl_imp_numbers.isRefreshing()) {
                            srl_imp_numbers.setRefreshing(false);
                        }

                        if (srl_empty_numbers.isRefreshing()) {
                            srl_empty_numbers.setRefreshing(false);
                        }
                    }
                }, 500);
            }
        });

        pDialog.setMessage("Please wait...");

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(
                        ActivityImportantNumbers.this, ActivityEdit.class);
                // ActivityEdit receives the string important_numbers under the key value.
                intent.putExtra("value", "important_numbers");
                Bundle bundle;
                // startActivity(Intent, Bundle) exists from API 16. Older devices get the plain
                // call with no transition bundle.
                if (Build.VERSION.SDK_INT >= 16) {

                    // The fab view is passed as the shared element under the name fab, so the
                    // transition animates from this button.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            ActivityImportantNumbers.this, findViewById(R.id.fab), "fab");

                    bundle = options.toBundle();
                    startActivity(intent, bundle);
                } else {
                    startActivity(intent);
                }

            }
        });


        findViewById(R.id.iv_edit_important_numbers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast is shown right after the start request, so it shows over the editor as
                // that screen opens.
                Intent i = new Intent(ActivityImportantNumbers.this, EditImportantNumberActivity.class);
                startActivity(i);
                ShowToast.showInfoMessage(context, "Edit important numbers.", Toast.LENGTH_SHORT);

            }
        });


    }

    /**
     * Loads the important numbers from the user profile API and shows them.
     *
     * @param metho 1 to log errors and report a missing result in a dialog
     */

    private void setImaportantData(final int metho) {
        // Covers building and queueing the request only; failures inside the callbacks are handled
        // there. Anything thrown here is logged only when metho is 1.
        try {
            HRMSDBHandler dbHandler = new HRMSDBHandler(context);
            // Falls back to the text "null", which is then sent in the URL when no token is
            // stored.
            String auth_token = Preferences.readAuthToken(
                    context, "auth_token", "null");
            JsonObjectRequest profileData = new JsonObjectRequest
                    (Request.Method.GET, ApiConstants.USER_PROFILE_API
                            + ApiConstants.TOKEN_KEY + auth_token,
                            null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                ShowLogToast.ShowLog("respone1-->" + response);
                                // success is compared as text, so both a string "1" and a number 1
                                // pass, since getString returns the number as "1". A reply without
                                // data takes the else branch even when success is 1.
                                if (response.getString("success").equals("1") &&
                                        response.has("data")) {
                                    JSONObject data = response.
                                            getJSONObject("data");

                                    UserProfile userProfile1 = new UserProfile();
                                    userProfile1.setPersonal_id(data.
                                            getString("personal_id"));
                                    userProfile1.setNational_id(data.
                                            getString("national_id"));
                                    userProfile1.setNhif(data.getString("nhif"));
                                    userProfile1.setNssf(data.getString("nssf"));
                                    // kra_pin is optional and becomes "-". The other four keys are
                                    // required: if one is missing, getString throws, nothing on
                                    // screen changes and the catch runs.
                                    userProfile1.setKra(data.has("kra_pin") ? data.getString("kra_pin") : "-");


                                    // The list is cleared here, so index 0 is the profile from
                                    // this response.
                                    userProfile.clear();
                                    userProfile.add(userProfile1);

                                    ShowLogToast.ShowLog("getSalutation-->" + userProfile.get(0).getSalutation());

                                    if (userProfile.size() > 0) {
                                        // A value shows as "-" when it is null, empty or the
                                        // literal text "null", which is what getString yields for
                                        // a JSON null. For example, a personal_id of null shows
                                        // "-", while "123" shows as is. The other four views use
                                        // the same rule.
                                        tv_staff_no.setText(userProfile.get(0).getPersonal_id() != null
                                                && !userProfile.get(0).getPersonal_id().equals("")
                                                && !userProfile.get(0).getPersonal_id().equals("null") ?
                                                userProfile.get(0).getPersonal_id() : "-");

                                        tv_id_no.setText(userProfile.get(0).getNational_id() != null
                                                && !userProfile.get(0).getNational_id().equals("")
                                                && !userProfile.get(0).getNational_id().equals("null") ?
                                                userProfile.get(0).getNational_id() : "-");

                                        tv_nhif.setText(userProfile.get(0).getNhif() != null
                                                && !userProfile.get(0).getNhif().equals("")
                                                && !userProfile.get(0).getNhif().equals("null") ?
                                                userProfile.get(0).getNhif() : "-");

                                        tv_nssf.setText(userProfile.get(0).getNssf() != null
                                                && !userProfile.get(0).getNssf().equals("")
                                                && !userProfile.get(0).getNssf().equals("null") ?
                                                userProfile.get(0).getNssf() : "-");
                                        tv_kra.setText(userProfile.get(0).getKra() != null
                                                && !userProfile.get(0).getKra().equals("")
                                                && !userProfile.get(0).getKra().equals("null") ?
                                                userProfile.get(0).getKra() : "-");
                                    }

                                    ShowLogToast.ShowLog("--" + userProfile.get(0).getPhone_no() + "getSalutation" + userProfile.get(0).getSalutation() + "-" + userProfile.get(0).getMiddle_name());

                                    // The initials are the first letter of each name, with an
                                    // empty name giving no letter. For example, first_name "Abc"
                                    // and last_name "Def" store "AD", and an empty last_name
                                    // stores "A". Both keys must be present or getString throws.
                                    String first_name = data.getString("first_name").isEmpty() ? ""
                                            : data.getString("first_name").substring(0, 1);
                                    String last_name = data.getString("last_name").isEmpty() ? ""
                                            : data.getString("last_name").substring(0, 1);
                                    String initials = first_name + last_name;
                                    Preferences.writeInitials(
                                            context, "initials", initials);

                                } else if (metho == 1) {
                                    // Only the first load, with metho 1, reports this. If the
                                    // reply has no title, getString throws and the catch below
                                    // handles it instead of showing the dialog.
                                    Utils.showGeneralDialog(context,
                                            response.getString("title"),
                                            "No profile was found.");
                                }

                            } catch (JSONException e) {
                                // JSON problems are only logged, and only when metho is 1; the
                                // views keep their previous text.
                                if (metho == 1) {
                                    Log.e("setServiceRecordData", "JSONException: " + e);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // NoConnectionError is a subclass of Volley's NetworkError, so testing
                            // it first sends it to this branch rather than the NetworkError one.
                            // Error types not listed here are not logged, and no error is shown to
                            // the user.
                            if (error instanceof TimeoutError
                                    || error instanceof NoConnectionError) {
                                Log.e("setServiceRecordData", "TimeoutError: " + error);
                            } else if (error instanceof AuthFailureError) {
                                Log.e("setServiceRecordData", "AuthFailureError: " + error);
                            } else if (error instanceof ServerError) {
                                Log.e("setServiceRecordData", "ServerError: " + error);
                            } else if (error instanceof NetworkError) {
                                Log.e("setServiceRecordData", "NetworkError: " + error);
                            } else if (error instanceof ParseError) {
                                Log.e("setServiceRecordData", "ParseError: " + error);
                            }
                        }
                    });
            // Timeout and retry counts come from the shared policy in Utils, the same for every
            // request that uses it.
            profileData.setRetryPolicy(Utils.getRetryPolicy());

            // The request goes onto the app-wide queue. Volley delivers both listeners on the main
            // thread, which is why they can touch the views directly.
            MySingleton.getInstance(context).addToRequestQueue(profileData);

        } catch (Exception e) {
            if (metho == 1) {
                Log.e("setServiceRecordData", "Exception: " + e);
            }
        }
    }


    /**
     * The toolbar's up arrow, enabled in setToolbar, behaves the same as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        // Plays the bottom-slide exit animations in place of the default transition, both for the
        // back key and for the up arrow above.
        overridePendingTransition(R.anim.activity_back_in_from_bottom,
                R.anim.activity_back_out_from_bottom);
    }

    /**
     * This class is used to get data from db
     */

    private class fetchProfile extends AsyncTask<Object, Object,
            ArrayList<UserProfile>> {

        @Override
        protected ArrayList<UserProfile> doInBackground(Object[] objects) {

            // Runs on a worker thread and appends the database profiles to the shared list without
            // clearing it. Any profile already in the list stays at index 0, ahead of the added
            // ones. The same list object is returned to onPostExecute.
            HRMSDBHandler dbHandler = new HRMSDBHandler(context);
            userProfile.addAll(dbHandler.getUserProfile());

            return userProfile;
        }

        @Override
        protected void onPostExecute(ArrayList<UserProfile> result) {
            super.onPostExecute(result);
            // Runs on the main thread. Index 0 is the earliest entry in the shared list.
            if (result.size() > 0) {
                // The same "-" rule as the network path: null, empty or the text "null". The
                // fields are filled in staff, ID, KRA, NHIF and NSSF order.
                tv_staff_no.setText(result.get(0).getPersonal_id() != null
                        && !result.get(0).getPersonal_id().equals("")
                        && !result.get(0).getPersonal_id().equals("null") ?
                        result.get(0).getPersonal_id() : "-");

                tv_id_no.setText(result.get(0).getNational_id() != null
                        && !result.get(0).getNational_id().equals("")
                        && !result.get(0).getNational_id().equals("null") ?
                        result.get(0).getNational_id() : "-");

                tv_kra.setText(result.get(0).getKra() != null
                        && !result.get(0).getKra().equals("")
                        && !result.get(0).getKra().equals("null") ?
                        result.get(0).getKra() : "-");

                tv_nhif.setText(result.get(0).getNhif() != null
                        && !result.get(0).getNhif().equals("")
                        && !result.get(0).getNhif().equals("null") ?
                        result.get(0).getNhif() : "-");

                tv_nssf.setText(result.get(0).getNssf() != null
                        && !result.get(0).getNssf().equals("")
                        && !result.get(0).getNssf().equals("null") ?
                        result.get(0).getNssf() : "-");
            }
        }
    }


    /**
     * Does nothing beyond the superclass call; reloads happen only on pull-to-refresh or when the
     * screen is created again.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
