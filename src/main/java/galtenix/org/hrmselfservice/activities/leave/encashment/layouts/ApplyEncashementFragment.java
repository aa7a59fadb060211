/*
 * Lets a user request leave encashment: it loads the leave balance to fill a days spinner and
 * label, loads a rate to show as the gross amount, and posts the chosen date, days, reason and
 * payment mode. onCreateView runs initViews, which starts the balance request, then
 * applyForGrossPay; both answers arrive later on callbacks that write straight into the views. The
 * loaded balances gate every click, so nothing can be picked or sent until a positive balance has
 * arrived. onClick copies the spinner choice into days_to_encash before applyForEncashment reads
 * it, and the date comes from the label that onDateSet fills. A static instance is handed out by
 * getInstance and cleared again in onDestroy.
 */
package galtenix.org.hrmselfservice.activities.leave.encashment.layouts;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.adapters.PendingLeaveSpinnerAdapter;
import galtenix.org.hrmselfservice.database.DatabaseHandler;
import galtenix.org.hrmselfservice.models.leave.LeaveBalance;
import galtenix.org.hrmselfservice.models.leave.OldLeaveHistory;
import galtenix.org.hrmselfservice.newtork.local.NetworkConnection;
import galtenix.org.hrmselfservice.newtork.local.OnReceivingResult;
import galtenix.org.hrmselfservice.newtork.local.RemoteResponse;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.DateFormatter;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.Utils;

/**
 * Acts as the click listener for the pick rows and the button, and as the listener for both picker
 * dialogs, so all user input comes back through this one object.
 */
