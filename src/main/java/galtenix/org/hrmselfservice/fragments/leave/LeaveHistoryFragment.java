/*
 * Shows the signed-in user's leave requests in a list, first from the local database and then from
 * the leave history API, refreshed silently on resume and visibly on pull or tap. setEvts wires
 * two SwipeRefreshLayouts, one around the list and one around the empty state, and starts
 * fetchLeaveHistory, which reads the cached rows off the main thread. refreshLeaves then sends a
 * Volley GET, clears and rewrites the database rows, builds a new lhistoryList sorted by
 * request_on, and installs a fresh adapter. Both paths share lhistoryList and adapter, and both
 * finish in updateUI, which shows either the list or the empty state depending on the list size.
 * Errors stop any spinner and, only for user-started refreshes, open a dialog that offers a retry.
 */
package galtenix.org.hrmselfservice.fragments.leave;

import android.content.DialogInterface;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.adapters.leave.LeaveHistoryAdapter;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.LeaveHistory;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ItemClickSupport;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.Utils;
import galtenix.org.hrmselfservice.utils.UtilsOther;

/**
 * The view fields are filled once in initComponents. The list and adapter fields are replaced with
 * new objects whenever the cache or the server supplies data, rather than being changed in place.
 */
public class LeaveHistoryFragment extends Fragment {
    private SwipeRefreshLayout srl_leaves, srl_empty_leaves;
    /**
     * Backs the current adapter and the detail dialog's lookups by position. It starts as an empty
     * list in initComponents, so updateUI can run before any data arrives.
     */
    private ArrayList<LeaveHistory> lhistoryList;
    /**
     * One builder is reused for every error dialog. Each showBasicBuilder call sets its message
     * and both buttons again before showing it.
     */
    private AlertDialog.Builder builder;
    private LinearLayout ll_empty;
    private LinearLayout ll_leave_history;
    private View v_leave_history;
    private RecyclerView.LayoutManager mLayoutManager;
    private LeaveHistoryAdapter adapter;
    private RecyclerView rv_leaves;

