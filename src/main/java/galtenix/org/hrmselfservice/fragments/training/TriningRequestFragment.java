/*
 * Shows a list of training requests fetched from the server. Once the view exists, onViewCreated
 * looks up the widgets, starts an asynchronous GET for the training history using the stored auth
 * token, and attaches the pull-to-refresh listeners. The Volley response callback parses each item
 * of the data array into a numbered TrainingHistory, switches between the list and the empty-state
 * views through updateUI, and binds a TrainingHistoryRVAdapter to the RecyclerView. The activity,
 * the list and the widgets are fields shared by these callbacks, so initwidget has to run before
 * the response is handled.
 */
package galtenix.org.hrmselfservice.fragments.training;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.loans.LoanHistoryFragment;
import galtenix.org.hrmselfservice.adapters.TrainingHistoryRVAdapter;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.TrainingHistory;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.Utils;

public class TriningRequestFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onViewCreated and used as the context for the adapter and the layout manager, and to
     * reach the application context for the request queue.
     */
    Activity mActivity;

    LinearLayout ll_training_history;
    /**
     * One refresh container wraps the list and the other wraps the empty state; updateUI makes one
     * of them visible and hides the other.
     */
    private SwipeRefreshLayout srl_training_history, srl_empty_training_history;
    RecyclerView rv_training_history;
    TrainingHistoryRVAdapter trainingHistoryRVAdapter;
    View v_training_history;
    private ProgressDialog pDialog;
    /**
     * Rebuilt as a new list on each successful response, so items from an earlier response are not
     * kept.
     */
    private ArrayList<TrainingHistory> trainingHistory;
    /**
     * onViewCreated first sets this to the application context, then initwidget replaces it with
     * getContext(); the token read uses the second value.
     */
    private Context context;
    private HRMSDBHandler dbHandler;

    /**
     * Factory that stores the instance number in the argument bundle under "argsInstance", so the
     * value survives when the framework re-creates the fragment.
     */
    public static Fragment newInstance(int instance) {

        Bundle args = new Bundle();

        args.putInt("argsInstance", instance);

        TriningRequestFragment triningRequestFragment = new TriningRequestFragment();
        triningRequestFragment.setArguments(args);

        return triningRequestFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_service_history, container, false);
        ShowLogToast.ShowLog("create");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
        context = mActivity.getApplicationContext();
        initwidget(view);
        // The request is only queued here; Volley delivers the reply later on the main thread,
        // after this method and onclick have returned.
        fetchTrainingHistory();
        onclick();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds the list, its two refresh wrappers, the container and the divider view; the response
     * callback and updateUI dereference all of them.
     */
    void initwidget(View view) {
        context = getContext();
        rv_training_history = view.findViewById(R.id.rv_training_history);
        srl_training_history = view.findViewById(R.id.srl_training_history);
        ll_training_history = view.findViewById(R.id.ll_training_history);
        v_training_history = view.findViewById(R.id.v_training_history);

        srl_empty_training_history = view.findViewById(R.id.srl_empty_training_history);

    }

    @Override
    public void onClick(View v) {

    }

    private void onclick() {

        // A pull on the list waits 500 ms, then shows a success toast and clears the spinner; this
        // listener does not call fetchTrainingHistory.
        srl_training_history.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srl_training_history.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast.showSuccessMessage(getContext(), "Updated successfully.", Toast.LENGTH_SHORT);
                        srl_training_history.setRefreshing(false);

                    }
                }, 500);
            }
        });
        // The empty-state wrapper gets the same listener, so the pull gesture works on whichever
        // view updateUI left visible.
        srl_empty_training_history.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srl_empty_training_history.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast.showSuccessMessage(getContext(), "Updated successfully.", Toast.LENGTH_SHORT);
                        srl_empty_training_history.setRefreshing(false);

                    }
                }, 500);
            }
        });

    }

    private void fetchTrainingHistory() {
        try {
            // If no token has been saved, the literal string "null" is the fallback value
            // returned.
            String authToken = Preferences.readAuthToken(context, "auth_token", "null");
            // The URL is plain concatenation of the history endpoint, the token key and the token;
            // the body is null because this is a GET.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    ApiConstants.TRAINING_HISTORY_API + ApiConstants.TOKEN_KEY + authToken, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            ShowLogToast.ShowLog("response--->" + response);
                            // Process the JSON
                            try {
                                // Loop through the array elements
                                String success = response.getString("success");
                                // The server sends success as a string, so it is compared with
                                // "1". Any other value, or a reply without a data key, falls
                                // through to logging the server's message; if message is also
                                // missing, getString throws and the catch below logs it.
                                if (success.equals("1") && response.has("data")) {
                                    JSONArray arry = response.getJSONArray("data");
                                    ShowLogToast.ShowLog("response 1 --->" + response);
                                    trainingHistory = new ArrayList<>();
                                    for (int i = 0; i < arry.length(); i++) {
                                        JSONObject item = arry.getJSONObject(i);

                                        // Get the current training request (json object) data
                                        TrainingHistory history = new TrainingHistory();
                                        history.setId(item.getString("id"));
                                        history.setEntity_id(item.getString("entity_id"));
                                        history.setRequest_type(item.getString("request_type"));
                                        history.setReference_no(item.getString("reference_no"));
                                        history.setCourse_id(item.getString("course_id"));
                                        history.setRequest_by(item.getString("request_by"));
                                        history.setRequest_on(item.getString("request_on"));
                                        history.setGroup_id(item.getString("group_id"));
                                        history.setProbable_period_from(item.getString("probable_period_from"));
                                        history.setProbable_period_to(item.getString("probable_period_to"));
                                        history.setStatus(item.getString("status"));
                                        history.setCourse_name(item.getString("course_name"));
                                        // The display number is the 1-based position, so the third
                                        // item (i = 2) gets count 3.
                                        history.setCount(i+1);
                                        trainingHistory.add(history);

                                        updateUI(trainingHistory);

                                        trainingHistoryRVAdapter = new TrainingHistoryRVAdapter(mActivity, trainingHistory);
                                        // Tells the RecyclerView that item changes do not change
                                        // its own size.
                                        rv_training_history.setHasFixedSize(true);
                                        // A grid with one column lays the items out as a single
                                        // vertical list.
                                        GridLayoutManager glm = new GridLayoutManager(mActivity, 1);
                                        rv_training_history.setLayoutManager(glm);
                                        rv_training_history.setAdapter(trainingHistoryRVAdapter);

                                    }
                                } else {
                                    // Some errors occurred. Print the error message in log
                                    Log.e("fetchloanHistory", response.getString("message"));
                                }
                            } catch (JSONException ex) {
                                // Parsing stops at the first bad item; items added and shown
                                // before it stay on screen.
                                Log.e("fetchloanHistory", "JSONException: " + ex);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("fetchloanHistory", "VolleyError: " + error);
                }
            });
            // The retry and timeout settings come from Utils.getRetryPolicy.
            jsonObjReq.setRetryPolicy(Utils.getRetryPolicy());
            // The app-wide queue is reached through the application context, so the queue does not
            // keep a reference to the activity.
            MySingleton.getInstance(mActivity.getApplicationContext()).addToRequestQueue(jsonObjReq);
        } catch (Exception ex) {
            // Catches errors raised while building or queuing the request, not errors in the
            // reply, which the listeners handle.
            Log.e("fetchloanHistory", "Exception: " + ex);
        }
    }

    /**
     * A non-empty list shows the list wrapper, the container and the divider and hides the
     * empty-state wrapper; an empty list does the reverse.
     */
    private void updateUI(ArrayList<TrainingHistory> trainingHistory) {
        if (trainingHistory.size() > 0) {
            srl_training_history.setVisibility(View.VISIBLE);
            srl_empty_training_history.setVisibility(View.GONE);
            ll_training_history.setVisibility(View.VISIBLE);
            v_training_history.setVisibility(View.VISIBLE);
        } else {
            srl_training_history.setVisibility(View.GONE);
            srl_empty_training_history.setVisibility(View.VISIBLE);
            ll_training_history.setVisibility(View.GONE);
            v_training_history.setVisibility(View.GONE);
        }
    }
}
