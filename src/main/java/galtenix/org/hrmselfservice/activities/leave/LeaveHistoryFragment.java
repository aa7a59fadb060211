/*
 * Shows the leave history returned for the stored auth token in a RecyclerView, first from the
 * local database and then, on a swipe, from the server. On view creation, initComponents finds the
 * views and calls setEvts, which wires both swipe layouts and starts FetchLeaveHistory to load
 * saved records off the main thread. A swipe on either layout waits 500 ms, then refreshLeaves
 * sends a GET request, writes each returned record to the database and swaps in a new adapter. The
 * lhistoryList field and the adapter are always replaced together, so the click handler indexes
 * the same list the adapter shows. stopRefreshing ends both spinners and the progress dialog on
 * the success, client error, server error and IO error paths.
 */
package galtenix.org.hrmselfservice.activities.leave;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.adapters.leave.LeaveHistoryAdapter;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.LeaveHistory;
import galtenix.org.hrmselfservice.newtork.local.NetworkConnection;
import galtenix.org.hrmselfservice.newtork.local.OnReceivingResult;
import galtenix.org.hrmselfservice.newtork.local.RemoteResponse;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ItemClickSupport;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.Utils;

public class LeaveHistoryFragment extends Fragment {

    private View view;
    private Context context;
    private RecyclerView rv_leaves;
    private LinearLayout ll_leave_history;
    private View v_leave_history;
    private RecyclerView.LayoutManager mLayoutManager;
    private LeaveHistoryAdapter adapter;

    /**
     * srl_leaves and srl_empty_leaves both trigger the same refresh, so stopRefreshing has to
     * clear both; srl_empty_leaves is hidden once saved rows load.
     */
    private SwipeRefreshLayout srl_leaves;
    private SwipeRefreshLayout srl_empty_leaves;
    /**
     * Backing list that the click handler reads by position; it is reassigned, never edited in
     * place, each time a new adapter is set.
     */
    private ArrayList<LeaveHistory> lhistoryList;
    /**
     * Dismissed by stopRefreshing whenever it is showing.
     */
    private ProgressDialog pDialog;
    private AlertDialog.Builder builder;

