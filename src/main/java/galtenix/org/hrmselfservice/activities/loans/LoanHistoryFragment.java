/*
 * Screen listing the user's earlier loans. Once the view exists, it finds the RecyclerView and
 * sends a GET for the loan history with the stored auth token. On a success reply each element of
 * "data" becomes a PreviousLoanData, and the list is shown one loan per row in a single-column
 * grid. A failed request is logged and a toast is shown, leaving the screen as it was.
 */
package galtenix.org.hrmselfservice.activities.loans;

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
import galtenix.org.hrmselfservice.adapters.PreviousLoanRVAdapter;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.PreviousLoanData;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.Utils;

public class LoanHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Rebuilt from scratch on each successful reply and handed to the adapter; unset before the
     * first reply.
     */
    private ArrayList<PreviousLoanData> previousLoanData;
    private Context context;
    private ProgressDialog pDialog;
    private HRMSDBHandler dbHandler;
    private SwipeRefreshLayout srl_qualifications, srl_empty_qualifications;
    RecyclerView rv_previous_loan;
    PreviousLoanRVAdapter previousLoanRVAdapter;
    Activity mActivity;

    /**
     * Puts i under "argsInstance" in the fragment's arguments, the same way
     * LoanApplicationFragment does.
     */
    public static Fragment newInstance(int i) {
        Bundle bundle = new Bundle();
        bundle.putInt("argsInstance", i);
        LoanHistoryFragment loanHistoryFragment = new LoanHistoryFragment();
        loanHistoryFragment.setArguments(bundle);
        return loanHistoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_previous_loan, viewGroup, false);
        ShowLogToast.ShowLog("create");
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mActivity is set first because fetchTrainingHistory takes the queue's context from it.
        // context is set to the application context, then initwidget replaces it with getContext()
        // before the fetch reads the token with it.
        mActivity = getActivity();

        context = mActivity.getApplicationContext();
        initwidget(view);
        fetchTrainingHistory();

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Finds the RecyclerView that the fetch fills, and resets context to the fragment's own
     * context.
     */
    void initwidget(View view) {

        context = getContext();
        rv_previous_loan = view.findViewById(R.id.rv_previous_loan);
    }

    /**
     * Queues a GET to REQUEST_LOAN_HISTORY followed by TOKEN_KEY and the stored token. Volley
     * delivers the reply on the main thread, where the views are updated directly.
     */
    private void fetchTrainingHistory() {

        try {
            String token_value = Preferences.readAuthToken(context, "auth_token", "null");
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ApiConstants.REQUEST_LOAN_HISTORY + ApiConstants.TOKEN_KEY + token_value, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    ShowLogToast.ShowLog("response--->" + response);
                    try {

                        // The flag is compared as the string "1"; for any other value the server's
                        // message is logged and the list on screen is left unchanged.
                        if (response.getString("success").equals("1")) {

                            if (response.has("data")) {
                                JSONArray data = response.getJSONArray("data");
                                ShowLogToast.ShowLog("response 1 --->" + response);
                                previousLoanData = new ArrayList<>();
                                // Every field is read with getString, so an element missing any
                                // key throws, and the catch below logs it. Rows added before that
                                // stay visible because the adapter is set after each element; if
                                // the third element lacks "status", two rows show.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject PreviousLoanObject = data.getJSONObject(i);
                                    PreviousLoanData previousLoanData1 = new PreviousLoanData();

                                    previousLoanData1.setDisbursed_amount(PreviousLoanObject.getString("disbursed_amount"));
                                    previousLoanData1.setLoan_amount(PreviousLoanObject.getString("loan_amount"));
                                    previousLoanData1.setLoan_applied_on(PreviousLoanObject.getString("loan_applied_on"));
                                    previousLoanData1.setLoan_approved_on(PreviousLoanObject.getString("loan_approved_on"));
                                    previousLoanData1.setLoan_category(PreviousLoanObject.getString("loan_category"));
                                    previousLoanData1.setLoan_closed_on(PreviousLoanObject.getString("loan_closed_on"));
                                    previousLoanData1.setPrinciple_outstanding(PreviousLoanObject.getString("principle_outstanding"));
                                    previousLoanData1.setLoan_start_date(PreviousLoanObject.getString("loan_start_date"));
                                    previousLoanData1.setLoan_end_date(PreviousLoanObject.getString("loan_end_date"));
                                    previousLoanData1.setStatus(PreviousLoanObject.getString("status"));

                                    previousLoanData.add(previousLoanData1);
                                    // The adapter and single-column GridLayoutManager are replaced
                                    // on each pass, so after the loop the view shows the whole
                                    // list; with an empty "data" array the loop body never runs
                                    // and no adapter is set.
                                    previousLoanRVAdapter = new PreviousLoanRVAdapter(mActivity, previousLoanData);
                                    rv_previous_loan.setHasFixedSize(true);
                                    GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 1);
                                    rv_previous_loan.setLayoutManager(layoutManager);
                                    rv_previous_loan.setAdapter(previousLoanRVAdapter);

                                }
                            }
                        } else {
                            Log.e("fetchloanHistory", response.getString("message"));
                        }
                    } catch (JSONException e) {
                        Log.e("fetchloanHistory", "JSONException: " + e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors are logged and reported to the user; the screen keeps its current contents.
                    Log.e("fetchloanHistory", "VolleyError: " + error);
                    if (context != null) {
                        Toast.makeText(context, "Unable to load loan history. Please check your connection and try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Retry and timeout settings come from Utils.getRetryPolicy; the request is queued
            // through MySingleton with the application context.
            jsonObjectRequest.setRetryPolicy(Utils.getRetryPolicy());
            MySingleton.getInstance(mActivity.getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        } catch (Exception ex) {
            // Anything thrown while building or queueing the request is only logged, with no
            // message to the user.
            Log.e("fetchloanHistory", "Exception: " + ex);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
