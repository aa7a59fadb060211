/*
 * Screen for applying for a loan. When its view is created it binds the widgets, starts a GET for
 * the loan categories and wires the listeners. Picking an entry in the category dialog sets loanId
 * and interestRate, and the floating button checks the inputs before addLoanData posts the
 * application. token_value is read in fetchLoanCategoryData and reused by addLoanData. A
 * successful application replaces the stored auth token with the one in the reply and leaves the
 * screen.
 */
package galtenix.org.hrmselfservice.activities.loans;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.adapters.LoanCategoryAdapter;
import galtenix.org.hrmselfservice.models.LoanCategoryData;
import galtenix.org.hrmselfservice.models.LoanCategoryResponse;
import galtenix.org.hrmselfservice.newtork.local.NetworkConnection;
import galtenix.org.hrmselfservice.newtork.local.OnReceivingResult;
import galtenix.org.hrmselfservice.newtork.local.RemoteResponse;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.Utils;
import galtenix.org.hrmselfservice.utils.UtilsOther;

public class LoanApplicationFragment extends Fragment implements View.OnClickListener {

    private DatePickerDialog datePickerDialog;
    private EditText date_from, date_to, loan_amount, et_select_category;
    private ProgressDialog pDialog;
    /**
     * Set only when a category reply reports success and carries data, and unset until then; the
     * category dialog shows this list and indexes into it.
     */
    ArrayList<LoanCategoryData> loanCategoryData;
    /**
     * loanId and interestRate come from the entry picked in the category dialog and go into the
     * application body; interestRate stays null until a pick, and the submit check uses that to
     * ask for a category.
     */
    String token_value, loanCategory, loanId, interestRate;
    Context mContext;
    Activity mActivity;
    LoanCategoryAdapter loanCategoryAdapter;
    FloatingActionButton loanFubButton;