    public LeaveHistoryFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_leave_history, container, false);
        context = getActivity();

        // Must run after view is assigned, because every findViewById call in initComponents goes
        // through it.
        initComponents();
        return view;
    }

    private void initComponents() {

        rv_leaves = (RecyclerView) view.findViewById(R.id.rv_leaves);
        mLayoutManager = new LinearLayoutManager(getActivity());
        lhistoryList = new ArrayList<>();
        srl_leaves = (SwipeRefreshLayout) view.findViewById(R.id.srl_leaves);
        srl_empty_leaves = (SwipeRefreshLayout) view.findViewById(R.id.srl_empty_leaves);
        builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyCheckBox));
        pDialog = new ProgressDialog(context);
        ll_leave_history = (LinearLayout) view.findViewById(R.id.ll_leave_history);
        v_leave_history = view.findViewById(R.id.v_leave_history);

        // setEvts needs every field above to be assigned, since it registers listeners on them and
        // starts the database load.
        setEvts();
    }

    private void setEvts() {

        rv_leaves.setLayoutManager(mLayoutManager);
        rv_leaves.setItemAnimator(new DefaultItemAnimator());
        // set swipe refresh layout event
        srl_leaves.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The 500 ms delay lets the spinner show first; postDelayed runs refreshLeaves on
                // the main thread, where the later view updates must happen.
                srl_leaves.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLeaves();
                    }
                }, 500);
            }
        });
        // The spinner cycles through these four colors while refreshing.
        srl_leaves.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Empty swipe refresh layout
        // set swipe refresh layout event
        srl_empty_leaves.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Same delayed refresh as the list layout, so swiping the empty state also fetches
                // from the server.
                srl_empty_leaves.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLeaves();
                    }
                }, 500);
            }
        });
        srl_empty_leaves.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        pDialog.setMessage("Please wait...");
        // Loads saved rows from the database before any network call, so cached data appears at
        // once; a new task object is needed each time because an AsyncTask can execute only once.
        new FetchLeaveHistory().execute();

        // Item click list item listener
        onClick();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // Consumes the home press without doing anything in this fragment.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onClick() {

        ItemClickSupport.addTo(rv_leaves).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // position indexes lhistoryList, which holds the same list passed to the current
                // adapter.
                ShowToast.showInfoMessage(context, lhistoryList.get(position).getLeave_name(), Toast.LENGTH_SHORT);
            }
        });
    }

    // refresh the leave history and insert the latest data into the database.
    private void refreshLeaves() {
        try {
            // Created outside the callback and captured as final so the 200-series handler can
            // clear and write the same database.
            final HRMSDBHandler dbHandler = new HRMSDBHandler(context);
            String auth_token = Preferences.readAuthToken(context, "auth_token", "null");
            // The token is appended to the endpoint and token key as plain text; when no token is
            // saved, the literal text "null" is sent.
            String url = ApiConstants.LEAVE_HISTORY_API + ApiConstants.TOKEN_KEY + auth_token;
            // 400-series, 500-series and IO error callbacks stop the refresh indicators and show
            // a message. 100- and 300-series responses are ignored.
            NetworkConnection.makeAGetRequest(url, null, new OnReceivingResult() {
                @Override
                public void onReceiving100SeriesResponse(RemoteResponse response) {

                }

                @Override
                public void onReceiving200SeriesResponse(RemoteResponse response) {
                    JSONObject object = response.getJSONObjectResponse();
                    // The three checks short-circuit left to right: refreshLeaveHistory is called
                    // only when success is "1" and data exists, and its result must be above 0 for
                    // parsing to go on. A missing "success" key throws JSONException and lands in
                    // the catch.
                    try {
                        // Remove all previous items.
                        if (object.getString("success").equals("1") && object.has("data")
                                && dbHandler.refreshLeaveHistory() > 0) {
                            JSONArray records_array = object.getJSONArray("data");
                            // Records go into a new list, so the shown list stays untouched until
                            // the whole array is parsed.
                            ArrayList<LeaveHistory> newList = new ArrayList<LeaveHistory>();
                            for (int i = 0; i < records_array.length(); i++) {
                                JSONObject JSONobj = records_array.getJSONObject(i);

                                LeaveHistory leaveHistory = new LeaveHistory();
                                // getString throws JSONException for any missing key, which stops
                                // the loop; records inserted before that stay in the database, but
                                // the adapter is not swapped.
                                leaveHistory.setLeave_request_id(JSONobj.getString("leave_request_id"));
                                leaveHistory.setRecord_type(JSONobj.getString("record_type"));
                                leaveHistory.setRequest_type(JSONobj.getString("request_type"));
                                leaveHistory.setRequest_on(JSONobj.getString("request_on"));
                                leaveHistory.setReference_no(JSONobj.getString("reference_no"));
                                leaveHistory.setOrder_reference_no(JSONobj.getString("order_reference_no"));
                                leaveHistory.setOrder_reference_date(JSONobj.getString("order_reference_date"));
                                leaveHistory.setParty_id(JSONobj.getString("party_id"));
                                leaveHistory.setApplied_from(JSONobj.getString("applied_from"));
                                leaveHistory.setUnit_on_start(JSONobj.getString("unit_on_start"));
                                leaveHistory.setApplied_to(JSONobj.getString("applied_to"));
                                leaveHistory.setUnit_on_end(JSONobj.getString("unit_on_end"));
                                leaveHistory.setApproved_from(JSONobj.getString("approved_from"));
                                leaveHistory.setApproved_to(JSONobj.getString("approved_to"));
                                leaveHistory.setUsed_from(JSONobj.getString("used_from"));
                                leaveHistory.setUsed_to(JSONobj.getString("used_to"));
                                leaveHistory.setReason(JSONobj.getString("reason"));
                                leaveHistory.setReason_type(JSONobj.getString("reason_type"));
                                leaveHistory.setContact_id(JSONobj.getString("contact_id"));
                                leaveHistory.setSpecific_contact(JSONobj.getString("specific_contact"));
                                leaveHistory.setWork_handover_to(JSONobj.getString("work_handover_to"));
                                leaveHistory.setEmployee_to_notified(JSONobj.getString("employee_to_notified"));
                                leaveHistory.setAllowance_claim_id(JSONobj.getString("allowance_claim_id"));
                                leaveHistory.setHow_to_adjust_excess_leave(JSONobj.getString("how_to_adjust_excess_leave"));
                                leaveHistory.setLr_id(JSONobj.getString("lr_id"));
                                leaveHistory.setApprover_opted(JSONobj.getString("approver_opted"));
                                leaveHistory.setApprover_id(JSONobj.getString("approver_id"));
                                leaveHistory.setApprover_email(JSONobj.getString("approver_email"));
                                leaveHistory.setUnit_on_all_days(JSONobj.getString("unit_on_all_days"));
                                leaveHistory.setLeave_id(JSONobj.getString("leave_id"));
                                leaveHistory.setLeave_name(JSONobj.getString("leave_name"));

                                // count
                                leaveHistory.setCount(i+1);

                                newList.add(leaveHistory);

                                // Each record is inserted as soon as it is parsed; the insert
                                // result is only logged.
                                Log.e("refreshLeaves", "update leave history: " + dbHandler.insertLeaveHistory(leaveHistory));


                                // The adapter is swapped and the indicators stopped only on the
                                // last record. If "data" is an empty array, this never runs, and
                                // the check after the loop handles that case.
                                if(i==records_array.length()-1) {
                                    // set the adapter
                                    lhistoryList = newList;
                                    // A new adapter is built on the new list rather than updating
                                    // the old one.
                                    adapter = new LeaveHistoryAdapter(context, lhistoryList);
                                    rv_leaves.setAdapter(adapter);

                                    // diable swipe refress layout
                                    stopRefreshing();

                                    // Write a success message
                                    ShowToast.showSuccessMessage(context, "Leave history refreshed!", Toast.LENGTH_SHORT);
                                }
                            }
                            // An empty array skips the loop body, so this branch swaps in the
                            // empty list and reports that nothing was found.
                            if(records_array.length()==0) {
                                lhistoryList = newList;
                                adapter = new LeaveHistoryAdapter(context, lhistoryList);
                                rv_leaves.setAdapter(adapter);
                                stopRefreshing();
                                ShowToast.showInfoMessage(context, "No record was found.", Toast.LENGTH_SHORT);
                            }
                        }
                        else {
                            // Reached when success is not "1", data is absent, or
                            // refreshLeaveHistory returned 0 or less; getString("title") throws if
                            // that key is missing, which falls into the catch below.
                            stopRefreshing();
                            Utils.showGeneralDialog(context, object.getString("title"), "No record was found.");
                        }

                    } catch (JSONException e) {
                        // Stop the refresh indicators and dismiss the dialog.
                        Log.e("refreshLeaves", "JSONException: " + e);
                        stopRefreshing();
                        ShowToast.showInfoMessage(context, "Could not refresh leave history.", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onReceiving300SeriesResponse(RemoteResponse response) {

                }

                @Override
                public void onReceiving400SeriesResponse(RemoteResponse response) {
                    stopRefreshing();
                    ShowToast.showInfoMessage(context, "Could not refresh leave history.", Toast.LENGTH_SHORT);

                }

                @Override
                public void onReceiving500SeriesResponse(RemoteResponse response) {
                    stopRefreshing();
                    ShowToast.showInfoMessage(context, "Could not refresh leave history.", Toast.LENGTH_SHORT);

                }

                @Override
                public void onErrorResult(IOException e) {
                    stopRefreshing();
                    ShowToast.showInfoMessage(context, "Could not refresh leave history.", Toast.LENGTH_SHORT);

                }
            });
        }catch(Exception e){
            // Exceptions thrown before the request is sent are printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * Each indicator is turned off only if it is active, so repeated calls, or calls when nothing
     * is running, change nothing.
     */
    private void stopRefreshing() {
        if(srl_leaves.isRefreshing())
            srl_leaves.setRefreshing(false);
        if(srl_empty_leaves.isRefreshing())
            srl_empty_leaves.setRefreshing(false);
        if(pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Reads saved leave history on a background thread and hands it back in onPostExecute, which
     * runs on the main thread where views may be changed.
     */
    class FetchLeaveHistory extends AsyncTask<Object, Object, ArrayList<LeaveHistory>> {

        @Override
        protected ArrayList<LeaveHistory> doInBackground(Object[] params) {
            HRMSDBHandler dbHandler = new HRMSDBHandler(context);
            // This handler instance is separate from the one refreshLeaves creates.
            return dbHandler.getLeaveHistory();
        }

        @Override
        protected void onPostExecute(ArrayList<LeaveHistory> leaveHistories) {
            super.onPostExecute(leaveHistories);

            // With no saved rows nothing changes, so srl_empty_leaves stays visible and the list
            // has no adapter until a refresh succeeds.
            if(leaveHistories.size()>0){
                srl_empty_leaves.setVisibility(View.GONE);
                // A fresh copy, so lhistoryList never shares the task's result list.
                lhistoryList = new ArrayList<LeaveHistory>();
                lhistoryList.addAll(leaveHistories);
                // set the list adapter and pass to it the result
                adapter = new LeaveHistoryAdapter(context, lhistoryList);
                rv_leaves.setAdapter(adapter);
            }
        }
    }
}