    /**
     * The value is stored in the argument bundle, so the framework keeps it when it recreates the
     * fragment.
     */
    public static LeaveHistoryFragment newInstance(int argsInstance) {
        Bundle args = new Bundle();
        args.putInt("argsInstance", argsInstance);
        LeaveHistoryFragment fragment = new LeaveHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes any soft keyboard still open for the activity's focused view as soon as this
        // screen is created.
        UtilsOther.hideSoftKeyboardFromFocusedView(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_leave_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup starts only after the layout has been inflated. From here initComponents finds the
        // views, wires the listeners and starts the cached load.
        initComponents();
    }

    /**
     * Views are looked up through the activity rather than the fragment's own view, so these ids
     * must resolve within the activity's hierarchy. Every field assigned here is dereferenced by
     * setEvts, which is called last.
     */
    private void initComponents() {
        rv_leaves = (RecyclerView) getActivity().findViewById(R.id.rv_leaves);
        mLayoutManager = new LinearLayoutManager(getActivity());
        lhistoryList = new ArrayList<>();
        srl_leaves = (SwipeRefreshLayout) getActivity().findViewById(R.id.srl_leaves);
        srl_empty_leaves = (SwipeRefreshLayout) getActivity().findViewById(R.id.srl_empty_leaves);
        // Wrapping the activity in the theme wrapper applies that style to every error dialog
        // built from this builder.
        builder = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), R.style.MyCheckBox));
        ll_leave_history = (LinearLayout) getActivity().findViewById(R.id.ll_leave_history);
        v_leave_history = (View) getActivity().findViewById(R.id.v_leave_history);
        ll_empty = (LinearLayout) getActivity().findViewById(R.id.ll_empty);
        setEvts();
    }

    /**
     * Gives both refresh gestures and the empty-state tap the same action, a user-visible
     * refreshLeaves(1), then starts reading the cached list.
     */
    private void setEvts() {
        rv_leaves.setLayoutManager(mLayoutManager);
        rv_leaves.setItemAnimator(new DefaultItemAnimator());
        srl_leaves.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request starts 500 ms after the pull. The spinner, already shown by the
                // gesture, keeps running until the response or error path turns it off.
                srl_leaves.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLeaves(1);
                    }
                }, 500);
            }
        });
        srl_leaves.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The empty state has its own refresh layout, so pull-to-refresh still works while the
        // list container is hidden.
        srl_empty_leaves.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srl_empty_leaves.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLeaves(1);
                    }
                }, 500);
            }
        });
        srl_empty_leaves.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A programmatic setRefreshing(true) neither triggers the refresh listener nor
                // shows the spinner by itself. So the spinner is turned on here and refreshLeaves
                // is called directly, posted to run after the view's pending layout.
                srl_empty_leaves.post(new Runnable() {
                    @Override
                    public void run() {
                        srl_empty_leaves.setRefreshing(true);
                        refreshLeaves(1);
                    }
                });
            }
        });

        // The cached load runs at the same time as the silent server refresh started in onResume.
        // Whichever finishes second decides what is shown, within the limits of the adapter check
        // in onPostExecute.
        new fetchLeaveHistory().execute();
    }

    /**
     * doInBackground reads the database on a worker thread. onPostExecute runs on the main thread,
     * so it can touch the views and the shared fields.
     */
    private class fetchLeaveHistory extends AsyncTask <Object, Object, ArrayList<LeaveHistory>> {

        @Override
        protected ArrayList<LeaveHistory> doInBackground(Object[] params) {
            // Opens a new database handler with the activity as context and returns every cached
            // leave history row.
            return new HRMSDBHandler(getActivity()).getLeaveHistory();
        }

        @Override
        protected void onPostExecute(ArrayList<LeaveHistory> alist) {
            super.onPostExecute(alist);

            // An empty cache leaves the adapter unset and lhistoryList as the empty list from
            // initComponents, so updateUI shows the empty state. A list the server already gave
            // stays.
            if (alist.size() > 0 && adapter == null) {
                // Hides the empty-state layout right away. updateUI below then makes the list
                // container visible because the list is non-empty.
                srl_empty_leaves.setVisibility(View.GONE);
                lhistoryList = new ArrayList<>();
                lhistoryList.addAll(alist);
                adapter = new LeaveHistoryAdapter(getActivity(), lhistoryList);
                rv_leaves.setAdapter(adapter);
            }

            updateUI(lhistoryList);
        }
    }

    /**
     * Registers an item click listener on the list that opens a bottom dialog with six fields of
     * the tapped record. The position indexes lhistoryList directly, which matches the rows only
     * while the adapter was built from that same list object.
     */
    private void onClick() {

        ItemClickSupport.addTo(rv_leaves).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, final int position,
                                              View v) {
                        // A new DialogPlus is built for each tap, using the layout_leave_info
                        // content and expanded to a height of 450.
                        final DialogPlus dialogPlus = DialogPlus.newDialog(getActivity())
                                .setContentHolder(new ViewHolder(R.layout.layout_leave_info))
                                .setExpanded(true, 450)
                                .create();

                        View holderView = (View) dialogPlus.getHolderView();
                        TextView tv_leave_name = (TextView) holderView
                                .findViewById(R.id.tv_leave_name);
                        TextView tv_leave_id = (TextView) holderView
                                .findViewById(R.id.tv_leave_id);
                        TextView tv_leave_reason = (TextView) holderView
                                .findViewById(R.id.tv_leave_reason);
                        TextView tv_approved_from = (TextView) holderView
                                .findViewById(R.id.tv_approved_from);
                        TextView tv_approved_to = (TextView) holderView
                                .findViewById(R.id.tv_approved_to);
                        TextView tv_status = (TextView) holderView
                                .findViewById(R.id.tv_status);

                        tv_leave_name.setText(lhistoryList.get(position).getLeave_name());
                        tv_leave_id.setText(lhistoryList.get(position).getLeave_id());
                        tv_leave_reason.setText(lhistoryList.get(position).getReason());
                        tv_approved_from.setText(lhistoryList.get(position).getApproved_from());
                        tv_approved_to.setText(lhistoryList.get(position).getApproved_to());
                        tv_status.setText(lhistoryList.get(position).getApprover_id());
                        // Selecting the reason view is what lets a marquee-ellipsized TextView
                        // scroll long text. If the layout uses marquee, the text stays static
                        // without this.
                        tv_leave_reason.setSelected(true);

                        dialogPlus.show();
                    }
                }
        );
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * show is 1 for user-started refreshes, which get a success toast, a no-record dialog and
     * error dialogs. onResume passes 0, which only updates the list and the spinners. With 0 the
     * error paths do not stop the spinners, because that work happens inside showBasicBuilder.
     */
    private void refreshLeaves(final int show) {

        try {
            final HRMSDBHandler dbHandler = new HRMSDBHandler(getActivity());
            // When no token is stored, the default text null is appended to the URL as the token.
            String token = Preferences.readAuthToken(getActivity(), "auth_token", "null");
            String url = ApiConstants.LEAVE_HISTORY_API + ApiConstants.TOKEN_KEY + token;

            // This is a GET with no request body. Volley delivers both listeners on the main
            // thread, so they may change views and fields directly.
            JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        try {
                            // A response without success throws JSONException here, which skips
                            // straight to the catch below.
                            String value = jsonObject.getString("success");
                            // local records are only replaced once the old ones were cleared
                            if (value.equals("1") && jsonObject.has("data")
                                    && dbHandler.refreshLeaveHistory() > 0) {
                                // Reaching this line means the database rows were already cleared.
                                // The && chain is evaluated left to right, so refreshLeaveHistory
                                // runs only when success is 1 and data is present.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // A new list object is built, so the adapter keeps showing the
                                // previous list until the swap on the last element.
                                lhistoryList = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each getString throws if its key is missing, which aborts
                                    // the whole loop. Rows inserted before that stay in the
                                    // database, but there is no adapter swap or updateUI, and the
                                    // spinners stop only when show is 1.
                                    JSONObject jsonData = jsonArray.getJSONObject(i);
                                    LeaveHistory leaveHistory = new LeaveHistory();
                                    leaveHistory.setLeave_request_id(jsonData
                                            .getString("leave_request_id"));
                                    leaveHistory.setRecord_type(jsonData
                                            .getString("record_type"));
                                    leaveHistory.setRequest_type(jsonData
                                            .getString("request_type"));
                                    leaveHistory.setRequest_on(jsonData.getString("request_on"));
                                    leaveHistory.setReference_no(jsonData
                                            .getString("reference_no"));
                                    leaveHistory.setOrder_reference_no(jsonData
                                            .getString("order_reference_no"));
                                    leaveHistory.setOrder_reference_date(jsonData
                                            .getString("order_reference_date"));
                                    leaveHistory.setParty_id(jsonData.getString("party_id"));
                                    leaveHistory.setApplied_from(jsonData
                                            .getString("applied_from"));
                                    leaveHistory.setUnit_on_start(jsonData
                                            .getString("unit_on_start"));
                                    leaveHistory.setApplied_to(jsonData.getString("applied_to"));
                                    leaveHistory.setUnit_on_end(jsonData
                                            .getString("unit_on_end"));
                                    leaveHistory.setApproved_from(jsonData
                                            .getString("approved_from"));
                                    leaveHistory.setApproved_to(jsonData
                                            .getString("approved_to"));
                                    leaveHistory.setUsed_from(jsonData.getString("used_from"));
                                    leaveHistory.setUsed_to(jsonData.getString("used_to"));
                                    leaveHistory.setReason(jsonData.getString("reason"));
                                    leaveHistory.setReason_type(jsonData
                                            .getString("reason_type"));
                                    leaveHistory.setContact_id(jsonData
                                            .getString("contact_id"));
                                    leaveHistory.setSpecific_contact(jsonData
                                            .getString("specific_contact"));
                                    leaveHistory.setWork_handover_to(jsonData
                                            .getString("work_handover_to"));
                                    leaveHistory.setEmployee_to_notified(jsonData
                                            .getString("employee_to_notified"));
                                    leaveHistory.setAllowance_claim_id(jsonData
                                            .getString("allowance_claim_id"));
                                    leaveHistory.setHow_to_adjust_excess_leave(jsonData
                                            .getString("how_to_adjust_excess_leave"));
                                    leaveHistory.setLr_id(jsonData.getString("lr_id"));
                                    leaveHistory.setApprover_opted(jsonData
                                            .getString("approver_opted"));
                                    leaveHistory.setApprover_id(jsonData
                                            .getString("approver_id"));
                                    leaveHistory.setApprover_email(jsonData
                                            .getString("approver_email"));
                                    leaveHistory.setUnit_on_all_days(jsonData
                                            .getString("unit_on_all_days"));
                                    leaveHistory.setLeave_id(jsonData.getString("leave_id"));
                                    leaveHistory.setLeave_name(jsonData
                                            .getString("leave_name"));
                                    // 0 (approved) once the server gives approved dates, else 1
                                    // (pending).
                                    leaveHistory.setStatus(leaveHistory.getApproved_from().isEmpty() ? 1 : 0);
                                    // The count is a one-based position in server order and is set
                                    // before sorting. For example, the third array element gets 3
                                    // wherever the sort later places it.
                                    leaveHistory.setCount(i+1);
                                    lhistoryList.add(leaveHistory);

                                    // rec_added is true unless the insert returns -1. It is only
                                    // logged, so a row that failed to insert still appears in the
                                    // list.
                                    boolean rec_added = dbHandler
                                            .insertLeaveHistory(leaveHistory) != -1;

                                    Log.e("refreshLeaves", "update leave history: " + rec_added);

                                    // The sort, the adapter swap and the toast run once, on the
                                    // last element. With an empty data array the loop body never
                                    // runs; the spinner stop and updateUI below run either way.
                                    if (i == (jsonArray.length() - 1)) {
                                        //sorting list by request_on date
                                        Collections.sort(lhistoryList, new Comparator<LeaveHistory>() {
                                            @Override
                                            public int compare(LeaveHistory record1, LeaveHistory record2)
                                            {
                                                // Compares plain strings, so the order is ascending
                                                // by character. It is chronological only if every
                                                // request_on string has the same fixed-width,
                                                // year-first layout.
                                                return record1.getRequest_on().compareTo(record2.getRequest_on());
                                            }
                                        });

                                        // A new adapter is installed instead of notifying the old
                                        // one, because lhistoryList now points to a different list
                                        // object.
                                        adapter = new LeaveHistoryAdapter(getActivity(), lhistoryList);
                                        rv_leaves.setAdapter(adapter);

                                        if (show == 1) {
                                            ShowToast.showSuccessMessage(getActivity(), "Leave history refreshed!", Toast.LENGTH_SHORT);
                                        }
                                    }
                                }
                                // Spinners stop only after every element has been parsed and
                                // stored. An exception thrown midway bypasses this.
                                if (srl_leaves.isRefreshing()) {
                                    srl_leaves.setRefreshing(false);
                                }

                                if (srl_empty_leaves.isRefreshing()) {
                                    srl_empty_leaves.setRefreshing(false);
                                }
                                // An empty data array leads here with an empty list, so the empty
                                // state is shown while the old adapter stays attached.
                                updateUI(lhistoryList);
                            } else {
                                // This branch covers success not being 1, no data key, or a clear
                                // that removed no rows. None of these change the list or the
                                // database beyond that clear attempt.
                                if (srl_leaves.isRefreshing()) {
                                    srl_leaves.setRefreshing(false);
                                }

                                if (srl_empty_leaves.isRefreshing()) {
                                    srl_empty_leaves.setRefreshing(false);
                                }

                                if (show == 1) {
                                    // A response without title throws here. The catch then shows
                                    // the technical-error dialog instead, since show is 1.
                                    Utils.showGeneralDialog(getActivity(), jsonObject.getString("title"),"No record was found.");
                                }
                            }
                        } catch (JSONException e) {
                            if (show == 1) {
                                showBasicBuilder("Request encountered a technical error.");
                            }
                            Log.e("refreshLeaves", "JSONException: " + e);
                        }
                    }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // This fallback message is kept for any VolleyError that matches none of the
                    // checks below.
                    String err = "Unable to establish internet connectivity.";
                    // This test must stay before the NetworkError check: NoConnectionError is a
                    // Volley subclass of NetworkError, so it gets the timeout message rather than
                    // the network one.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Log.e("refreshLeaves", "TimeoutError: " + error);
                        err = "Request timeout.";
                    } else if (error instanceof AuthFailureError) {
                        Log.e("refreshLeaves", "AuthFailureError: " + error);
                        err = "Unable to authenticate request.";
                    } else if (error instanceof ServerError) {
                        Log.e("refreshLeaves", "ServerError: " + error);
                        err = "Request encountered a technical error.";
                    } else if (error instanceof NetworkError) {
                        Log.e("refreshLeaves", "NetworkError: " + error);
                        err = "Unable to establish network.";
                    } else if (error instanceof ParseError) {
                        Log.e("refreshLeaves", "ParseError: " + error);
                        err = "Unable to fetch content.";
                    }

                    if (show == 1) {
                        showBasicBuilder(err);
                    }
                }
            });

            // The timeout and retry counts come from the shared Utils policy, so every retry
            // happens inside this single queued request.
            jor.setRetryPolicy(Utils.getRetryPolicy());
            // Access the RequestQueue through your singleton class.
            MySingleton.getInstance(getActivity()).addToRequestQueue(jor);
        } catch (Exception e) {
            if (show == 1) {
                showBasicBuilder("Unable to complete request.");
            }
            Log.e("refreshLeaves", "Exception: " + e);
        }
    }

    /**
     * Turns off both spinners before showing the dialog, so neither keeps spinning behind it. The
     * builder is then reconfigured with this message and both buttons.
     */
    private void showBasicBuilder(String err) {
        if (srl_leaves.isRefreshing()) {
            srl_leaves.setRefreshing(false);
        }

        if (srl_empty_leaves.isRefreshing()) {
            srl_empty_leaves.setRefreshing(false);
        }

        builder.setMessage(err)
                .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // isShown is true only when the view and all of its ancestors are visible,
                        // so the retry goes through whichever refresh layout is on screen. If both
                        // are visible, each one starts its own request.
                        if (srl_leaves.isShown()) {
                            srl_leaves.post(new Runnable() {
                                @Override
                                public void run() {
                                    srl_leaves.setRefreshing(true);
                                    refreshLeaves(1);
                                }
                            });
                        }

                        if (srl_empty_leaves.isShown()) {
                            srl_empty_leaves.post(new Runnable() {
                                @Override
                                public void run() {
                                    srl_empty_leaves.setRefreshing(true);
                                    refreshLeaves(1);
                                }
                            });
                        }
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    // The empty handler still closes the dialog, because AlertDialog dismisses
                    // itself after any button click.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show();
    }

    /**
     * Switches between the list and the empty state using only the list size. srl_leaves itself is
     * never hidden here, only the empty layout and the two list containers.
     */
    private void updateUI(ArrayList<LeaveHistory> alist) {
        if (alist.size() > 0) {
            srl_empty_leaves.setVisibility(View.GONE);
            ll_leave_history.setVisibility(View.VISIBLE);
            v_leave_history.setVisibility(View.VISIBLE);
        } else {
            srl_empty_leaves.setVisibility(View.VISIBLE);
            ll_leave_history.setVisibility(View.GONE);
            v_leave_history.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Silent refresh on every resume. It runs alongside the cached load started from setEvts;
        // the cached list is shown only until the server's arrives.
        refreshLeaves(0);
    }
}
