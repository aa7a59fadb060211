/*
 * Shows the user's qualifications in a one-column list, filled first from the local database on a
 * background task and then from the profile API. onCreate runs setToolbar, initComponents and
 * setEvts in a chain. setEvts wires two swipe layouts (the list and an empty-state view), the add
 * button and row taps, then starts the database load; onResume starts a network refresh each time
 * the screen comes to the front. A successful response is saved row by row through HRMSDBHandler
 * and replaces both the list field and the adapter. The flag given to refreshQualifications
 * decides whether the user sees toasts and dialogs: 1 for swipe and retry, 0 for the silent
 * refresh from onResume.
 */
package galtenix.org.hrmselfservice.activities.qualifications;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.adapters.QualificationsAdapter;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.Qualifications;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.preferences.SharedPreferencesHRMS;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ItemClickSupport;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.Utils;

public class ActivityQualifications extends BaseTimerActivity {
    private RecyclerView rv_qualifications;
    private RecyclerView.LayoutManager mLayoutManager;
    private QualificationsAdapter adapter;
    private SwipeRefreshLayout srl_qualifications, srl_empty_qualifications;
    /**
     * Assigned in setToolbar, which must run before initComponents because the dialog builder
     * there wraps this context.
     */
    private Context context;
    private AlertDialog.Builder builder;
    /**
     * Shared by the database task, the network response and the row-click listener; it is replaced
     * together with the adapter each time, so a clicked position indexes the same rows the adapter
     * shows.
     */
    private ArrayList<Qualifications> qualifications;

