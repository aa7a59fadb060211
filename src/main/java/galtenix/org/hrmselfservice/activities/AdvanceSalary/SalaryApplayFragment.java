/*
 * Collects an advance-salary or loan request and posts it to the server. After the view is
 * created, the stored auth token is read, the views are bound and their listeners attached, in
 * that order, because the listeners use the bound views. Tapping either date field opens a date
 * picker that writes a day/month/year string back into it. The floating button sends the form as
 * JSON, with the token appended to the URL. On a success reply the screen is closed and the stored
 * token is replaced; on a failure reply the server's title and message are shown in a dialog.
 */
package galtenix.org.hrmselfservice.activities.AdvanceSalary;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.adapters.LoanCategoryAdapter;
import galtenix.org.hrmselfservice.models.LoanCategoryData;
import galtenix.org.hrmselfservice.newtork.local.NetworkConnection;
import galtenix.org.hrmselfservice.newtork.local.OnReceivingResult;
import galtenix.org.hrmselfservice.newtork.local.RemoteResponse;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.Utils;
import galtenix.org.hrmselfservice.utils.UtilsOther;

public class SalaryApplayFragment extends Fragment implements View.OnClickListener {
    private DatePickerDialog datePickerDialog;
    private EditText et_select_category, loan_amount, date_from, date_to;
    FloatingActionButton loanFubButton;
    Activity mActivity;
    Context mContext;
    LoanCategoryAdapter loanCategoryAdapter;
    private ProgressDialog pDialog;
    ArrayList<LoanCategoryData> loanCategoryData;
    /**
     * token_value holds the auth token read when the view is created, or the text "null" when none
     * is stored.
     */
    String token_value, loanCategory, interestRate, loanId;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();
        // The default is the four-letter text "null", not a null reference, so a missing token
        // still gives a non-null string that is appended to request URLs.
        token_value = Preferences.readAuthToken(mContext, "auth_token", "null");
        pDialog = new ProgressDialog(mContext);
        // initWidgets must run before onclick, because onclick attaches listeners to the views
        // that initWidgets looks up; reversing them would hit unset fields.
        initWidgets(view);
        onclick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //hide keyboard
        UtilsOther.hideSoftKeyboardFromFocusedView(getActivity());
    }


    public static SalaryApplayFragment newInstance(int argsInstance) {

        // Here we can pass any arguments to the fragment
        Bundle args = new Bundle();
        // The value is stored under "argsInstance" in the fragment arguments, which the system
        // keeps when it recreates the fragment.
        args.putInt("argsInstance", argsInstance);

        SalaryApplayFragment fragment = new SalaryApplayFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_salary_applay, container, false);
    }

    /**
     * Opens a date picker preset to today and writes the chosen day into dateField as
     * day/month/year.
     */
    private void showDatePickerDialog(final EditText dateField, boolean isPastDate) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(getActivity(),

                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // DatePicker months are zero-based, hence the +1, and nothing is
                        // zero-padded, so day 5 with monthOfYear 2 becomes "5/3/" followed by the
                        // year.
                        dateField.setText(dayOfMonth + "/"
                                + (monthOfYear + 1) + "/" + year);
                    }
                }, mYear, mMonth, mDay);

        // Subtracting one second keeps the current day itself selectable while blocking every
        // earlier day.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        if (!isPastDate) {
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {


    }

    /**
     * Builds the request body from the form and posts it to the apply endpoint with the token
     * appended to the URL. The same loan_amount text is sent as both the applied and the repayment
     * amount. The two date fields go as the applied-on and repayment-duration values, exactly as
     * the picker formatted them.
     */
    private void addLoanData() {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put(ApiConstants.LOAN_CATEGORY_ID, loanId);
            jsonObject.put(ApiConstants.INTEREST_RATE, interestRate);
            jsonObject.put(ApiConstants.APPLIED_AMOUNT, loan_amount.getText().toString());
            jsonObject.put(ApiConstants.REPAYMENT_AMOUNT, loan_amount.getText().toString());
            jsonObject.put(ApiConstants.APPLIED_ON, date_from.getText().toString());
            jsonObject.put(ApiConstants.REPAYMENT_DURATION, date_to.getText().toString());
            ShowLogToast.ShowLog("jsonObject--->" + jsonObject.toString());
            // Results come back through OnReceivingResult, one callback per status range; only the
            // 2xx callback touches the UI, and the others just log.
            NetworkConnection.makeAPostRequest(ApiConstants.APPLY_LOAN + ApiConstants.TOKEN_KEY + token_value, jsonObject.toString(), null, new OnReceivingResult() {
                @Override
                public void onErrorResult(IOException e) {
                    e.printStackTrace();
                    ShowLogToast.ShowLog("onErrorResult--->" + e.getMessage());
                }

                @Override
                public void onReceiving100SeriesResponse(RemoteResponse remoteResponse) {
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                }

                @Override
                public void onReceiving200SeriesResponse(RemoteResponse remoteResponse) {
                    try {
                        NetworkConnection.remoteResponseLogger(remoteResponse);
                        // A 2xx status is not enough by itself: the body must carry success 1, and
                        // any other value is treated as a rejection that carries a title and a
                        // message. A body that is not JSON or lacks these keys ends in the catch
                        // below and is only logged.
                        JSONObject jsonObject1 = new JSONObject(remoteResponse.getMessage());
                        int success = jsonObject1.getInt("success");
                        if (success == 1) {
                            //Success
                            ShowLogToast.ShowLog("success");
                            // On success the screen is closed first, if it is still there, then
                            // the returned token replaces the stored auth_token.
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                            Preferences.writeAuthToken(mContext, "auth_token", jsonObject1.getString("token"));
                        } else {
                            //Failed
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }

                            // The reply can arrive after the fragment has been detached, when
                            // getContext returns null; the dialog is skipped in that case.
                            if (getContext() != null) {
                                Utils.showGeneralDialog(getContext(), jsonObject1.getString("title"), jsonObject1.getString("message"));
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

        } catch (JSONException ex)

        {
            // Reached only if building the JSON body fails, in which case no request is sent.
            ex.printStackTrace();
        }
    }

    private void onclick() {
        // Each tap sends one request built from whatever the fields contain at that moment.
        loanFubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLoanData();
            }
        });

        date_from.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                // Acting only on ACTION_UP opens one picker per tap, instead of one for the down
                // event and another for the up event.
                if (MotionEvent.ACTION_UP == action) {
                    showDatePickerDialog(date_from, false);
                }
                // Returning false lets the EditText still handle the touch itself, for example to
                // take focus.
                return false;
            }
        });

        // TYPE_NULL keeps the soft keyboard from opening, so the date can only come from the
        // picker; date_from gets the same setting in initWidgets.
        date_to.setInputType(InputType.TYPE_NULL);

        date_to.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (MotionEvent.ACTION_UP == action) {
                    showDatePickerDialog(date_to, true);
                }
                return false;
            }
        });
    }

    private void initWidgets(View view) {
        // The ids refer to views in fragment_salary_applay; the start and end date views are held
        // as date_from and date_to.
        et_select_category = (EditText) view.findViewById(R.id.et_select_category);

        loanFubButton = (FloatingActionButton) view.findViewById(R.id.loanFubButton);
        loan_amount = (EditText) view.findViewById(R.id.loan_amount);
        date_from = (EditText) view.findViewById(R.id.et_start_date);
        date_to = (EditText) view.findViewById(R.id.et_end_date);
        date_from.setInputType(InputType.TYPE_NULL);
    }

}
