/*
 * Shows the organisation documents screen. It carries the same date-picker and loan-posting
 * routines as the folder screen. The loanId and interestRate fields go into the JSON body and
 * token_value into the URL, and the reply is handled per status series. Here, a click handler on
 * loanFubButton triggers the post. On success, the new token is stored through the application
 * context captured in onViewCreated before the screen goes back.
 */
package galtenix.org.hrmselfservice.activities.MyDocs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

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

public class MyOrgDocsFragment extends Fragment implements View.OnClickListener {
    private ProgressDialog pDialog;
    /**
     * onclick dereferences this button, so it has to be assigned before onclick is called.
     */
    FloatingActionButton loanFubButton;
    private DatePickerDialog datePickerDialog;
    Activity mActivity;
    Context mContext;
    String loanId;
    String interestRate;
    String token_value;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        // The application context is kept in mContext so the later token write does not depend on
        // the fragment still being attached.
        mContext = getActivity().getApplicationContext();
        pDialog = new ProgressDialog(mContext);
        initWidgets(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilsOther.hideSoftKeyboardFromFocusedView(getActivity());
    }

    /**
     * The int is stored under "argsInstance" in the arguments bundle, which the framework keeps
     * across fragment recreation.
     */
    public static MyOrgDocsFragment newInstance(int argsInstance) {
        Bundle bundle = new Bundle();
        bundle.putInt("argsInstance", argsInstance);
        MyOrgDocsFragment f = new MyOrgDocsFragment();
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager inserts the view into the container.
        View v = inflater.inflate(R.layout.fragment_my_org_docs, container, false);
        return v;
    }

    /**
     * Opens a picker preset to today. The chosen date is written as day/(month index + 1)/year, so
     * month index 0 shows as 1.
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
        // A minimum of one second before now disables past days while leaving today pickable.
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
     * Serialises the two fields, logs the body and posts it with token_value in the URL. If
     * building the JSON fails, nothing is sent and the exception is only printed.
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
                    // A transport failure such as no connection arrives here as an IOException and
                    // is only printed.
                    e.printStackTrace();
                }

                @Override
                public void onReceiving100SeriesResponse(RemoteResponse remoteResponse) {
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                }

                @Override
                public void onReceiving200SeriesResponse(RemoteResponse remoteResponse) {
                    try {
                        NetworkConnection.remoteResponseLogger(remoteResponse);
                        // The 2xx body is expected to be JSON with an integer "success". A value
                        // of 1 means success, and any other value means a failure message from the
                        // server.
                        JSONObject jsonObject = new JSONObject(remoteResponse.getMessage());
                        if (jsonObject.getInt("success") == 1) {
                            ShowLogToast.ShowLog("success");
                            // The token is saved first with mContext, then the activity is checked
                            // for null, because getActivity returns null if the reply arrives
                            // after the fragment has been detached.
                            Preferences.writeAuthToken(mContext, "auth_token", jsonObject.getString("token"));
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.onBackPressed();
                            }
                        } else {
                            // On failure, any showing progress dialog is closed before the
                            // server's title and message are shown.
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            Utils.showGeneralDialog(getContext(), jsonObject.getString("title"), jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A malformed body or a missing key is only printed, and no dialog
                        // appears.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReceiving300SeriesResponse(RemoteResponse remoteResponse) {
                    NetworkConnection.remoteResponseLogger(remoteResponse);
                }

                @Override
                public void onReceiving400SeriesResponse(RemoteResponse remoteResponse) {
                    // 4xx and 5xx replies are logged through the shared logger and also written
                    // with their series tag.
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

    private void onclick() {
        // Each press of the button posts a new loan request through addLoanData.
        loanFubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLoanData();
            }
        });
    }

    private void initWidgets(View v) {
    }

}
