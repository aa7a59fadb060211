/*
 * Collects a leave request on one screen and hands it to a preview screen. Leave types are read
 * from the local database in a background task, and balances come from a server GET. Both feed one
 * horizontal adapter, and its click handler sets the chosen type's name, id, day limit and
 * balance. Dates come from DatePickerActivity on request code 1, with a shared-preference flag
 * telling the picker whether a start (0) or end (1) date is wanted; picking a start relaunches the
 * picker for the end. The floating button checks type and duration, then opens
 * SubmittedLeavesActivity on request code 2, whose result of "1" closes the host activity.
 */
package galtenix.org.hrmselfservice.fragments.leave;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.CalendarUtils;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.calendar.DatePickerActivity;
import galtenix.org.hrmselfservice.activities.leave.SubmittedLeavesActivity;
import galtenix.org.hrmselfservice.adapters.leave.LeaveListAdapter;
import galtenix.org.hrmselfservice.adapters.leave.LeaveTypeAdapter;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.LeaveTypes;
import galtenix.org.hrmselfservice.models.leave.Leave;
import galtenix.org.hrmselfservice.models.leave.LeaveBalance;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.DateFormatter;
import galtenix.org.hrmselfservice.utils.ShowLogToast;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.StringConstants;
import galtenix.org.hrmselfservice.utils.Utils;
import galtenix.org.hrmselfservice.utils.UtilsOther;

/**
 * Screen for applying for leave. The user picks a leave type, a start and end date
 * (DatePickerActivity is launched once for each), and an optional reason, then previews it in
 * SubmittedLeavesActivity, which submits it to APPLY_LEAVE_API.
 */
public class LeaveApplicationFragment extends Fragment implements View.OnClickListener {

    /**
     * Weekday rows of the picked range, filled by onDateSet and shown or hidden together with
     * view_lv by toggleListView.
     */
    private ListView lv_daysOff;
    /**
     * Its text carries the duration sentence that the floating button checks, and its checked
     * state decides whether toggleListView shows or hides the day list.
     */
    private CheckedTextView ctv_listview_toggle;

    private TextView tv_leave_month_from, tv_leave_month_to;
    private EditText et_reason;
    private RecyclerView rvLeaveTypes;
    private CardView cv_leave_request_from, cv_leave_request_to;

    /**
     * Day limit of the selected type, written to preferences under LEAVE_RQST_MXM_DAYS before each
     * picker launch; stays 0 until a type is defaulted or tapped.
     */
    private int max_days;
    /**
     * Picked dates formatted "yyyy-MM-dd HH:mm:ss"; they stay empty until picked and are sent as
     * AL_FROM and AL_TO and put into the preview bundle.
     */
    private String leave_start_date = "", leave_end_date = "";

    private View view_lv;
    /**
     * Filled by onDateSet from a format and parse round trip, so they hold the picked instants
     * without seconds or milliseconds; null until the first successful parse.
     */
    private Date startDate = null, endDate = null;
    /**
     * Sentence built by onDateSet, such as "You will be away for 3 days"; null until an end date
     * is picked, and passed on as LEAVE_DURATION.
     */
    private String duration;
    /**
     * Set to the first stored type by fetchLeaveTypes and replaced on each adapter tap; an empty
     * leave_name makes the floating button refuse to continue.
     */
    private String leave_name, leave_id;
    /**
     * Shared by showBasicBuilder, so each call overwrites the message and buttons of the last; the
     * zero-balance confirmation replaces it with an unthemed builder, which later error dialogs
     * then reuse.
     */
    private AlertDialog.Builder builder;
    private SwipeRefreshLayout srl_submit;

    private LeaveTypeAdapter leaveTypeAdapter;
    private ArrayList<LeaveTypes> leaveTypes = new ArrayList<>();
    private ArrayList<LeaveBalance> leaveBalances = new ArrayList<>();
    /**
     * Which date the next picker result fills: 0 for the start and 1 for the end. It is mirrored
     * into DATE_PICKER_FLAG for the picker, and after an end pick the preference becomes 2 while
     * this field stays 1.
     */
    private int flag = 0;
    /**
     * Picked dates in milliseconds; 0 means not yet picked, which the end card uses to ask for a
     * start date first.
     */
    private long from_date = 0, to_date = 0;
    /**
     * Display strings from CalendarUtils for the start and end days, passed to the preview bundle
     * by saveState.
     */
    private String strMonth, strDate, endDte, endMonth;