public class ApplyEncashementFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private static ApplyEncashementFragment applyEncashementFragment;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private FloatingActionButton encashFab;
    private Context context;
    private TextView tv_date_applied, date_applied;
    private TextView tv_time_applied, time_applied;
    private EditText et_reason;
    private Spinner et_days_to_encash;
    private TextView grossAmount;
    private TextView leaveDaysRemaining;
    private String days_to_encash = "";
    private String item = "";
    private String reason = "";
    private ProgressDialog pDialog;
    private String leave_start_date = "";
    private DatabaseHandler handler;
    private Calendar calendar;
    private String leave_type = "";
    private String message_id = "", user_name = "";
    private Timestamp timestamp;
    private long sent_date;
    private String DATEPICKER_TAG = "datepicker";
    private String TIMEPICKER_TAG = "timepicker";
    private LinearLayout ll_pick_date;
    private LinearLayout ll_pick_time;
    private Spinner spinner;
    private String[] payment_methods = {
            " Payroll",
            "Cash",
            "M-Pesa"
    };


    private PendingLeaveSpinnerAdapter customAdapter;
    private View showSnackBar;
    private LeaveDaysRemaining leaveDaysRemainingholder;
    private AlertDialog.Builder builder;

    /**
     * Starts empty, so onClick refuses every action until fetchleaveBalance has stored at least
     * one entry with a positive balance.
     */
    private ArrayList<LeaveBalance> leaveBalances = new ArrayList<>();

    /**
     * Backing list for the days spinner; populateCashableDays clears and refills this same list on
     * each balance response.
     */
    List<Integer> ints = new ArrayList<Integer>();
    private Integer[] leaves;

    /**
     * Nothing in this class reads or writes this list beyond creating it.
     */
    private List<Integer> leave_days_application_limit = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views must be bound before the rate request is sent, because its callback writes
        // into grossAmount.
        View view = inflater.inflate(R.layout.apply_for_encashment_fragment, container, false);
        initViews(view);

        applyForGrossPay();

        return view;
    }

    /**
     * Every call returns the same static instance once it has been created, until that instance
     * is destroyed; the method is synchronized so two callers cannot create two instances.
     */
    public static synchronized Fragment getInstance() {
        if (applyEncashementFragment == null) {
            applyEncashementFragment = new ApplyEncashementFragment();
        }
        return applyEncashementFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (ApplyEncashementFragment.class) {
            // Clears the static reference only when it still points to this fragment, so
            // destroying an older instance does not drop a newer one that getInstance has already
            // handed out.
            if (applyEncashementFragment == this) applyEncashementFragment = null;
        }
    }

    private void initViews(View view) {
        // context is the hosting activity; the dialogs, database handler, toasts and token reads
        // below all depend on it.
        context = getActivity();
        encashFab = (FloatingActionButton) view.findViewById(R.id.encashFab);
        encashFab.setOnClickListener(this);
        spinner = (Spinner) view.findViewById(R.id.spinner_payment_method);

        calendar = Calendar.getInstance();
        leaveDaysRemaining = (TextView) view.findViewById(R.id.annualLeaveDays);

        // The payment spinner is backed by payment_methods, so a spinner position is also an index
        // into that array when the request is built.
        customAdapter = new PendingLeaveSpinnerAdapter(getContext(), payment_methods, LayoutInflater.from(getContext()), R.layout.spinner_no_image);
        spinner.setAdapter(customAdapter);


        handler = new DatabaseHandler(context);
        ll_pick_date = (LinearLayout) view.findViewById(R.id.ll_pick_date);
        ll_pick_time = (LinearLayout) view.findViewById(R.id.ll_pick_time);
        ll_pick_date.setOnClickListener(this);
        ll_pick_time.setOnClickListener(this);


        // Both pickers open on the current date and time; the false flags ask for a 12-hour clock
        // without vibration, and onClick turns vibration on before each show.
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);
        tv_time_applied = (TextView) view.findViewById(R.id.tv_time_applied);
        tv_date_applied = (TextView) view.findViewById(R.id.tv_date_applied);
        time_applied = (TextView) view.findViewById(R.id.time_applied);
        date_applied = (TextView) view.findViewById(R.id.date_applied);
        et_days_to_encash = (Spinner) view.findViewById(R.id.et_days_to_encash);

        et_reason = (EditText) view.findViewById(R.id.et_reason);
        pDialog = new ProgressDialog(context);
        builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyCheckBox));
        grossAmount = (TextView) view.findViewById(R.id.grossAmount);

        //get date and time for date created
        sent_date = System.currentTimeMillis();
        // Defaults the start date to today in "MMM d, yyyy" form; onDateSet replaces it when the
        // user picks a date.
        leave_start_date = DateFormatter.dateFormatter("MMM d, yyyy").format(calendar.getTime());
        //message id
        timestamp = new Timestamp(System.currentTimeMillis());
        // The id is the current time in milliseconds, a dash, and a random 0 to 99 padded to two
        // digits, so a random 7 gives a suffix of "07".
        message_id = timestamp.getTime() + "-" + String.format("%02d", new Random().nextInt(100));
        leave_type = "Encasement";
        //get author's name
        user_name = PreferenceManager.getDefaultSharedPreferences(context).getString("xmpp_jid", null);

        // Started last, after every view it touches has been bound, because its response sets the
        // balance label and the days spinner.
        fetchleaveBalance();
    }

    @Override
    public void onClick(View view) {
        // The balance is a string parsed as a double; "0" or "0.0" blocks every click with the
        // toast below, while "12.5" lets it through.
        if (!leaveBalances.isEmpty() && Double.valueOf(leaveBalances.get(0).getBalance()) > 0) {

            if (view == ll_pick_date || view == date_applied) {
                datePickerDialog.setVibrate(true);
                datePickerDialog.setYearRange(1985, 2030);
                datePickerDialog.setCloseOnSingleTapDay(false);
                datePickerDialog.show(getActivity().getSupportFragmentManager(), DATEPICKER_TAG);
            }
            if (view == ll_pick_time || view == time_applied) {
                timePickerDialog.setVibrate(true);
                timePickerDialog.setCloseOnSingleTapMinute(false);
                timePickerDialog.show(getActivity().getSupportFragmentManager(), TIMEPICKER_TAG);
            }
            if (view.getId() == encashFab.getId()) {
                // getSelectedItem is null while the days spinner has no entries, which is turned
                // into "" so the empty-days message below is shown.
                days_to_encash = et_days_to_encash.getSelectedItem() == null ? "" : String.valueOf(et_days_to_encash.getSelectedItem());
                reason = et_reason.getText().toString();
                // tv_date_applied is filled only by onDateSet in this class, so this check asks
                // for a picked date before anything is sent.
                if (tv_date_applied.getText().toString().equals("")) {
                    ShowToast.showMessage("Select the date for your ecashment.", context);
                } else if (days_to_encash.equals("")) {
                    ShowToast.showMessage("Enter days to ecash.", context);
                } else {
                    // The spinner holds whole numbers, so parsing succeeds; the cap is a fixed 21
                    // whatever the balance, so a balance of 30 still offers 22 to 30, which are
                    // turned back here.
                    if (Integer.parseInt(days_to_encash) > 21) {
                        ShowToast.showLongMessage("More than the 21 days available. Please enter days equal or less than 21.", context);
                        et_days_to_encash.requestFocus();
                    } else {
                        pDialog.setMessage("Please wait...");
                        // The dialog is shown before the request and is dismissed again in each
                        // callback below that handles a reply.
                        pDialog.show();
                        showSnackBar = view;
                        applyForEncashment();
                    }

                }


            }
        } else {
            ShowToast.showLongMessage("You Currently have no days remaining to encash", context);
        }
    }

    /**
     * Fills the days spinner with 1 up to days. For example, 5 gives 1, 2, 3, 4, 5, and 0 or less
     * gives an empty list. The previous entries are cleared first so repeated balance responses do
     * not append.
     */
    private void populateCashableDays(int days) {
        ints.clear();
        for (int i = 1; i <= days; i++) {
            ints.add(i);
        }
        ArrayAdapter<Integer> arrayAdapter = new ArrayAdapter<Integer>(getContext(), android.R.layout.simple_list_item_1, ints);
        et_days_to_encash.setAdapter(arrayAdapter);
    }

    public void applyForEncashment() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("action", 1);
            // The date is sent exactly as shown in the label, in "MMM d, yyyy" form, not as a
            // timestamp.
            jsonObject.put("date_applied", tv_date_applied.getText());
            jsonObject.put("reason_to_encash", et_reason.getText().toString());
            // days_to_encash holds the value copied from the spinner in onClick, so this method
            // expects onClick to have run first.
            jsonObject.put("days_to_encash", days_to_encash);
            // The amount is sent empty: the server works it out from the days and its rate.
            jsonObject.put("amount_To_Encash", "");
            // Positions line up because the adapter is built from this same array; the first
            // method is sent with its leading space.
            jsonObject.put("payment_mode", payment_methods[spinner.getSelectedItemPosition()]);

            // When no token is stored the literal string "null" is appended to the URL.
            String token = Preferences.readAuthToken(context, "auth_token", "null");
            ShowLogToast.ShowLog("jsonObject--->" + jsonObject.toString());
            NetworkConnection.makeAPostRequest(ApiConstants.LEAVE_ENCASHMENT + token, jsonObject.toString(), null, new OnReceivingResult() {
                @Override
                public void onReceiving100SeriesResponse(RemoteResponse remoteResponse) {

                }

                @Override
                public void onReceiving200SeriesResponse(RemoteResponse remoteResponse) {
                    try {
                        NetworkConnection.remoteResponseLogger(remoteResponse);
                        JSONObject jsonObject = new JSONObject(remoteResponse.getMessage());
                        // getInt throws JSONException when "success" is missing, which the catch
                        // below logs.
                        int success = jsonObject.getInt("success");

                        if (success == 1) {
                            ShowLogToast.ShowLog("success");
                            // The success reply carries a token that replaces the stored one, so
                            // later requests must read it again from Preferences. It is stored
                            // before going back, which detaches this fragment.
                            Preferences.writeAuthToken(getContext(), "auth_token", jsonObject.getString("token"));
                            if (pDialog.isShowing()) pDialog.dismiss();
                            // Going back closes this screen once the request has been accepted.
                            getActivity().onBackPressed();
                        } else {
                            // The progress dialog is also dismissed here when the server reports
                            // failure.
                            if (pDialog.isShowing()) pDialog.dismiss();
                            // The server supplies both the dialog title and the message shown for
                            // a rejected request.
                            Utils.showGeneralDialog(getContext(), jsonObject.getString("title"), jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onReceiving300SeriesResponse(RemoteResponse remoteResponse) {

                }

                @Override
                public void onReceiving400SeriesResponse(RemoteResponse remoteResponse) {
                    // Client errors only close the progress dialog; no message is shown to the
                    // user.
                    if (pDialog.isShowing()) pDialog.dismiss();
                }

                @Override
                public void onReceiving500SeriesResponse(RemoteResponse remoteResponse) {
                    if (pDialog.isShowing()) pDialog.dismiss();
                }

                @Override
                public void onErrorResult(IOException exception) {
                    // Connection failures likewise just close the dialog, so the user can press
                    // the button again.
                    if (pDialog.isShowing()) pDialog.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void applyForGrossPay() {
        String token = Preferences.readAuthToken(context, "auth_token", "null");

        // The rate is fetched once per view creation and is not recalculated when the days change.
        NetworkConnection.makeAGetRequest(ApiConstants.LEAVE_ENCASHMENT_RATE + token, null, new OnReceivingResult() {
            @Override
            public void onReceiving100SeriesResponse(RemoteResponse remoteResponse) {

            }

            @Override
            public void onReceiving200SeriesResponse(RemoteResponse remoteResponse) {
                JSONObject jsonObject = remoteResponse.getMessangeAsJSON();
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String rate = data.getString("rate");
                    // The rate string is shown as received, with no formatting or multiplication
                    // by the chosen days.
                    grossAmount.setText(rate);
                } catch (JSONException e) {
                    // A reply without "data" or "rate" leaves grossAmount unchanged.
                    e.printStackTrace();
                }

            }

            @Override
            public void onReceiving300SeriesResponse(RemoteResponse remoteResponse) {

            }

            @Override
            public void onReceiving400SeriesResponse(RemoteResponse remoteResponse) {

            }

            @Override
            public void onReceiving500SeriesResponse(RemoteResponse remoteResponse) {

            }

            // Failures of this request are ignored, so the gross amount simply stays as laid out.
            @Override
            public void onErrorResult(IOException exception) {

            }
        });
    }


    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The shared calendar is updated as well, so a later onTimeSet changes the time on the
        // picked day.
        calendar.set(year, month, day);
        leave_start_date = DateFormatter.dateFormatter("MMM d, yyyy").format(calendar.getTime());
        // This label is what onClick checks for a chosen date and what applyForEncashment sends as
        // date_applied.
        tv_date_applied.setText(DateFormatter.dateFormatter("MMM d, yyyy").format(calendar.getTime()));
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
        // Only the shared calendar changes; neither the labels nor the request fields are
        // rewritten from the time.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // Clearing SECOND leaves the calendar at the exact chosen minute.
        calendar.clear(Calendar.SECOND);
    }


    /**
     * Stores the request in the local database.
     */
    private void saveRequest(int flag) {
        // Builds one local history row: the start and end date are both leave_start_date, the
        // reason fills both message and reason, the status starts at 0, the row is marked as the
        // user's own, and flag is taken from the caller.
        OldLeaveHistory leaveHistory = new OldLeaveHistory();
        // The user name stored is the literal "user", not user_name.
        leaveHistory.setUser_name("user");
        leaveHistory.setMessage_id(message_id);
        leaveHistory.setMessage(reason);
        leaveHistory.setLeave_type(leave_type);
        leaveHistory.setStart_date(leave_start_date);
        leaveHistory.setEnd_date(leave_start_date);
        leaveHistory.setReason(reason);
        leaveHistory.setFlag(flag);
        leaveHistory.setStatus(0);
        leaveHistory.setDate_sent(sent_date);
        leaveHistory.setMine(1);
        handler.addLeaveRequest(leaveHistory);
    }

    private void fetchleaveBalance() {
        try {
            // final so the anonymous listener can capture it; the "null" string is the default
            // when no token is stored.
            final String token = Preferences.readAuthToken(context, "auth_token", "null");

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ApiConstants.LEAVE_LIST_BALANCE + ApiConstants.TOKEN_KEY + token, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ShowLogToast.ShowLog("response--->" + response);
                    try {
                        String successString = response.getString("success");
                        // success is compared as the string "1", so a numeric 1 in the JSON also
                        // matches, because getString converts it.
                        if (successString.equals("1") && response.has("data")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            ShowLogToast.ShowLog("leave response--->" + response);
                            // A fresh list replaces the old one, so balances from an earlier
                            // response are dropped, not merged.
                            leaveBalances = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject myObj = jsonArray.getJSONObject(i);

                                LeaveBalance balance = new LeaveBalance();
                                balance.setLeave_id(myObj.getString("leave_id"));
                                balance.setShort_name(myObj.getString("short_name"));
                                balance.setLeave_name(myObj.getString("leave_name"));
                                balance.setBalance(myObj.getString("balance"));
                                leaveBalances.add(balance);

                                String balanceleaves = "Annual leaves days balance: " + leaveBalances.get(0).getBalance();
                                leaveDaysRemaining.setText(balanceleaves);
                                // Runs on each pass of the loop but always reads entry 0, so the
                                // label and spinner show the first entry only; the cast truncates,
                                // so "12.5" fills the spinner with 1 to 12.
                                populateCashableDays((int) Double.parseDouble((leaveBalances.get(0).getBalance())));
                                ShowLogToast.ShowLog("getBalance--" + leaveBalances.get(0).getBalance());
                            }
                        } else {
                            // When success is not "1" or data is absent, only the server's message
                            // is logged and the balances stay as they were.
                            Log.e("fetchleaveBalance", response.getString("message"));
                        }
                    } catch (JSONException e) {
                        Log.e("fetchleaveBalance", "JSONException: " + e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("fetchleaveBalance", "VolleyError: " + error);
                }
            });
            request.setRetryPolicy(Utils.getRetryPolicy());
            // Queued with the application context so the shared request queue does not keep a
            // reference to the activity.
            MySingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(request);

        } catch (Exception e) {
            // Exceptions thrown while building or queueing the request are logged instead of
            // reaching the caller.
            Log.e("fetchleaveBalance", "Exception: " + e);
        }
    }

    public void getLeaveDaysRemaining() {

        String token = Preferences.readAuthToken(getActivity(), "auth_token", "null");

        //no token means there is no user
        if (token.equals("null")) {
            return;
        }

        NetworkConnection.makeAGetRequest(ApiConstants.LEAVE_BALANCE + token, null, new OnReceivingResult() {
            @Override
            public void onReceiving100SeriesResponse(RemoteResponse remoteResponse) {
                NetworkConnection.remoteResponseLogger(remoteResponse);
            }

            @Override
            public void onReceiving200SeriesResponse(RemoteResponse remoteResponse) {
                JSONObject response = remoteResponse.getMessangeAsJSON();
                // A reply without "success" is only logged, and the spinner keeps its old entries.
                if (response.has("success")) {
                    try {
                        int success = response.getInt("success");
                        if (success == 1) {
                            ShowLogToast.ShowLog("remoteResponse--" + remoteResponse.toString());
                            // "data" is read as a JSON string and handed to Gson, which fills
                            // short_name and balance by their field names.
                            String result = response.getString("data");

                            leaveDaysRemainingholder = new LeaveDaysRemaining().getLeaveDaysRemainingFrom(result);
                            String s = getContext().getString(R.string.annula_leave_days_text) + leaveDaysRemainingholder.getBalance();
                            // As in fetchleaveBalance, the balance is truncated to a whole number
                            // before filling the days spinner, so "7.5" gives 1 to 7.
                            populateCashableDays((int) Double.parseDouble(leaveDaysRemainingholder.getBalance()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                NetworkConnection.remoteResponseLogger(remoteResponse);
            }

            @Override
            public void onReceiving300SeriesResponse(RemoteResponse remoteResponse) {
                NetworkConnection.remoteResponseLogger(remoteResponse);
            }

            @Override
            public void onReceiving400SeriesResponse(RemoteResponse remoteResponse) {
                NetworkConnection.remoteResponseLogger(remoteResponse);
            }

            @Override
            public void onReceiving500SeriesResponse(RemoteResponse remoteResponse) {
                NetworkConnection.remoteResponseLogger(remoteResponse);
            }

            @Override
            public void onErrorResult(IOException exception) {
                // A connection failure is reported with a short toast; the other status ranges are
                // only logged.
                Toast.makeText(context, "Error connecting", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds the balance reply that getLeaveDaysRemaining reads; field names match the JSON keys
     * short_name and balance.
     */
    class LeaveDaysRemaining {

        @Expose
        private String short_name;
        @Expose
        private String balance;

        /**
         * @return The shortName
         */
        public String getShortName() {
            return short_name;
        }

        /**
         * @param short_name The shortName
         */
        public void setShortName(String short_name) {
            this.short_name = short_name;
        }

        /**
         * @return The balance
         */
        public String getBalance() {
            return balance;
        }

        /**
         * @param balance The balance
         */
        public void setBalance(String balance) {
            this.balance = balance;
        }

        @Override
        public String toString() {
            // Writes the object back out as JSON, for example {"short_name":"AL","balance":"10"}.
            return new GsonBuilder().create().toJson(this);
        }

        /**
         * Ignores its own fields and returns a new object parsed from the given JSON string;
         * {"short_name":"AL","balance":"10"} gives a balance of "10".
         */
        public LeaveDaysRemaining getLeaveDaysRemainingFrom(String toString) {
            return new GsonBuilder().create().fromJson(toString, LeaveDaysRemaining.class);
        }

    }
}
