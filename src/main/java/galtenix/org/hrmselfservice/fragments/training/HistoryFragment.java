/*
 * Shows the signed-in user's training history as a one-column list loaded from the server when the
 * view is built. onViewCreated binds the widgets, attaches the pull-to-refresh listeners and then
 * starts a Volley GET whose URL carries the stored auth token. The response callback turns each
 * entry of the data array into a TrainingHistory model, collects them in the shared
 * trainingHistory list and, through updateUI, switches between the list layout and the empty-state
 * layout. Pulling to refresh on either layout only shows a toast and stops the spinner after half
 * a second; it sends no new request.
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

public class HistoryFragment extends Fragment implements View.OnClickListener {
    TrainingHistoryRVAdapter trainingHistoryRVAdapter;
    RecyclerView rv_training_history;
    LinearLayout ll_training_history;
    View v_training_history;
    Activity mActivity;
    private Context context;
    private HRMSDBHandler dbHandler;
    /**
     * Rebuilt from scratch on each successful response, so a later response replaces the entries
     * instead of adding to them.
     */
    private ArrayList<TrainingHistory> trainingHistory;
    /**
     * One refresh container wraps the list and the other wraps the empty state; updateUI shows one
     * and hides the other.
     */
    private SwipeRefreshLayout srl_empty_training_history, srl_training_history;
    private ProgressDialog pDialog;

    /**
     * Stores the given number in the fragment's arguments under the argsInstance key before
     * returning the new fragment.
     */
    public static Fragment newInstance(int instance) {
        Bundle args = new Bundle();
        args.putInt("argsInstance", instance);
        Fragment fragment = new HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_service_history, container, false);
        ShowLogToast.ShowLog("create");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here: context must be set before fetchTrainingHistory reads the auth
        // token, and the widgets must be bound before listeners are attached and before the
        // response callback changes their visibility.
        mActivity=getActivity();
        context=mActivity.getApplicationContext();
        initwidget(view);
        onclick();
        fetchTrainingHistory();

    }

    void initwidget(View view) {
        // Overwrites the application context set in onViewCreated with the fragment's own context,
        // so the token read in fetchTrainingHistory uses this one.
        context = getContext();
        rv_training_history = (RecyclerView) view.findViewById(R.id.rv_training_history);
        srl_training_history = (SwipeRefreshLayout) view.findViewById(R.id.srl_training_history);
        ll_training_history = (LinearLayout) view.findViewById(R.id.ll_training_history);
        v_training_history = view.findViewById(R.id.v_training_history);
        srl_empty_training_history = (SwipeRefreshLayout) view.findViewById(R.id.srl_empty_training_history);
    }

    private void onclick() {
        srl_training_history.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms, then shows a success toast and stops the spinner; the list is not
                // reloaded, so it keeps whatever the last response put there.
                srl_training_history.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast.showSuccessMessage(getContext(), "Updated successfully.", Toast.LENGTH_SHORT);
                        srl_training_history.setRefreshing(false);
                    }
                }, 500);
            }
        });

        srl_empty_training_history.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same half-second toast-and-stop behaviour as the list container, for pulls on
                // the empty-state layout.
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
        try{
            // If no token is stored, the literal string "null" is appended to the URL in its
            // place.
            String auth_token = Preferences.readAuthToken(context, "auth_token", "null");
            JsonObjectRequest historyRequestThree = new JsonObjectRequest(com.android.volley.Request.Method.GET, ApiConstants.TRAINING_HISTORY_API + ApiConstants.TOKEN_KEY + auth_token, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ShowLogToast.ShowLog("response--->" + response);
                    try {
                        // The response must have success equal to the string "1" and a data key.
                        // If success is missing, getString throws JSONException, which the catch
                        // below logs.
                        if (response.getString("success").equals("1") && response.has("data")) {
                            JSONArray loanArray = response.getJSONArray("data");
                            ShowLogToast.ShowLog("response 1 --->" + response);

                            // A new list for each response keeps entries from an earlier response
                            // out of this one.
                            trainingHistory = new ArrayList<>();
                            for (int i = 0; i < loanArray.length(); i++) {
                                JSONObject jGroup = loanArray.getJSONObject(i);
                                TrainingHistory model = new TrainingHistory();
                                model.setId(jGroup.getString("id"));
                                model.setEntity_id(jGroup.getString("entity_id"));
                                model.setRequest_type(jGroup.getString("request_type"));
                                model.setReference_no(jGroup.getString("reference_no"));
                                model.setCourse_id(jGroup.getString("course_id"));
                                model.setRequest_by(jGroup.getString("request_by"));
                                model.setRequest_on(jGroup.getString("request_on"));
                                model.setGroup_id(jGroup.getString("group_id"));
                                model.setProbable_period_from(jGroup.getString("probable_period_from"));
                                model.setProbable_period_to(jGroup.getString("probable_period_to"));
                                model.setStatus(jGroup.getString("status"));
                                model.setCourse_name(jGroup.getString("course_name"));
                                // One-based position, so the third entry in data gets count 3.
                                model.setCount(i + 1);
                                trainingHistory.add(model);
                                // These steps run inside the loop, once per entry. Each pass
                                // rebuilds the adapter with the list built so far, so after the
                                // last pass the RecyclerView shows every entry. When data is empty
                                // the loop body never runs, updateUI is not called, and the
                                // layouts keep the visibility they had when inflated.
                                updateUI(trainingHistory);
                                trainingHistoryRVAdapter = new TrainingHistoryRVAdapter(mActivity, trainingHistory);
                                rv_training_history.setHasFixedSize(true);
                                // A span count of 1 makes the grid a single column.
                                GridLayoutManager manager = new GridLayoutManager(mActivity, 1);
                                rv_training_history.setLayoutManager(manager);
                                rv_training_history.setAdapter(trainingHistoryRVAdapter);
                            }
                        }
                        else {
                            // A response that fails the check is only logged with its message
                            // field; a missing message makes getString throw into the catch below.
                            Log.e("fetchloanHistory", response.getString("message"));
                        }
                    } catch (JSONException e) {
                        Log.e("fetchloanHistory", "JSONException: " + e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("fetchloanHistory", "VolleyError: " + error);
                }
            });
            // Uses the app-wide retry policy from Utils for timeouts and retries.
            historyRequestThree.setRetryPolicy(Utils.getRetryPolicy());
            // Queues the request on the shared queue held by MySingleton. The callbacks above run
            // later on the main thread, after this method has returned.
            MySingleton.getInstance(mActivity.getApplicationContext()).addToRequestQueue(historyRequestThree);
        }
        catch (Exception e){
            Log.e("fetchloanHistory", "Exception: " + e);
        }
    }

    /**
     * A non-empty list shows the list refresh container, its layout and the divider view, and
     * hides the empty refresh container. An empty list does the reverse.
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }
}