    //leave balance
    private String strLeaveBalance = "0.00";
    /**
     * Set in onCreate; fetchleaveBalance uses the application context from it for the token read
     * and the request queue.
     */
    Activity mActivity;
    private Context context;
    FloatingActionButton floatingActionButtonLeave;


    private LinearLayout ll_toggle_listview, ll_lv_type;
    FrameLayout fl_lv_type;
    private ImageView iv_from, iv_to;
    private TextView tv_from, tv_to;
    private Bundle savedState = null;

    /**
     * Stores the given position in the arguments under "argsInstance" before returning the new
     * fragment.
     */
    public static LeaveApplicationFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("argsInstance", position);
        LeaveApplicationFragment fragment = new LeaveApplicationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilsOther.hideSoftKeyboardFromFocusedView(getActivity());
        mActivity = getActivity();
        context = mActivity.getApplicationContext();

    }

    @Override
    public void onResume() {
        super.onResume();
        et_reason.requestFocus();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leave_application, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        floatingActionButtonLeave = (FloatingActionButton) view.findViewById(R.id.leaveFubButton);
        floatingActionButtonLeave.setOnClickListener(this);

        super.onViewCreated(view, savedInstanceState);
        initComponents();

        //fetch leave balance
        fetchleaveBalance();
    }

    /**
     * Binds every view first and then calls setEvts, which needs the bound fields; the shared
     * dialog builder starts with the MyCheckBox theme.
     */
    private void initComponents() {

        tv_leave_month_from = (TextView) getActivity().findViewById(R.id.leave_request_month_from);
        tv_leave_month_to = (TextView) getActivity().findViewById(R.id.leave_request_month_to);
        fl_lv_type = (FrameLayout) getActivity().findViewById(R.id.fl_lv_type);

        ctv_listview_toggle = (CheckedTextView) getActivity().findViewById(R.id.ctv_listview_toggle);
        et_reason = (EditText) getActivity().findViewById(R.id.et_reason);
        lv_daysOff = (ListView) getActivity().findViewById(R.id.lv_daysOff);
        rvLeaveTypes = (RecyclerView) getActivity().findViewById(R.id.rv_leave_types);
        cv_leave_request_from = (CardView) getActivity().findViewById(R.id.cv_leave_request_from);
        cv_leave_request_to = (CardView) getActivity().findViewById(R.id.cv_leave_request_to);
        ll_toggle_listview = (LinearLayout) getActivity().findViewById(R.id.ll_toggle_listview);
        ll_lv_type = (LinearLayout) getActivity().findViewById(R.id.ll_lv_type);
        iv_from = (ImageView) getActivity().findViewById(R.id.iv_from);
        tv_from = (TextView) getActivity().findViewById(R.id.tv_from);
        iv_to = (ImageView) getActivity().findViewById(R.id.iv_to);
        tv_to = (TextView) getActivity().findViewById(R.id.tv_to);
        view_lv = getActivity().findViewById(R.id.view_lv);
        builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.MyCheckBox));

        //for refresh layout
        srl_submit = (SwipeRefreshLayout) getActivity().findViewById(R.id.srl_submit);

        setEvts();
    }


    /**
     * Wires the listeners, hides the list divider to match the unchecked toggle, and ends with
     * setData, which starts the leave type load.
     */
    private void setEvts() {
        rvLeaveTypes.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvLeaveTypes.setHasFixedSize(true);

        et_reason.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    ctv_listview_toggle.setChecked(false);
                }
            }
        });

        cv_leave_request_from.setOnClickListener(this);
        cv_leave_request_to.setOnClickListener(this);
        ll_toggle_listview.setOnClickListener(this);
        ll_lv_type.setOnClickListener(this);

        view_lv.setVisibility(View.GONE);

        //pull down to refresh setup
        srl_submit.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Pull to refresh reloads nothing: it clears the spinner after 500 ms and shows a toast.
        srl_submit.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                srl_submit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        srl_submit.setRefreshing(false);
                        ShowToast.showSuccessMessage(getActivity(), "UI refreshed", Toast.LENGTH_SHORT);
                    }
                }, 500);
            }
        });

        setData();

    }

    //set date
    private void setData() {

        tv_leave_month_from.setText(DateFormatter.dateFormatter("MMM d, yyyy").format(new Date()));
        tv_leave_month_to.setText(DateFormatter.dateFormatter("MMM d, yyyy").format(new Date()));

        //fetch leave type
        new fetchLeaveTypes().execute();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cv_leave_request_from:
                // The start card always resets to start mode, even when dates were picked before.
                // The day limit is stored next to the flag so the picker can read both.
                flag = 0;
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(StringConstants.DATE_PICKER_FLAG, flag).apply();
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt(StringConstants.LEAVE_RQST_MXM_DAYS, max_days).apply();

                //GoTo to DatePickerActivity
                Intent intent1 = new Intent(getActivity(), DatePickerActivity.class);
                intent1.putExtra(StringConstants.LEAVE_NAME, leave_name);
                startActivityForResult(intent1, 1);

                break;

            case R.id.cv_leave_request_to:

                // Choosing the end card before any start date was picked asks for the start date
                // first. Otherwise flag 1 is set and the result is taken as the end date.
                flag = from_date == 0 ? 0 : 1;
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(StringConstants.DATE_PICKER_FLAG, flag).apply();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(StringConstants.LEAVE_RQST_MXM_DAYS, max_days).apply();

                //GoTo to DatePickerActivity
                Intent intent2 = new Intent(getActivity(), DatePickerActivity.class);
                intent2.putExtra(StringConstants.LEAVE_NAME, leave_name);

                startActivityForResult(intent2, 1);

                break;

            // The home id is matched but takes no action.
            case R.id.home:
                break;

            case R.id.ll_toggle_listview:
                ctv_listview_toggle.toggle();
                toggleListView();
                break;

            case R.id.ll_lv_type:
                // Forwards the tap as a click on the leave type list.
                rvLeaveTypes.performClick();
                break;

            case R.id.leaveFubButton:
                // The checks run in order: a leave type must be set, then the toggle text must not
                // be the zero-day wording, which onDateSet produces when the range holds no
                // weekday. If the wording changes, this comparison must change with it.
                if (TextUtils.isEmpty(leave_name)) {
                    ShowToast.showMessage("Select leave type.", getActivity());

                } else if (ctv_listview_toggle.getText().toString().equalsIgnoreCase("You will be away for 0 days")) {
                    ShowToast.showMessage("Select dates(duration) for your leave.", getActivity());

                } else {
                    // Confirmation is asked only when the stored balance is exactly "0.00"; any
                    // other balance goes straight to the preview.
                    if (strLeaveBalance.equals("0.00")) {

                        builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage("Your application exceeds available balance kindly confirm you want to continue?")
                                .setCancelable(true)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {
                                        // The preview is posted to the UI queue, so it starts
                                        // after the dialog click handler returns; the dialog is
                                        // cancelled in the meantime.
                                        srl_submit.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showPreview();
                                            }
                                        });
                                        dialog.cancel();
                                    }
                                });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.setTitle("HRMS");
                        alert.show();
                    } else {
                        srl_submit.post(new Runnable() {
                            @Override
                            public void run() {
                                showPreview();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Opens the preview, which submits the request and answers on request code 2.
     */
    private void showPreview() {
        // The preview gets every value from saveState plus the type id under LEAVE_ID.
        Intent intent = new Intent(getActivity(), SubmittedLeavesActivity.class);
        intent.putExtras(saveState());
        intent.putExtra(StringConstants.LEAVE_ID, leave_id);
        startActivityForResult(intent, 2);
    }

    /**
     * Reads the token with the default "null" and returns silently when none is stored. It then
     * POSTs the type id, dates and reason, with the token appended to the URL. A reply with
     * "success" equal to "1" shows its message and finishes the host activity, while any other
     * reply shows its title and message. JSON, Volley and setup errors all go to showBasicBuilder,
     * whose RETRY runs this method again.
     */
    private void requestForLeave() {

        try {
            String token_value = Preferences.readAuthToken(getActivity(), "auth_token", "null");

            if (token_value.equals("null")) {
                return;
            }

            JSONObject params = new JSONObject();
            params.put(ApiConstants.AL_LEAVE_ID, leave_id);
            params.put(ApiConstants.AL_FROM, leave_start_date);
            params.put(ApiConstants.AL_TO, leave_end_date);

            // An empty reason field is sent as "No reason provided", so AL_REASON is never empty.
            if (TextUtils.isEmpty(et_reason.getText())) {
                params.put(ApiConstants.AL_REASON, "No reason provided");
            } else {
                params.put(ApiConstants.AL_REASON, et_reason.getText().toString());
            }

            JsonObjectRequest request_leave = new JsonObjectRequest(Request.Method.POST, ApiConstants.APPLY_LEAVE_API + ApiConstants.TOKEN_KEY + token_value,
                    params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The spinner is stopped on both branches, since a retry from
                        // showBasicBuilder starts it before calling this method.
                        if (response.getString("success").equals("1")) {
                            ShowLogToast.ShowLog("success");

                            if (srl_submit.isRefreshing()){
                                srl_submit.setRefreshing(false);
                            }

                            ShowToast.showSuccessMessage(getActivity(), response.getString("message"), Toast.LENGTH_SHORT);

                            getActivity().finish();

                        } else {
                            if (srl_submit.isRefreshing()){
                                srl_submit.setRefreshing(false);
                            }
                            Utils.showGeneralDialog(getActivity(), response.getString("title"), response.getString("message"));
                        }
                    } catch (JSONException exc) {
                        showBasicBuilder("Request encountered a technical error.");
                        Log.e("requestForLeave", "JSONException: " + exc);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String errorMessage;

                    // In Volley, NoConnectionError extends NetworkError, so it must be tested
                    // before the NetworkError branch to get the timeout message.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        errorMessage = "Request timeout.";
                        Log.e("requestForLeave", "TimeoutError: " + error);

                    } else if (error instanceof AuthFailureError) {
                        errorMessage = "Unable to authenticate request.";
                        Log.e("requestForLeave", "AuthFailureError: " + error);

                    } else if (error instanceof ServerError) {
                        errorMessage = "Server not responding.";
                        Log.e("requestForLeave", "ServerError: " + error);

                    } else if (error instanceof NetworkError) {
                        errorMessage = "Unable to establish network.";
                        Log.e("requestForLeave", "NetworkError: " + error);

                    } else if (error instanceof ParseError) {
                        errorMessage = "Unable to fetch content.";
                        Log.e("requestForLeave", "ParseError: " + error);
                    } else {
                        errorMessage = "Unable to establish internet connectivity.";
                    }

                    showBasicBuilder(errorMessage);
                }
            });
            request_leave.setRetryPolicy(Utils.getRetryPolicy());
            MySingleton.getInstance(getActivity()).addToRequestQueue(request_leave);
        } catch (Exception exc) {
            showBasicBuilder("Unable to complete request.");
            Log.e("requestForLeave", "Exception: " + exc);
        }
    }


    //show basic builder
    private void showBasicBuilder(String message) {

        if (srl_submit.isRefreshing()){
            srl_submit.setRefreshing(false);
        }

        builder.setMessage(message)
                .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        srl_submit.post(new Runnable() {
                            @Override
                            public void run() {
                                srl_submit.setRefreshing(true);
                                requestForLeave();
                            }
                        });
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .show();
    }


    //toggle listview
    private void toggleListView() {
        if (ctv_listview_toggle.isChecked()) {

            lv_daysOff.setVisibility(View.VISIBLE);
            view_lv.setVisibility(View.VISIBLE);
            ll_toggle_listview.setPadding(0, 0, 0, 0);

        } else {
            lv_daysOff.setVisibility(View.GONE);
            view_lv.setVisibility(View.GONE);
            ll_toggle_listview.setPadding(0, 8, 0, 8);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    //set results from DatePickerActivity into calendar to fetch leave days
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Log.e("Leave Application data", String.valueOf(data.getExtras()));

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case 1:

                // A "date" extra holding the literal "date" means no date was chosen, and the
                // fields are left as they were.
                if (data.getStringExtra("date").equalsIgnoreCase("date")){

                    break;

                } else {

                    // picked date in milliseconds
                    long date = Long.parseLong(data.getStringExtra("date"));
                    // Start pick: it stores the date in both forms and colours the start card. It
                    // then moves to end mode, saves the start in preferences under
                    // LEAVE_RQST_START_DATE and reopens the picker, so the end date is asked for
                    // at once.
                    if (flag == 0) {
                        from_date = date;
                        leave_start_date = DateFormatter.dateFormatter("yyyy-MM-dd HH:mm:ss").format(new Date(from_date));
                        strDate = CalendarUtils.toDateString(getContext(), date);
                        strMonth = CalendarUtils.toMonthOnlyString(getContext(), date);

                        ShowLogToast.ShowLog("fromDate--" + DateFormatter.dateFormatter("yyyy-MM-dd").format(new Date(from_date)));
                        tv_leave_month_from.setText(DateFormatter.dateFormatter("MMM d, yyyy").format(new Date(from_date)));
                        iv_from.setColorFilter(ContextCompat.getColor(getContext(), R.color.btn_send_pressed));
                        tv_from.setTextColor(getResources().getColor(R.color.btn_send_pressed));
                        tv_leave_month_from.setTextColor(getResources().getColor(R.color.btn_send_pressed));

                        ShowLogToast.ShowLog("flag 0--" + DateFormatter.dateFormatter("MMM d, yyyy").format(new Date(from_date)));
                        flag = 1;
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(StringConstants.DATE_PICKER_FLAG, flag).apply();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putLong(StringConstants.LEAVE_RQST_START_DATE, from_date).apply();

                        //GoTo to DatePickerActivity
                        Intent intent1 = new Intent(getActivity(), DatePickerActivity.class);
                        intent1.putExtra(StringConstants.LEAVE_NAME, leave_name);
                        startActivityForResult(intent1, 1);

                    } else if (flag == 1) {
                        to_date = date;
                        leave_end_date = DateFormatter.dateFormatter("yyyy-MM-dd HH:mm:ss").format(new Date(to_date));

                        endDte = CalendarUtils.toDateString(getContext(), date);
                        endMonth = CalendarUtils.toMonthOnlyString(getContext(), date);

                        tv_leave_month_to.setText(DateFormatter.dateFormatter("MMM d, yyyy").format(new Date(to_date)));
                        ShowLogToast.ShowLog("flag 1--" + DateFormatter.dateFormatter("MMM d, yyyy").format(new Date(to_date)));
                        iv_to.setColorFilter(ContextCompat.getColor(getContext(), R.color.btn_send_pressed));
                        tv_to.setTextColor(getResources().getColor(R.color.btn_send_pressed));
                        tv_leave_month_to.setTextColor(getResources().getColor(R.color.btn_send_pressed));

                        onDateSet(from_date, to_date); //generate date range form from date(from_date) to to date(to_date)
                        // Set flag to 2
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(StringConstants.DATE_PICKER_FLAG, 2).apply();
                    }

                }
                break;

            // A "result" of "1" from the preview is passed up as result code 1 with the same
            // extra, and the host activity finishes.
            case 2:

                if (data.getStringExtra("result").equalsIgnoreCase("1")) {

                    Intent intent4 = new Intent();
                    intent4.putExtra("result", "1");
                    getActivity().setResult(1, intent4);
                    getActivity().finish();

                }
                break;

        }

    }

    //set data range
    private void onDateSet(long date_from, long date_to) {


        // The format has no seconds field, so the round trip drops seconds and milliseconds from
        // both instants before counting.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm a", Locale.US);
        try {
            startDate = sdf.parse(sdf.format(new Date(date_from)));
            endDate = sdf.parse(sdf.format(new Date(date_to)));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (startDate != null && endDate != null) {
            // The total is the weekdays before the end instant plus one when the end date is a
            // weekday. Monday to Friday at the same time gives 4 + 1 = 5. Friday to the next
            // Monday gives 1 + 1 = 2. "day" is used only when the total is exactly 1.
            Calendar endDay = Calendar.getInstance();
            endDay.setTime(endDate);
            int endDayCount = (Calendar.SATURDAY != endDay.get(Calendar.DAY_OF_WEEK) && Calendar.SUNDAY != endDay.get(Calendar.DAY_OF_WEEK)) ? 1 : 0;
            if ((excludeWeekends(startDate, endDate) + endDayCount) == 1) {
                duration = "You will be away for " + (excludeWeekends(startDate, endDate) + endDayCount) + " day";

            } else {
                duration = "You will be away for " + (excludeWeekends(startDate, endDate) + endDayCount) + " days";
            }
            ctv_listview_toggle.setText(duration);
            ctv_listview_toggle.setChecked(true);
            ll_toggle_listview.setVisibility(View.VISIBLE);
            lv_daysOff.setVisibility(View.VISIBLE);

            // The adapter gets the weekday rows and the count without the end day; for Monday to
            // Friday that is 5 rows and a count of 4.
            LeaveListAdapter leaveListAdapter = new LeaveListAdapter(getActivity(), getDaysBetweenDates(startDate, endDate), excludeWeekends(startDate, endDate));
            lv_daysOff.setAdapter(leaveListAdapter);
            UtilsOther.setListViewHeightBasedOnItems(lv_daysOff);
        }

    }

    /**
     * Counts the weekday instants start, start + 1 day, and so on, that fall strictly before end.
     * Monday 09:00 to Wednesday 09:00 counts Monday and Tuesday, giving 2. An end at or before the
     * start gives 0.
     */
    private int excludeWeekends(Date startDate, Date endDate) {
        int workDays = 0;

        //Return 0 if either date is missing
        if (startDate == null || endDate == null) {
            return 0;
        }

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.setTime(startDate);
        end.setTime(endDate);

        while (start.before(end)) {
            if (Calendar.SATURDAY != start.get(Calendar.DAY_OF_WEEK) && Calendar.SUNDAY != start.get(Calendar.DAY_OF_WEEK)) {
                workDays++;
            }
            start.add(Calendar.DAY_OF_MONTH, 1);

        }
        return workDays;
    }

    /**
     * The end is pushed one day later so the end day itself is listed. Friday 10:00 to Monday
     * 10:00 steps through Friday, Saturday, Sunday and Monday and keeps Friday and Monday as 2
     * rows in "EEEE, MMMM dd" form. An end earlier than the start by more than a day gives an
     * empty list.
     */
    public ArrayList<Leave> getDaysBetweenDates(Date startDate, Date endDate) {
        ArrayList<Leave> dateList = new ArrayList<>();
        Calendar startCal = new GregorianCalendar();
        startCal.setTime(startDate);

        Calendar endCal = new GregorianCalendar();
        endCal.setTime(endDate);
        endCal.add(Calendar.DATE, 1);

        while (startCal.getTime().before(endCal.getTime())) {
            if (Calendar.SATURDAY != startCal.get(Calendar.DAY_OF_WEEK) && Calendar.SUNDAY != startCal.get(Calendar.DAY_OF_WEEK)) {
                Date result = startCal.getTime();
                String serverFormat = DateFormatter.dateFormatter("EEEE, MMMM dd").format(result);
                dateList.add(new Leave(serverFormat));
            }
            startCal.add(Calendar.DATE, 1);
        }

        return dateList;
    }

    /**
     * Takes the UI values for the selected leave to save and restore later.
     * @return A Bundle containing the UI values.
     */
    private Bundle saveState() {
        Bundle savedState = new Bundle();

        savedState.putString(StringConstants.LEAVE_TYPE, leave_name);
        savedState.putString(StringConstants.LEAVE_START_DATE, leave_start_date);
        savedState.putString("Start Date", strDate);
        savedState.putString("Start Month", strMonth);
        savedState.putString(StringConstants.LEAVE_END_DATE, leave_end_date);
        savedState.putString("End Date", endDte);
        savedState.putString("End Month", endMonth);
        savedState.putString(StringConstants.LEAVE_DURATION, duration);
        savedState.putString(StringConstants.LEAVE_REASON, et_reason.getText().toString());

        return savedState;
    }

    //fetch LeaveBalance
    private void fetchleaveBalance() {
        try {

            final String token_value = Preferences.readAuthToken(context, "auth_token", "null");
            ShowLogToast.ShowLog("LEAVE_LIST_BALANCE-->" + ApiConstants.LEAVE_LIST_BALANCE);

            JsonObjectRequest history_request = new JsonObjectRequest(Request.Method.GET, ApiConstants.LEAVE_LIST_BALANCE + ApiConstants.TOKEN_KEY + token_value,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ShowLogToast.ShowLog("leave list response--->" + response);
                    try {
                        // A reply without "data", or with a "success" other than "1", logs the
                        // server message and leaves the list and balance unchanged.
                        if (response.getString("success").equals("1") && response.has("data")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            ShowLogToast.ShowLog("leave response--->" + response);
                            fl_lv_type.setVisibility(View.GONE);
                            leaveBalances = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                LeaveBalance obj = new LeaveBalance();
                                obj.setLeave_id(jsonObject.getString("leave_id"));
                                obj.setShort_name(jsonObject.getString("short_name"));
                                obj.setLeave_name(jsonObject.getString("leave_name"));
                                obj.setBalance(jsonObject.getString("balance"));


                                leaveBalances.add(obj);

                                // Every pass reads element 0, so before any tap the confirmation
                                // check uses the first balance entry.
                                strLeaveBalance = leaveBalances.get(0).balance;
                                ShowLogToast.ShowLog("strLeaveBalance for 0 --" + strLeaveBalance);


                                // A new adapter is built and set on each pass, so after the loop
                                // the list holds every parsed balance.
                                leaveTypeAdapter = new LeaveTypeAdapter(leaveTypes, leaveBalances, new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        // Like the handler from fetchLeaveTypes, this one sets the
                                        // type and its balance, whichever callback runs last.
                                        strLeaveBalance = leaveBalances.get(position).balance;
                                        ShowLogToast.ShowLog("check balance for position --" + strLeaveBalance);
                                        max_days = leaveTypeAdapter.getItem(position).getLeave_days();
                                        leave_name = leaveTypeAdapter.getItem(position).getLeave_name();
                                        leave_id = leaveTypeAdapter.getItem(position).getLeave_id();

                                    }
                                });
                                rvLeaveTypes.setAdapter(leaveTypeAdapter);

                            }

                        } else {
                            Log.e("fetchloanHistory", response.getString("message"));
                        }
                    } catch (JSONException exc) {
                        Log.e("fetchloanHistory", "JSONException: " + exc);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("fetchloanHistory", "VolleyError: " + error);
                }
            });
            history_request.setRetryPolicy(Utils.getRetryPolicy());
            MySingleton.getInstance(mActivity.getApplicationContext()).addToRequestQueue(history_request);
        } catch (Exception exc) {
            Log.e("fetchloanHistory", "Exception: " + exc);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses savedState when it is set and otherwise builds a fresh bundle from the current
        // fields with saveState.
        outState.putBundle(StringConstants.SAVED_STATE, savedState == null ? saveState() : savedState);
    }

    //fetch leave type
    private class fetchLeaveTypes extends AsyncTask<Object, Object, ArrayList<LeaveTypes>> {

        @Override
        protected ArrayList<LeaveTypes> doInBackground(Object[] objects) {
            HRMSDBHandler dbHelper = new HRMSDBHandler(getActivity());
            // Reads the stored types into a new list. The shared field is refilled on the main
            // thread.
            return new ArrayList<>(dbHelper.getLeaveTypes());

        }

        @Override
        protected void onPostExecute(ArrayList<LeaveTypes> leaves) {
            super.onPostExecute(leaves);
            // The list is refilled rather than replaced, so an adapter already built by
            // fetchleaveBalance with this list sees the new types.
            leaveTypes.clear();
            leaveTypes.addAll(leaves);
            if (leaves.size() > 0) {
                // This adapter gets the task's own list, while the balance callback builds its
                // adapter from the shared field.
                leaveTypeAdapter = new LeaveTypeAdapter(leaves, leaveBalances, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        max_days = leaveTypeAdapter.getItem(position).getLeave_days();
                        leave_name = leaveTypeAdapter.getItem(position).getLeave_name();
                        leave_id =leaveTypeAdapter.getItem(position).getLeave_id();
                        strLeaveBalance = leaveTypeAdapter.getleaveItem(position).balance;

                    }
                });
                rvLeaveTypes.setAdapter(leaveTypeAdapter);

                // Only the type is defaulted here; strLeaveBalance keeps "0.00" or whatever
                // fetchleaveBalance last set.
                max_days = leaves.get(0).getLeave_days();
                leave_name = leaves.get(0).getLeave_name();
                leave_id = leaves.get(0).getLeave_id();
            }
        }
    }

}
