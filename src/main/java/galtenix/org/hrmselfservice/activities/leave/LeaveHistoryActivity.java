/*
 * Shows a leave history list for the auth token stored in preferences, first from a local database
 * cache and then from a server request. onCreate builds the toolbar, then the views, then wires
 * the listeners and starts an AsyncTask that loads the cached rows, while onResume starts a
 * network refresh. The two swipe layouts and the error dialog's RETRY button start the same
 * refresh. A successful response is parsed into LeaveHistory objects, written to the database one
 * at a time and shown through a new adapter. The lhistoryList field is shared by the adapter, the
 * click listener and updateUI, which switches between the list and the empty-state views.
 */
package galtenix.org.hrmselfservice.activities.leave;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.adapters.leave.LeaveHistoryAdapter;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.LeaveHistory;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ItemClickSupport;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.Utils;

public class LeaveHistoryActivity extends BaseTimerActivity {
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView rv_leaves;
    private Context context;
    /**
     * Both swipe layouts start the same server refresh; updateUI hides srl_empty_leaves whenever
     * there are rows and shows it when there are none.
     */
    private SwipeRefreshLayout srl_leaves,srl_empty_leaves;
    private LeaveHistoryAdapter adapter;
    /**
     * This is the list held by the current adapter. Each load replaces it rather than clearing it,
     * and the click listener indexes into it by adapter position.
     */
    private ArrayList<LeaveHistory> lhistoryList;
    /**
     * Built once and reused by showBasicBuilder, which sets its message and buttons again before
     * each show.
     */
    private AlertDialog.Builder builder;
    /**
     * Only RETRY shows this dialog; the success path, the no-record path and showBasicBuilder each
     * dismiss it if it is showing.
     */
    private ProgressDialog pDialog;
    private LinearLayout ll_leave_history;
    private View v_leave_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_history);
        setToolbar();
    }

    private void setToolbar(){
        Toolbar toolbar = ((Toolbar) findViewById(R.id.toolbar));
        setSupportActionBar(toolbar);

        // context is assigned here rather than in initComponents, which needs it for the dialog
        // builder and the progress dialog, so setToolbar must run first.
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflator.inflate(R.layout.custom_toolbar_for_all, null);
            getSupportActionBar().setCustomView(v);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Animation myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            ImageView test = (ImageView) toolbar.findViewById(R.id.iv_test);
            CircleImageView iv_user_image = (CircleImageView) v.findViewById(R.id.iv_user_image);
            Utils.loadAvatar(context,iv_user_image);

            TextView tv_initials = (TextView) v.findViewById(R.id.tv_initials);
            tv_initials.setText(Preferences.readInitials(context, "initials", "-"));

            // The image's existing layout params are changed in place and then set back, so the
            // new margins take effect.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)test.getLayoutParams();
            lp.setMargins(111, 47, 0,0);
            test.setLayoutParams(lp);

            test.startAnimation(myRotation);
        }
        // This sits outside the null check, so views and listeners are set up even when there is
        // no action bar.
        initComponents();
    }

    private void initComponents(){
        rv_leaves = (RecyclerView) findViewById(R.id.rv_leaves);
        mLayoutManager = new LinearLayoutManager(this);
        lhistoryList = new ArrayList<>();
        srl_leaves = (SwipeRefreshLayout) findViewById(R.id.srl_leaves);
        srl_empty_leaves = (SwipeRefreshLayout) findViewById(R.id.srl_empty_leaves);
        // The alert dialogs take their theme from this wrapper, not from the activity's own theme.
        builder = new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.MyCheckBox));
        pDialog = new ProgressDialog(context);
        ll_leave_history = (LinearLayout) findViewById(R.id.ll_leave_history);
        v_leave_history = (View) findViewById(R.id.v_leave_history);

        setEvts();
    }

    private void setEvts(){
        rv_leaves.setLayoutManager(mLayoutManager);
        rv_leaves.setItemAnimator(new DefaultItemAnimator());

        srl_leaves.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh runs on the main thread 500 ms after the pull, and the indicator
                // keeps spinning until a response or error handler stops it.
                srl_leaves.postDelayed(new Runnable() {
                    public void run() {
                        refreshLeaves();
                    }
                }, 500);
            }
        });
        srl_leaves.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        srl_empty_leaves.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srl_empty_leaves.postDelayed(new Runnable() {
                    public void run() {
                        refreshLeaves();
                    }
                }, 500);
            }
        });
        srl_empty_leaves.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // The message is set once here, and each later show() from RETRY reuses it.
        pDialog.setMessage("Please wait...");

        // The cached rows load on a background thread, and the click listener is registered right
        // away without waiting for that task.
        new fetchLeaveHistory().execute();

        onClick();
    }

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

    private void onClick(){
        ItemClickSupport.addTo(rv_leaves)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // Both load paths create the adapter from the same list object that
                        // lhistoryList points to, so the clicked position matches the row shown.
                        LeaveHistory data = lhistoryList.get(position);
                        ShowToast.showInfoMessage(context,data.getLeave_name(),Toast.LENGTH_SHORT);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This is called after super.onBackPressed so it applies to the closing transition. The
        // toolbar's home button calls onBackPressed and gets the same animation.
        overridePendingTransition(R.anim.activity_back_in_from_bottom, R.anim.activity_back_out_from_bottom);
    }

    private void refreshLeaves(){
        try {
            final HRMSDBHandler dbHandler = new HRMSDBHandler(context);

            // If no token is stored, the literal text "null" is appended to the URL.
            String authToken = Preferences.readAuthToken(context,"auth_token","null");

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                    ApiConstants.LEAVE_HISTORY_API + ApiConstants.TOKEN_KEY + authToken, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The condition is checked left to right. The database is only touched
                            // when "success" is "1" and "data" exists, and a missing "success" key
                            // throws JSONException, which is handled in the catch below.
                            try{
                                // The cached history is cleared before the fresh records are stored
                                if(response.getString("success").equals("1") && response.has("data")
                                        && dbHandler.refreshLeaveHistory() > 0) {
                                    JSONArray leaveHistories = response.getJSONArray("data");

                                    // A new list is built, so the adapter that is still attached
                                    // keeps its old list until it is replaced at the last record.
                                    lhistoryList = new ArrayList<>();
                                    for (int leaveHistoryIndex = 0; leaveHistoryIndex < leaveHistories.length(); leaveHistoryIndex++) {
                                        JSONObject leaveHistory = leaveHistories.getJSONObject(leaveHistoryIndex);
                                        LeaveHistory data = new LeaveHistory();
                                        data.setLeave_request_id(leaveHistory.getString("leave_request_id"));
                                        data.setRecord_type(leaveHistory.getString("record_type"));
                                        data.setRequest_type(leaveHistory.getString("request_type"));
                                        data.setRequest_on(leaveHistory.getString("request_on"));
                                        data.setReference_no(leaveHistory.getString("reference_no"));
                                        data.setOrder_reference_no(leaveHistory.getString("order_reference_no"));
                                        data.setOrder_reference_date(leaveHistory.getString("order_reference_date"));
                                        data.setParty_id(leaveHistory.getString("party_id"));
                                        data.setApplied_from(leaveHistory.getString("applied_from"));
                                        data.setUnit_on_start(leaveHistory.getString("unit_on_start"));
                                        data.setApplied_to(leaveHistory.getString("applied_to"));
                                        data.setUnit_on_end(leaveHistory.getString("unit_on_end"));
                                        data.setApproved_from(leaveHistory.getString("approved_from"));
                                        data.setApproved_to(leaveHistory.getString("approved_to"));
                                        data.setUsed_from(leaveHistory.getString("used_from"));
                                        data.setUsed_to(leaveHistory.getString("used_to"));
                                        data.setReason(leaveHistory.getString("reason"));
                                        data.setReason_type(leaveHistory.getString("reason_type"));
                                        data.setContact_id(leaveHistory.getString("contact_id"));
                                        data.setSpecific_contact(leaveHistory.getString("specific_contact"));
                                        data.setWork_handover_to(leaveHistory.getString("work_handover_to"));
                                        data.setEmployee_to_notified(leaveHistory.getString("employee_to_notified"));
                                        data.setAllowance_claim_id(leaveHistory.getString("allowance_claim_id"));
                                        data.setHow_to_adjust_excess_leave(leaveHistory.getString("how_to_adjust_excess_leave"));
                                        data.setLr_id(leaveHistory.getString("lr_id"));
                                        data.setApprover_opted(leaveHistory.getString("approver_opted"));
                                        data.setApprover_id(leaveHistory.getString("approver_id"));
                                        data.setApprover_email(leaveHistory.getString("approver_email"));
                                        data.setUnit_on_all_days(leaveHistory.getString("unit_on_all_days"));
                                        data.setLeave_id(leaveHistory.getString("leave_id"));
                                        data.setLeave_name(leaveHistory.getString("leave_name"));
                                        // Counts are 1-based, so three records get 1, 2 and 3.
                                        data.setCount(leaveHistoryIndex + 1);
                                        lhistoryList.add(data);

                                        // Each record is written as soon as it is parsed, and the
                                        // returned row id is only logged.
                                        long updated = dbHandler.insertLeaveHistory(data);
                                        Log.e("refreshLeaves", "update leave history: " + updated);

                                        // This block runs on the last iteration, after the whole
                                        // list is built. For three records it runs when the index
                                        // is 2: it attaches the adapter, stops both indicators,
                                        // hides the progress dialog and shows the toast.
                                        if (leaveHistoryIndex == leaveHistories.length() - 1) {
                                            adapter = new LeaveHistoryAdapter(context, lhistoryList);
                                            rv_leaves.setAdapter(adapter);
                                            if (srl_leaves.isRefreshing()) {
                                                srl_leaves.setRefreshing(false);
                                            }
                                            if (srl_empty_leaves.isRefreshing()) {
                                                srl_empty_leaves.setRefreshing(false);
                                            }
                                            if(pDialog.isShowing())
                                                pDialog.dismiss();
                                            ShowToast.showSuccessMessage(context,"Leave history refreshed!",Toast.LENGTH_SHORT);
                                        }
                                    }
                                    // If "data" is an empty array, the loop does not run and the
                                    // previous adapter stays. This call then switches to the
                                    // empty-state view because the new list is empty.
                                    updateUI(lhistoryList);
                                }
                                else{
                                    // This branch covers a "success" other than "1", a response
                                    // with no "data", or refreshLeaveHistory returning 0 or less.
                                    // Reading "title" below throws JSONException if that key is
                                    // absent.
                                    if (srl_leaves.isRefreshing()) {
                                        srl_leaves.setRefreshing(false);
                                    }
                                    if (srl_empty_leaves.isRefreshing()) {
                                        srl_empty_leaves.setRefreshing(false);
                                    }
                                    if(pDialog.isShowing())
                                        pDialog.dismiss();
                                    Utils.showGeneralDialog(LeaveHistoryActivity.this,response.getString("title"),"No record was found.");
                                }
                            }
                            catch (JSONException e){
                                // Any getString on a key the record lacks ends up here, so one
                                // incomplete record abandons the rest of the loop.
                                showBasicBuilder("Request encountered a technical error.");
                                Log.e("refreshLeaves", "JSONException: " + e);
                            }
                        }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String msg = "";
                    // In Volley, NoConnectionError is a subclass of NetworkError, so testing it
                    // here first makes it report a timeout instead of falling into the
                    // NetworkError branch.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Log.e("refreshLeaves", "TimeoutError: " + error);
                        msg = "Request timeout.";
                    } else if (error instanceof AuthFailureError) {
                        Log.e("refreshLeaves", "AuthFailureError: " + error);
                        msg = "Unable to authenticate request.";
                    } else if (error instanceof ServerError) {
                        Log.e("refreshLeaves", "ServerError: " + error);
                        msg = "Request encountered a technical error.";
                    } else if (error instanceof NetworkError) {
                        Log.e("refreshLeaves", "NetworkError: " + error);
                        msg = "Unable to establish network.";
                    } else if (error instanceof ParseError) {
                        Log.e("refreshLeaves", "ParseError: " + error);
                        msg = "Unable to fetch content.";
                    }
                    else{
                        // Any other VolleyError type reaches this fallback message.
                        msg = "Unable to establish internet connectivity.";
                    }

                    showBasicBuilder(msg);
                }
            });

            // The timeout and retry behaviour comes from the shared policy in Utils.
            jsonObjectRequest.setRetryPolicy(Utils.getRetryPolicy());
            // Tagged with this screen, so that onDestroy can cancel it before it answers.
            jsonObjectRequest.setTag(this);
            MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        }
        catch (Exception e){
            // This only catches failures while the request is built and queued. The response
            // callbacks run later and handle their own errors.
            showBasicBuilder("Unable to complete request.");
            Log.e("refreshLeaves", "Exception: " + e);
        }
    }

    private void showBasicBuilder(String msg){
        // Every error path stops both indicators and the progress dialog before showing the
        // dialog, so nothing keeps spinning behind it.
        if (srl_leaves.isRefreshing()) {
            srl_leaves.setRefreshing(false);
        }
        if (srl_empty_leaves.isRefreshing()) {
            srl_empty_leaves.setRefreshing(false);
        }
        if(pDialog.isShowing())
            pDialog.dismiss();

        // Calling show() on the builder creates a new dialog each time, even though the builder
        // object is shared.
        builder.setMessage(msg).setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // RETRY shows the progress dialog and then calls refreshLeaves again. Whichever
                // handler finishes that request dismisses it.
                if(!pDialog.isShowing())
                    pDialog.show();
                refreshLeaves();
            }
        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            // An AlertDialog button closes the dialog by itself, so CANCEL needs no code here.
            public void onClick(DialogInterface dialog, int id) {
            }
        }).show();
    }
    /**
     * doInBackground reads the cached rows off the main thread, and onPostExecute updates the
     * views back on it.
     */
    private class fetchLeaveHistory extends AsyncTask<Object,Object,ArrayList<LeaveHistory>> {
        @Override
        protected ArrayList<LeaveHistory> doInBackground(Object[] params) {
            HRMSDBHandler hrmsdbHandler = new HRMSDBHandler(context);
            return hrmsdbHandler.getLeaveHistory();
        }

        @Override
        protected void onPostExecute(ArrayList<LeaveHistory> list) {
            super.onPostExecute(list);

            // When the cache is empty, lhistoryList keeps whatever list it already holds and no
            // adapter is created here.
            if(list.size()>0){
                srl_empty_leaves.setVisibility(View.GONE);
                lhistoryList = new ArrayList<>();
                lhistoryList.addAll(list);
                adapter = new LeaveHistoryAdapter(context, lhistoryList);
                rv_leaves.setAdapter(adapter);
            }
            updateUI(lhistoryList);
        }
    }

    private void updateUI(ArrayList<LeaveHistory> leaveHistories){
        // This decides which view is visible by list size alone: any rows show the list and its
        // divider view, and zero rows show the empty-state swipe layout.
        if(leaveHistories.size() > 0){
            srl_empty_leaves.setVisibility(View.GONE);
            ll_leave_history.setVisibility(View.VISIBLE);
            v_leave_history.setVisibility(View.VISIBLE);
        }
        else{
            srl_empty_leaves.setVisibility(View.VISIBLE);
            ll_leave_history.setVisibility(View.GONE);
            v_leave_history.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Requests tagged with this activity in refreshLeaves are cancelled before teardown, so
        // their callbacks do not touch destroyed views.
        MySingleton.getInstance(this).cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, including the first one after onCreate, so the cached rows
        // appear first and are then replaced by the server's. Posting to the view queues the
        // indicator and the request to run after this lifecycle call returns.
        srl_leaves.post(new Runnable() {
            @Override public void run() {
                srl_leaves.setRefreshing(true);
                refreshLeaves();
            }
        });
    }
}
