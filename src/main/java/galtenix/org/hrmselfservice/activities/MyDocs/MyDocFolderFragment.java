/*
 * Shows the "my folder" screen. After the view exists, it binds a "got it" label that disappears
 * when tapped. It also holds two routines. One is a date picker that writes the chosen day as
 * day/month/year into a given EditText. The other posts the loanId and interestRate fields as JSON
 * to the apply-loan endpoint, with token_value in the URL, and handles each HTTP status series
 * separately. pDialog is created in onViewCreated and read later by the response callback.
 */
package galtenix.org.hrmselfservice.activities.MyDocs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.newtork.local.NetworkConnection;
import galtenix.org.hrmselfservice.newtork.local.OnReceivingResult;
import galtenix.org.hrmselfservice.newtork.local.RemoteResponse;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.Utils;
import galtenix.org.hrmselfservice.utils.UtilsOther;

public class MyDocFolderFragment extends Fragment implements View.OnClickListener {
    /**
     * Built from the application context in onViewCreated; addLoanData only dismisses it, on a
     * failed 2xx reply, and only if it is showing.
     */
    private ProgressDialog pDialog;
    TextView tv_got_it;
    private DatePickerDialog datePickerDialog;
    Activity mActivity;
    Context mContext;
    /**
     * loanId and interestRate become the two JSON body values, and token_value is appended to the
     * request URL after TOKEN_KEY.
     */
    String loanId;
    String interestRate;
    String token_value;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        mContext = getActivity().getApplicationContext();
        pDialog = new ProgressDialog(mContext);
        // initWidgets must run before onclick, because onclick dereferences tv_got_it, which
        // initWidgets assigns.
        initWidgets(view);
        onclick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides any soft keyboard left open on the hosting activity when this fragment is created.
        UtilsOther.hideSoftKeyboardFromFocusedView(getActivity());
    }

    /**
     * The int is stored under "argsInstance" in the arguments bundle, which the framework keeps
     * when it recreates the fragment.
     */
    public static MyDocFolderFragment newInstance(int argsInstance) {
        Bundle bundle = new Bundle();
        bundle.putInt("argsInstance", argsInstance);
        MyDocFolderFragment f = new MyDocFolderFragment();
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_my_folder, container, false);
        return v;
    }

    /**
     * Opens a picker preset to today's year, month and day. On selection, the month index is
     * shifted by one because it is zero-based, so day 7 with month index 11 is written as 7/12/
     * followed by the year.
     */
    private void showDatePickerDialog(final EditText control, final boolean limitMinDate) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int so, int si, int se) {
                // day/month/year, month is zero-based
                control.setText(se + "/" + (si + 1) + "/" + so);
            }
        }, year, month, day);
        // A minimum of one second before now disables every earlier day while keeping today
        // selectable.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        if (!limitMinDate) {
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
        datePickerDialog.show();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Builds the body from two fields, logs it, and posts it to APPLY_LOAN + TOKEN_KEY +
     * token_value. A JSONException while building the body stops the request before it is sent and
     * is only printed.
     */
    private void addLoanData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ApiConstants.LOAN_CATEGORY_ID, loanId);
            jsonObject.put(ApiConstants.INTEREST_RATE, interestRate);
            ShowLogToast.ShowLog("jsonObject--->" + jsonObject.toString());
            NetworkConnection.makeAPostRequest(ApiConstants.APPLY_LOAN + ApiConstants.TOKEN_KEY + token_value, jsonObject.toString(), null, new OnReceivingResult() {
                @Override
                public void onErrorResult(IOException e) {
                    e.getStackTrace();
                }

                @Override
                public void onReceiving100SeriesResponse(RemoteResponse remoteResponse) {
                    // 1xx replies are only logged.
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                }

                @Override
                public void onReceiving200SeriesResponse(RemoteResponse remoteResponse) {
                    try {
                        NetworkConnection.remoteResponseLogger(remoteResponse);
                        // A 2xx body must be JSON with an integer "success". With a value of 1,
                        // the screen goes back and the returned "token" is stored as "auth_token".
                        // Any other value shows the server's "title" and "message" in a dialog.
                        JSONObject jsonObject = new JSONObject(remoteResponse.getMessage());
                        if (jsonObject.getInt("success") == 1) {
                            ShowLogToast.ShowLog("success");
                            getActivity().onBackPressed();
                            Preferences.writeAuthToken(getContext(), "auth_token", jsonObject.getString("token"));
                        } else {
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            Utils.showGeneralDialog(getContext(), jsonObject.getString("title"), jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A non-JSON body or a missing key ends here with only a stack trace, so
                        // nothing is shown to the user.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReceiving300SeriesResponse(RemoteResponse remoteResponse) {
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                }

                @Override
                public void onReceiving400SeriesResponse(RemoteResponse remoteResponse) {
                    // 4xx and 5xx replies are logged, plus the whole response is written to the
                    // log under a status-series tag.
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
     * Tapping the label sets it to GONE, so its space in the layout collapses.
     */
    private void onclick() {
        tv_got_it.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_got_it.setVisibility(View.GONE);
            }
        });
    }

    private void initWidgets(View v) {
        // Returns null if the inflated layout has no view with this id.
        tv_got_it = (TextView) v.findViewById(R.id.tv_got_it);
    }

}