    /**
     * Input for getValue only; with these numbers the result logged is 7.
     */
    private int values[] = {1,2,3,4,5,6,10000};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualifications);
        setToolbar();
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Set before anything below reads it, including initComponents at the end of this method.
        context = this;

        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayShowCustomEnabled(true);

            getSupportActionBar().setDisplayShowTitleEnabled(false);

            LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View mCustomView = mInflater.inflate(R.layout.custom_toolbar_for_all, null);

            getSupportActionBar().setCustomView(mCustomView);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            ImageView iv_test = (ImageView)toolbar.findViewById(R.id.iv_test);

            CircleImageView iv_user_image = (CircleImageView) mCustomView.findViewById(R.id.iv_user_image);

            Utils.loadAvatar(context, iv_user_image);
            TextView tv_initials = (TextView) mCustomView.findViewById(R.id.tv_initials);

            // Falls back to "-" when no initials are stored.
            tv_initials.setText(Preferences.readInitials(context, "initials", "-"));

            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) iv_test.getLayoutParams();
            lps.setMargins(111,47, 0, 0); // left, top, right, bottom

            iv_test.setLayoutParams(lps);
            iv_test.startAnimation(animation);
        }

        // Runs whether or not an action bar exists, so the screen is wired even without the custom
        // toolbar.
        initComponents();
    }

    private void initComponents() {
        rv_qualifications = (RecyclerView) findViewById(R.id.rv_qualifications);
        // A span count of 1 makes the grid a single vertical column.
        mLayoutManager = new GridLayoutManager(this, 1);
        qualifications = new ArrayList<>();
        srl_qualifications = (SwipeRefreshLayout) findViewById(R.id.srl_qualifications);
        srl_empty_qualifications = (SwipeRefreshLayout) findViewById(R.id.srl_empty_qualifications);
        // One builder is kept and reused by showBasicBuilder for every error dialog.
        builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyCheckBox));

        setEvts();
    }

    private void setEvts() {
        rv_qualifications.setLayoutManager(mLayoutManager);
        rv_qualifications.setItemAnimator(new DefaultItemAnimator());

        // Configure the refreshing colors
        srl_qualifications.setColorScheme(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        srl_qualifications.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                                   @Override
                                                                   public void onRefresh() {
                                                                       // The refresh starts 500 ms after the pull rather
                                                                       // than at once.
                                                                       srl_qualifications.postDelayed(new Runnable() {
                                                                           @Override
                                                                           public void run() {
                                                                               refreshQualifications(1);
                                                                           }
                                                                       }, 500);
                                                                   }
                                                               }

        );

        // Configure the refreshing colors
        srl_empty_qualifications.setColorScheme(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        // The empty-state layout gets the same pull-to-refresh, so the user can still reload when
        // no rows are shown.
        srl_empty_qualifications.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                          @Override
                                                          public void onRefresh() {
                                                              srl_empty_qualifications.postDelayed(new Runnable() {
                                                                  @Override
                                                                  public void run() {
                                                                      refreshQualifications(1);
                                                                  }
                                                              }, 500);
                                                          }
                                                      }

        );

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityQualifications.this, AddQualificationActivity.class);
                startActivity(intent);
            }
        });

        // Local rows load on a background thread, while onResume starts a network refresh right
        // after onCreate; the list shown is whichever of the two finished last, except that an
        // empty database result leaves the list unchanged.
        new fetchMyQualifications().execute();

        onClick();
        // Result is only logged; no view reads it.
        getValue(values);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow goes through onBackPressed so it gets the same closing animation as
        // the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void onClick() {
        // The position comes from the adapter, which always wraps the current qualifications
        // field.
        ItemClickSupport.addTo(rv_qualifications).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                ShowToast.showInfoMessage(context, qualifications.get(position).getDescription(), Toast.LENGTH_SHORT);
                // The tapped row is the qualification that the add screen sends.
                SharedPreferencesHRMS.putString("getQualification_id", qualifications.get(position).getQualification_id());
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default transition of the finish started by super.onBackPressed.
        overridePendingTransition(R.anim.activity_back_in_from_bottom, R.anim.activity_back_out_from_bottom);
    }

    /**
     * Fetches the profile, saves its qualifications to the database and shows them. flag 1 means
     * the user asked for the refresh (swipe or RETRY) and should get a success toast or a dialog;
     * flag 0, from onResume, runs silently except for logs.
     */
    private void refreshQualifications(final int flag) {
        try {
            final HRMSDBHandler dbHandler = new HRMSDBHandler(context);

            // Without a stored token the string "null" is appended to the URL, and the server
            // decides the outcome.
            String token = Preferences.readAuthToken(context, "auth_token", "null");

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                    ApiConstants.USER_PROFILE_API + ApiConstants.TOKEN_KEY + token
                    , null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        ShowLogToast.ShowLog("response--->" + response);
                        // A response without "success" throws JSONException here and lands in the
                        // catch below, not in the else branch.
                        if (response.getString("success").equals("1") && response.has("data")) {
                            JSONObject objects = response.getJSONObject("data");

                            // Rows are parsed only when the data holds a qualifications array and
                            // the handler's refreshQualifications call returns a positive count;
                            // otherwise the else branch just stops the spinners.
                            if (objects.has("qualifications") && dbHandler.refreshQualifications() > 0) {
                                ArrayList<Qualifications> list = new ArrayList<>();

                                JSONArray array = objects.getJSONArray("qualifications");
                                // Each field is read with getString, so one missing key throws
                                // JSONException and abandons the whole list; rows inserted for
                                // earlier items remain in the database.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject o = array.getJSONObject(i);
                                    Qualifications q = new Qualifications();
                                    q.setId(o.getString("id"));
                                    q.setRecord_type(o.getString("record_type"));
                                    q.setYear_of_passing(o.getString("year_of_passing"));
                                    q.setAtempt_to_pass(o.getString("atempt_to_pass"));
                                    q.setNo_of_unit(o.getString("no_of_unit"));
                                    q.setUom(o.getString("uom"));
                                    q.setGrade_obtained(o.getString("grade_obtained"));
                                    q.setPercentage_of_score(o.getString("percentage_of_score"));
                                    q.setGrade_in_equivalant_scale(o.getString("grade_in_equivalant_scale"));
                                    q.setAttending_mode(o.getString("attending_mode"));
                                    q.setUniversity(o.getString("university"));
                                    q.setInstitute(o.getString("institute"));
                                    q.setSponsor(o.getString("sponsor"));
                                    q.setCourse_type(o.getString("course_type"));
                                    q.setCourse_nature(o.getString("course_nature"));
                                    q.setRecord_on(o.getString("record_on"));
                                    q.setVerified_on(o.getString("verified_on"));
                                    q.setEqal_id(o.getString("eqal_id"));
                                    q.setPer_party_id(o.getString("per_party_id"));
                                    q.setQualification_id(o.getString("qualification_id"));
                                    q.setShort_name(o.getString("short_name"));
                                    q.setDescription(o.getString("description"));
                                    // Count is 1-based: the third item in the array gets 3.
                                    q.setCount(i + 1);

                                    list.add(q);

                                    ShowLogToast.ShowLog("qualifications-->" + list.get(i).getQualification_id());
                                    // Each row is written as it is parsed, and the insert result
                                    // goes only to the log.
                                    Log.e("refreshQualifications", "update qualification: " + dbHandler.insertQualification(q));
                                }

                                // The adapter is attached and the spinners stopped after the
                                // loop, so the list appears once with every row, or empty.
                                qualifications = list;
                                adapter = new QualificationsAdapter(context, qualifications);
                                rv_qualifications.setAdapter(adapter);

                                if (srl_qualifications.isRefreshing()) {
                                    srl_qualifications.setRefreshing(false);
                                }

                                if (srl_empty_qualifications.isRefreshing()) {
                                    srl_empty_qualifications.setRefreshing(false);
                                }

                                if (flag == 1) {
                                    ShowToast.showSuccessMessage(context, "Qualifications refreshed!", Toast.LENGTH_SHORT);
                                }
                                // An empty array still reaches here, so the adapter becomes empty
                                // and updateUI shows the empty-state layout.
                                updateUI(qualifications);

                            } else {
                                if (srl_qualifications.isRefreshing()) {
                                    srl_qualifications.setRefreshing(false);
                                }

                                if (srl_empty_qualifications.isRefreshing()) {
                                    srl_empty_qualifications.setRefreshing(false);
                                }

                                if (flag == 1) {
                                    // Reads "title" from the response; if absent, JSONException is
                                    // thrown and the catch shows the technical-error dialog
                                    // instead (for flag 1).
                                    Utils.showGeneralDialog(context, response.getString("title"), "No qualification exists.");
                                }
                            }
                        } else {
                            if (srl_qualifications.isRefreshing()) {
                                srl_qualifications.setRefreshing(false);
                            }

                            if (srl_empty_qualifications.isRefreshing()) {
                                srl_empty_qualifications.setRefreshing(false);
                            }

                            if (flag == 1) {
                                Utils.showGeneralDialog(context, response.getString("title"), "No qualifications was found.");
                            }
                        }
                    } catch (JSONException e) {
                        // Spinners are stopped only through showBasicBuilder, so with flag 0 this
                        // path only logs.
                        if (flag == 1) {
                            showBasicBuilder("Request encountered a technical error.");
                        }

                        Log.e("refreshQualifications", "JSONException: " + e);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    String errorMsg;

                    // NoConnectionError is a subclass of Volley's NetworkError, so it must be
                    // tested before the NetworkError branch to be reported as a timeout.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Log.e("refreshQualifications", "TimeoutError: " + error);
                        errorMsg = "Request timeout.";
                    } else if (error instanceof AuthFailureError) {
                        Log.e("refreshQualifications", "AuthFailureError: " + error);
                        errorMsg = "Unable to authenticate request.";
                    } else if (error instanceof ServerError) {
                        Log.e("refreshQualifications", "ServerError: " + error);
                        errorMsg = "Server not responding.";
                    } else if (error instanceof NetworkError) {
                        Log.e("refreshQualifications", "NetworkError: " + error);
                        errorMsg = "Unable to establish network.";
                    } else if (error instanceof ParseError) {
                        Log.e("refreshQualifications", "ParseError: " + error);
                        errorMsg = "Unable to fetch content.";
                    } else {
                        // Reached for any VolleyError subclass not matched above.
                        errorMsg = "Unable to establish internet connectivity.";
                    }

                    // Each error branch only sets the text; the dialog, and stopping the spinners,
                    // happen only for user-started refreshes.
                    if (flag == 1) {
                        showBasicBuilder(errorMsg);
                    }
                }
            });

            // Access the RequestQueue through your singleton class.
            jsObjRequest.setRetryPolicy(Utils.getRetryPolicy());
            // Only building and queueing the request sit inside the outer try; the listeners run
            // later on the main thread, so their exceptions are not caught there.
            MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            if (flag == 1) {
                showBasicBuilder("Unable to complete request.");
            }

            Log.e("refreshQualifications", "Exception: " + e);
        }
    }

    /**
     * Stops both spinners, then shows the shared builder's dialog with text; RETRY restarts a
     * visible refresh with flag 1.
     */
    private void showBasicBuilder(String text) {
        if (srl_qualifications.isRefreshing()) {
            srl_qualifications.setRefreshing(false);
        }

        if (srl_empty_qualifications.isRefreshing()) {
            srl_empty_qualifications.setRefreshing(false);
        }

        builder.setMessage(text)
                .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // isShown is true only when the view and all its ancestors are visible; if
                        // both layouts pass, two requests are sent.
                        if (srl_qualifications.isShown()) {
                            srl_qualifications.post(new Runnable() {
                                @Override
                                public void run() {
                                    // setRefreshing(true) shows the spinner but does not fire the
                                    // refresh listener, so the refresh is called directly.
                                    srl_qualifications.setRefreshing(true);
                                    refreshQualifications(1);
                                }
                            });
                        }

                        if (srl_empty_qualifications.isShown()) {
                            srl_empty_qualifications.post(new Runnable() {
                                @Override
                                public void run() {
                                    srl_empty_qualifications.setRefreshing(true);
                                    refreshQualifications(1);
                                }
                            });
                        }
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    // CANCEL only dismisses; the spinners were already stopped above.
                    public void onClick(DialogInterface dialog, int id) { }
                })
                .show();
    }

    /**
     * Toggles the empty-state layout from the list size: zero items shows it, one or more hides
     * it.
     */
    private void updateUI(ArrayList<Qualifications> students) {
        if (students.size() > 0) {
            srl_empty_qualifications.setVisibility(View.GONE);
        } else {
            srl_empty_qualifications.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads stored qualifications off the main thread; onPostExecute then updates the adapter on
     * the main thread.
     */
    private class fetchMyQualifications extends AsyncTask<Object, Object, ArrayList<Qualifications>> {

        @Override
        protected ArrayList<Qualifications> doInBackground(Object[] params) {
            HRMSDBHandler dbHandler = new HRMSDBHandler(context);
            return dbHandler.getQualification();

        }

        @Override
        protected void onPostExecute(ArrayList<Qualifications> qualificationses) {
            super.onPostExecute(qualificationses);
            // An empty result keeps the current field, which initComponents has already set to a
            // list, so updateUI never receives null.
            if (qualificationses.size() > 0) {
                qualifications = new ArrayList<>();
                qualifications.addAll(qualificationses);
                adapter = new QualificationsAdapter(context, qualifications);
                rv_qualifications.setAdapter(adapter);
            }

            updateUI(qualifications);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Flag 0 keeps this automatic refresh free of toasts and dialogs, including when returning
        // from the add screen.
        refreshQualifications(0);
    }

    /* Finds the smallest positive number missing from the array. */
    private void getValue(int[] a){
        int count = 0;
        int x = 1;

        // Each match bumps x and restarts the scan from index 0, so the loop ends only after a
        // full pass finds no x. For {1,2,3,4,5,6,10000}, x climbs 1 to 7, a pass finds no 7, and 7
        // is logged. An empty array logs 1, duplicates are harmless, and the restarts make the
        // work grow with the square of the length.
        while(count < a.length){
            if(a[count] == x) {
                x++;
                count = 0;
                continue;
            }
            count++;
        }
        Log.e("getValue", " "+x);

    }
}
