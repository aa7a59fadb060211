/*
 * Shows the employee's earlier loans in a list and offers an apply dialog. Once the view is
 * created, the views are bound, the click listener on ll_1 is attached and the history is
 * requested over Volley, in that order. The GET request carries the stored auth token in its URL.
 * A reply with success 1 and a data array is turned into PreviousLoanData entries, shown through
 * PreviousLoanRVAdapter in a single-column RecyclerView. Tapping ll_1 opens an expanded DialogPlus
 * with cancel and apply controls; apply asks for confirmation in an AlertDialog whose OK only
 * shows a toast.
 */
package galtenix.org.hrmselfservice.activities.AdvanceSalary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.adapters.PreviousLoanRVAdapter;
import galtenix.org.hrmselfservice.models.PreviousLoanData;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.Utils;

public class SalaryHistoryFragment extends Fragment implements View.OnClickListener {
    Activity mActivity;
    private Context context;
    /**
     * Built once in onViewCreated and reused for every confirmation, so settings made on it carry
     * over to the dialogs it creates later.
     */
    private AlertDialog.Builder builder;

    LinearLayout ll_1, ll_2;
    PreviousLoanRVAdapter previousLoanRVAdapter;
    RecyclerView rv_previous_loan;
    private ArrayList<PreviousLoanData> previousLoanData;

    public static Fragment newInstance(int argsInstance) {

        // Here we can pass any arguments to the fragment
        Bundle args = new Bundle();
        args.putInt("argsInstance", argsInstance);

        SalaryHistoryFragment fragment = new SalaryHistoryFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salary_history, container, false);
        ShowLogToast.ShowLog("create");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mActivity = getActivity();
        // This application context is replaced by the host context in initwidget, which runs next,
        // so the token lookup uses the host context.
        context = mActivity.getApplicationContext();
        // The ContextThemeWrapper applies the MyCheckBox style to every dialog this builder
        // creates.
        builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.MyCheckBox));
        initwidget(view);
        onClick();
        // The request is sent on every view creation, so coming back to this fragment after its
        // view was destroyed fetches the list again.
        fetchTrainingHistory();
    }

    @Override
    public void onClick(View v) {
    }

    void initwidget(View view) {
        context = getContext();
        rv_previous_loan = (RecyclerView) view.findViewById(R.id.rv_previous_loan);
        ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
    }

    private void onClick() {
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new DialogPlus is built on each tap; one listener handles clicks on all of its
                // views and tells them apart by id.
                DialogPlus dialog = DialogPlus.newDialog(getActivity())
                        .setContentHolder(new ViewHolder(R.layout.dialog_salary_history))
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View v) {
                                // iv_cancel closes the sheet; btn_apply leaves it open behind the
                                // confirmation alert.
                                switch (v.getId()) {
                                    case R.id.iv_cancel:
                                        dialog.dismiss();
                                        break;

                                }

                                if (v.getId() == R.id.btn_apply) {
                                    builder.setMessage("Do you want to apply? \n")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                // OK only shows a toast; no request is made.
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ShowLogToast.ShowToast(getContext(), "Apply successful...", Toast.LENGTH_LONG);
                                                }
                                            })
                                            .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The neutral button closes this alert by itself;
                                                    // setCancelable here affects only the dialogs the
                                                    // builder creates afterwards.
                                                    builder.setCancelable(true);
                                                }
                                            }).show();
                                }
                            }
                        })

                        .setExpanded(true)  // This will enable the expand feature
                        .create();

                dialog.show();
            }
        });
    }

    private void fetchTrainingHistory() {
        try {
            // A missing token comes back as the text "null" and is still sent in the URL.
            String token = Preferences.readAuthToken(context, "auth_token", "null");

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    ApiConstants.REQUEST_LOAN_HISTORY + ApiConstants.TOKEN_KEY + token,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ShowLogToast.ShowLog("response--->" + response);
                            String strSuccess;
                            try {
                                // getString turns a numeric 1 into "1", so the check passes
                                // whether the server sends the flag as a number or as a string.
                                strSuccess = response.getString("success");
                                // Without a data key the else branch logs the server's message; if
                                // that key is missing too, getString throws and the catch below
                                // logs the exception.
                                if (strSuccess.equals("1") && response.has("data")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    ShowLogToast.ShowLog("response 1 --->" + response);

                                    // A fresh list is made for each reply, so entries from an
                                    // earlier fetch are not kept.
                                    previousLoanData = new ArrayList<>();
                                    // Every key read in the loop must exist, because getString
                                    // throws on a missing one. The catch then ends the loop, and
                                    // the list shows whatever the adapter held at that point. An
                                    // empty array sets no adapter at all.
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(index);

                                        PreviousLoanData loan = new PreviousLoanData();

                                        loan.setDisbursed_amount(jsonObject.getString("disbursed_amount"));
                                        loan.setLoan_amount(jsonObject.getString("loan_amount"));
                                        loan.setLoan_applied_on(jsonObject.getString("loan_applied_on"));
                                        loan.setLoan_approved_on(jsonObject.getString("loan_approved_on"));
                                        loan.setLoan_category(jsonObject.getString("loan_category"));
                                        loan.setLoan_closed_on(jsonObject.getString("loan_closed_on"));
                                        loan.setPrinciple_outstanding(jsonObject.getString("principle_outstanding"));
                                        loan.setLoan_start_date(jsonObject.getString("loan_start_date"));
                                        loan.setLoan_end_date(jsonObject.getString("loan_end_date"));
                                        loan.setStatus(jsonObject.getString("status"));

                                        previousLoanData.add(loan);
                                        /*rv*/
                                        previousLoanRVAdapter = new PreviousLoanRVAdapter(mActivity, previousLoanData);
                                        rv_previous_loan.setHasFixedSize(true);
                                        // A grid with a span count of 1 lays the items out as a
                                        // single column.
                                        GridLayoutManager mLayoutManager = new GridLayoutManager(mActivity, 1);
                                        rv_previous_loan.setLayoutManager(mLayoutManager);
                                        rv_previous_loan.setAdapter(previousLoanRVAdapter);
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
                    // Network failures and non-2xx replies only reach the log; the list stays as
                    // it was.
                    Log.e("fetchloanHistory", "VolleyError: " + error);
                }
            });

            jsonObjectRequest.setRetryPolicy(Utils.getRetryPolicy());
            // The request goes on the shared queue that MySingleton holds, obtained with the
            // application context.
            MySingleton.getInstance(mActivity.getApplicationContext()).addToRequestQueue(jsonObjectRequest);

        } catch (Exception e) {
            // Catches anything thrown while the request is built or queued; no request goes out in
            // that case.
            Log.e("fetchloanHistory", "Exception: " + e);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