    /**
     * Stores i under "argsInstance" in the fragment's arguments, which the system keeps when it
     * recreates the fragment.
     */
    public static LoanApplicationFragment newInstance(int i) {
        Bundle bundle = new Bundle();
        bundle.putInt("argsInstance", i);
        LoanApplicationFragment fragment = new LoanApplicationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loan_application, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // mActivity must be set before fetchLoanCategoryData, which takes the request queue's
        // context from it. initWidgets must run before onclick, which attaches listeners to the
        // views it finds; mContext is the application context, not the activity.
        mActivity = getActivity();
        mContext = getActivity().getApplicationContext();
        pDialog = new ProgressDialog(mContext);
        initWidgets(view);
        fetchLoanCategoryData();
        onclick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the soft keyboard of whichever view has focus in the host activity as the fragment
        // is created.
        UtilsOther.hideSoftKeyboardFromFocusedView(getActivity());
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Opens a date picker set to today and writes the chosen date into control. Both values of
     * isMaxdateAction leave the minimum at now less one second, so only today or later can be
     * picked.
     */
    private void showDatePickerDialog(final EditText control, boolean isMaxdateAction) {
        final Calendar calendar = Calendar.getInstance();

        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Launch Date Picker Dialog
        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            // The picker's month is zero-based, so January arrives as 0 and is shown as 1; the
            // text is day/month/year without zero padding, so day 7 with month index 8 becomes
            // 7/9/ followed by the year.
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Show the picked date in the text box
                control.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

            }
        }, mYear, mMonth, mDay);
        // Subtracting one second keeps the current moment inside the allowed range, so today
        // itself stays pickable.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        if (!isMaxdateAction) {
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }

        datePickerDialog.show();

    }

    /**
     * Loads the loan categories with an authenticated GET on the shared Volley queue. Volley calls
     * onResponse or onErrorResponse on the main thread once the request ends, so loanCategoryData
     * stays unset until a reply arrives. It also stores token_value for addLoanData to use later.
     */
    private void fetchLoanCategoryData() {
        try {
            token_value = Preferences.readAuthToken(mContext, "auth_token", "null");
            // The URL is REQUEST_LOAN_CATEGORY followed by TOKEN_KEY and the token, joined with
            // nothing in between.
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ApiConstants.REQUEST_LOAN_CATEGORY + ApiConstants.TOKEN_KEY + token_value, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // The flag is compared as the string "1", and any other value logs the
                        // server's message; a missing "success" or "message" key throws
                        // JSONException, which the catch below logs.
                        if (response.getString("success").equals("1")) {
                            if (response.has("data")) {
                                JSONArray data = response.getJSONArray("data");
                                ShowLogToast.ShowLog("response loanapplication --->" + response);
                                // Each successful reply gets a fresh list that replaces any
                                // earlier one.
                                loanCategoryData = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject dataObject = data.getJSONObject(i);
                                    LoanCategoryData loanCategoryData1 = new LoanCategoryData();
                                    loanCategoryData1.setId(dataObject.getString("id"));
                                    loanCategoryData1.setId(dataObject.getString("loan_category"));
                                    loanCategoryData1.setId(dataObject.getString("interest_rate"));
                                    loanCategoryData1.setId(dataObject.getString("interest_type"));
                                    loanCategoryData1.setId(dataObject.getString("max_interest_spread"));
                                    loanCategoryData1.setId(dataObject.getString("emi_computation_formula"));

                                    loanCategoryData.add(loanCategoryData1);

                                    // After each element, the whole reply is parsed with Gson into
                                    // LoanCategoryResponse and the list is refilled from its data
                                    // field, so what stays in the list is
                                    // LoanCategoryResponse.data.
                                    LoanCategoryResponse loanCategoryResponse = new Gson().fromJson(String.valueOf(response), LoanCategoryResponse.class);
                                    loanCategoryData.clear();
                                    loanCategoryData.addAll(loanCategoryResponse.data);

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
                    Log.e("fetchloanHistory", "VolleyError: " + error);
                }
            });
            // Retry and timeout settings come from Utils.getRetryPolicy; the request is queued
            // through MySingleton with the application context.
            jsonObjectRequest.setRetryPolicy(Utils.getRetryPolicy());
            MySingleton.getInstance(mActivity.getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        } catch (Exception ex) {
            Log.e("fetchloanHistory", "Exception: " + ex);
        }
    }

    /**
     * Posts the loan application as a JSON body to APPLY_LOAN with the token read by
     * fetchLoanCategoryData. The body pairs the picked category id and rate with the typed amount,
     * sent as both the applied and the repayment amount. It also carries the two date texts, in
     * day/month/year form, as the applied-on and repayment-duration values.
     */
    private void addLoanData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ApiConstants.LOAN_CATEGORY_ID, loanId);
            jsonObject.put(ApiConstants.INTEREST_RATE, interestRate);
            jsonObject.put(ApiConstants.APPLIED_AMOUNT, loan_amount.getText().toString());
            jsonObject.put(ApiConstants.REPAYMENT_AMOUNT, loan_amount.getText().toString());
            jsonObject.put(ApiConstants.APPLIED_ON, date_from.getText().toString());
            jsonObject.put(ApiConstants.REPAYMENT_DURATION, date_to.getText().toString());

            ShowLogToast.ShowLog("jsonObject--->" + jsonObject.toString());
            // Replies go to one callback per status class; only the 2xx callback acts on the body,
            // and the 1xx, 3xx, 4xx and 5xx callbacks just log the response.
            NetworkConnection.makeAPostRequest(ApiConstants.APPLY_LOAN + ApiConstants.TOKEN_KEY + token_value, jsonObject.toString(), null, new OnReceivingResult() {
                @Override
                public void onErrorResult(IOException e) {
                    e.getStackTrace();
                }

                @Override
                public void onReceiving100SeriesResponse(RemoteResponse remoteResponse) {
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                }

                @Override
                public void onReceiving200SeriesResponse(RemoteResponse remoteResponse) {
                    try {
                        NetworkConnection.remoteResponseLogger(remoteResponse);

                        // The reply body must parse as JSON with a "success" field readable as an
                        // int; a parse failure or a missing key is caught and printed below.
                        JSONObject responseJsonObject = new JSONObject(remoteResponse.getMessage());
                        if (responseJsonObject.getInt("success") == 1) {
                            ShowLogToast.ShowLog("success");
                            // The screen may be gone already; the token is stored either way.
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                            // The reply's token becomes the stored "auth_token", so later requests
                            // that read it use the new value.
                            Preferences.writeAuthToken(mContext, "auth_token", responseJsonObject.getString("token"));
                        } else {
                            // For any flag other than 1 the progress dialog is closed if it is
                            // open, and the server's title and message are shown, which needs a
                            // live context.
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            if (getContext() != null) {
                                Utils.showGeneralDialog(getContext(), responseJsonObject.getString("title"), responseJsonObject.getString("message"));
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onReceiving300SeriesResponse(RemoteResponse remoteResponse) {
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                }

                @Override
                public void onReceiving400SeriesResponse(RemoteResponse remoteResponse) {
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                    ShowLogToast.ShowLog("remoteResponse 400--->" + remoteResponse);

                }

                @Override
                public void onReceiving500SeriesResponse(RemoteResponse remoteResponse) {
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                    ShowLogToast.ShowLog("remoteResponse 500--->" + remoteResponse);

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the category field, the submit button and both date fields; it must run after
     * initWidgets has found the views.
     */
    private void onclick() {
        et_select_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new dialog and adapter over the current loanCategoryData, so
                // categories that arrived after an earlier tap appear on the next one.
                try {
                    {
                        // alert_dialog code

                        final Dialog dialog = new Dialog(mActivity);
                        dialog.setContentView(R.layout.item_catagary_list);
                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        loanCategoryAdapter = new LoanCategoryAdapter(mActivity, loanCategoryData);
                        ListView lv_loan_type = dialog.findViewById(R.id.lv_catagary_list);
                        lv_loan_type.setAdapter(loanCategoryAdapter);
                        lv_loan_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {

                                // which is the tapped row's position in the same list the adapter
                                // shows; the row's category name fills the field, and its rate and
                                // id are kept for the application body.
                                et_select_category.setText(loanCategoryData.get(which).getLoan_category());
                                loanCategory = loanCategoryData.get(which).getLoan_category();
                                interestRate = loanCategoryData.get(which).getInterest_rate();
                                loanId = loanCategoryData.get(which).getId();
                                dialog.cancel();
                            }
                        });
                    }
                } catch (Exception ex) {
                    // Any exception while building the dialog is logged with its message, and the
                    // tap does nothing more.
                    ShowLogToast.ShowLog(ex.getMessage());
                }
            }
        });
        loanFubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and stop at the first failure: a picked category, then
                // a non-empty amount, then a non-empty start date. Only when all three pass is the
                // application posted.
                if (interestRate == null) {
                    ShowLogToast.ShowToast(mContext, "Please select category", Toast.LENGTH_LONG);
                } else if (loan_amount.getText().toString().length() < 1) {
                    loan_amount.setError("Enter Valid Amount");
                } else if (date_from.getText().toString().length() < 1) {
                    date_from.setError("Enter Valid Date");
                } else {
                    addLoanData();
                }
            }
        });

        date_from.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Opening on ACTION_UP shows one picker per tap rather than one for every touch
                // event; returning false lets the view handle the touch as usual.
                if (android.view.MotionEvent.ACTION_UP == event.getAction()) {
                    showDatePickerDialog(date_from, false);
                }
                return false;
            }
        });
        // keep the soft keyboard hidden; the date comes from the picker
        date_to.setInputType(InputType.TYPE_NULL);
        date_to.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (android.view.MotionEvent.ACTION_UP == event.getAction()) {
                    showDatePickerDialog(date_to, true);
                }
                return false;
            }
        });

    }


    private void initWidgets(View view) {
        et_select_category = view.findViewById(R.id.et_select_category);
        loanFubButton = view.findViewById(R.id.loanFubButton);

        loan_amount = view.findViewById(R.id.loan_amount);
        date_from = view.findViewById(R.id.et_start_date);
        date_to = view.findViewById(R.id.et_end_date);
        // TYPE_NULL keeps the soft keyboard closed for the start date, which the picker fills
        // instead.
        date_from.setInputType(InputType.TYPE_NULL);
    }
}
