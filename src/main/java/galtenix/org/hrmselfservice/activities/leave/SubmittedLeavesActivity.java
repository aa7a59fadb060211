/*
 * Shows a read-only preview of a leave request passed in through the launching intent, then
 * submits it when the floating button is tapped. Submission is a chain of network calls:
 * requestForLeave posts the request to the leave API with the stored auth token, and only on a
 * success flag does sendFCMPush post a push message carrying the same details. The push outcome
 * decides the local record: flag 1 after a delivered push, or flag 0 if the user accepts an
 * offline save. Both paths close the screen with result code 2. The chain shares one progress
 * dialog, one reused dialog builder, and the message_id and sent_date fixed when the screen is
 * built.
 */
package galtenix.org.hrmselfservice.activities.leave;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.adapters.CircleImageViewRecyclerAdapter;
import galtenix.org.hrmselfservice.config.Constants;
import galtenix.org.hrmselfservice.database.DatabaseHandler;
import galtenix.org.hrmselfservice.models.leave.LeaveImage;
import galtenix.org.hrmselfservice.models.leave.OldLeaveHistory;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.singleton.MySingleton;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.StringConstants;
import galtenix.org.hrmselfservice.utils.Utils;
import galtenix.org.hrmselfservice.utils.UtilsOther;

/**
 * initWidgets has to run before showViews, because showViews writes the extras that initWidgets
 * reads into the views that initWidgets looks up.
 */
public class SubmittedLeavesActivity extends BaseTimerActivity implements View.OnClickListener{

    private TextView mTvSendLeaveRequestComment, tvRequestFrom, tvRequestTo, tv_leave_duration, tv_leave_balance, tv_date_sent;
    private TextView tvRequestMonthFrom, tvRequestMonthTo, tv_leave_type;
    private TextView tv_user_name;
    ImageView iv_leave_icon;
    private Context context;

    /**
     * The values given here are overwritten in initWidgets by the intent extras. If an extra is
     * missing, the field becomes null rather than keeping its default.
     */
    private String user_name = "", leave_type = "Annual Leave", leave_start_date = "", leave_end_date = "", reason = "";
    private String start_month, start_date, end_month, end_date, duration, leave_id;
    private ProgressDialog pDialog;
    private RecyclerView circleImageRecyclerView;
    private CircleImageViewRecyclerAdapter circleImageViewRecyclerAdapter;
    private AlertDialog.Builder builder;
    /**
     * Holds the send time after the round trip through the formatter in showViews. It is used only
     * to build the text of the sent-date label.
     */
    private Date sentDate = null;

    /**
     * Taken when the screen is built, not when the button is tapped. The displayed time, the push
     * data and the saved record all carry this opening time.
     */
    private long sent_date;
    /**
     * One id links the local database row, the push data and the extra handed to
     * LeaveApprovalActivity. It stays the same for every retry made while this screen is open.
     */
    private String message_id = "";

    Toolbar mToolbar;
    LinearLayout toolbarContainer;
    int toolbarHeight;
    private Timestamp timestamp;
    private DatabaseHandler handler;
    /**
     * Set in onClick to the tapped button so that the success Snackbar in sendFCMPush has a view
     * to attach to.
     */
    private View showSnackBar; FloatingActionButton fab;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitted_leave);

        UtilsOther.hideSoftKeyboardFromFocusedView(this);

        toolbarHeight = Utils.getToolbarHeight(this);
        toolbarContainer = findViewById(R.id.fabhide_toolbar_container);

        handler = new DatabaseHandler(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // This can be null when no value is stored under the key. showViews, sendFCMPush and
        // saveRequest all call split on it, so a stored value is expected before this screen
        // opens.
        user_name = prefs.getString("xmpp_jid", null);

        initWidgets();
        showViews();
    }

    private void initWidgets() {
        context = this;
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        tvRequestFrom = findViewById(R.id.request_date_from);
        tvRequestMonthFrom = findViewById(R.id.request_month_from);
        tvRequestTo = findViewById(R.id.request_date_to);
        tvRequestMonthTo = findViewById(R.id.request_month_to);
        mTvSendLeaveRequestComment = findViewById(R.id.tv_send_leave_request_comment);
        tv_leave_type =  findViewById(R.id.request_type);
        tv_leave_duration = findViewById(R.id.tv_leave_duration);
        tv_leave_balance =  findViewById(R.id.tv_leave_balance);
        tv_user_name =  findViewById(R.id.tv_requester_name);
        tv_date_sent =  findViewById(R.id.tv_sent_date);
        iv_leave_icon = findViewById(R.id.iv_leave_icon);
        fab = findViewById(R.id.fab);

        pDialog = new ProgressDialog(this);

        // The id is the current epoch milliseconds, a dash, and a random number from 0 to 99
        // padded to two digits. A draw of 7 gives the suffix "07".
        timestamp = new Timestamp(System.currentTimeMillis());
        Random r = new Random();
        int range = 100;
        int random = r.nextInt(range);

        String formattedRandom=String.format("%02d", random);
        message_id = timestamp.getTime() + "-" + formattedRandom;
        // A single builder is reused for every dialog. A title set in sendFCMPush therefore stays
        // on any later dialog built from it, including those from showBasicBuilder.
        builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyCheckBox));

        // The launching intent is expected to carry extras. The "Start Date"/"Start Month" style
        // keys hold display pieces only, while the LEAVE_START_DATE and LEAVE_END_DATE values are
        // the ones sent to the server and the push.
        Bundle extras = getIntent().getExtras();
        leave_type = extras.getString(StringConstants.LEAVE_TYPE);
        leave_start_date = extras.getString(StringConstants.LEAVE_START_DATE);
        start_date = extras.getString("Start Date");
        start_month = extras.getString("Start Month");
        leave_end_date = extras.getString(StringConstants.LEAVE_END_DATE);
        end_date = extras.getString("End Date");
        end_month = extras.getString("End Month");
        reason = extras.getString(StringConstants.LEAVE_REASON);
        duration = extras.getString(StringConstants.LEAVE_DURATION);
        leave_id = extras.getString(StringConstants.LEAVE_ID);
        sent_date = System.currentTimeMillis();

        circleImageRecyclerView = findViewById(R.id.recycler_view_leave_people_images);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(SubmittedLeavesActivity.this, LinearLayoutManager.HORIZONTAL, false);
        circleImageRecyclerView.setLayoutManager(layoutManager);
        // Declares that the strip's size doesn't change with its contents, which holds for the
        // fixed list built by getLeaveImage.
        circleImageRecyclerView.setHasFixedSize(true);
        setImageAdapter();

        Log.e("Leave Summary", "" + leave_type + " " + leave_start_date + " " + leave_end_date + " " + reason);
    }

    private void setImageAdapter() {
        List<LeaveImage> orderList = getLeaveImage();
        circleImageViewRecyclerAdapter = new CircleImageViewRecyclerAdapter(orderList, context);
        circleImageRecyclerView.setAdapter(circleImageViewRecyclerAdapter);
        circleImageViewRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Always returns four entries that use the same generic person drawable, so the avatar strip
     * is a placeholder and doesn't reflect real approvers.
     */
    List<LeaveImage> getLeaveImage() {
        List<LeaveImage> orderList = new ArrayList<>();
        orderList.add(new LeaveImage(R.drawable.ic_person));
        orderList.add(new LeaveImage(R.drawable.ic_person));
        orderList.add(new LeaveImage(R.drawable.ic_person));
        orderList.add(new LeaveImage(R.drawable.ic_person));
        return orderList;
    }

    private void showViews() {
        // Relies on setSupportActionBar having been called in initWidgets. Otherwise
        // getSupportActionBar would return null here.
        getSupportActionBar().setTitle(R.string.preview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_leave_type.setText(leave_type);
        tvRequestFrom.setText(start_date);
        tvRequestMonthFrom.setText(start_month);
        tvRequestMonthTo.setText(end_month);
        tvRequestTo.setText(end_date);
        tv_leave_duration.setText(duration);
        // Shows only the part before the first "@", so a stored "jdoe@host" is shown as "jdoe". A
        // value with no "@" is shown whole.
        tv_user_name.setText(user_name.split("@")[0]);
        mTvSendLeaveRequestComment.setText(reason);

        // The format has whole-second precision, so formatting and then parsing sent_date drops
        // its milliseconds. Formatting the result again gives the time in the zone set on the next
        // line.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss",java.util.Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("EAT"));
        try {
            sentDate = sdf.parse(sdf.format(new Date(sent_date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If the parse above failed, sentDate would still be null at this point, and the format
        // call needs a real Date.
        String time = sdf.format(sentDate);
        tv_date_sent.setText(time);

        fab.setOnClickListener(this);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // The fab is the only view registered with this listener, so other clicks are ignored.
        if (view == fab) {
            pDialog.setMessage("Please wait...");
            pDialog.show();
            showSnackBar = view;
            requestForLeave();
        }
    }

    /**
     * Called from the fab and again from the RETRY button in showBasicBuilder. Each call builds
     * and queues a new request from the current field values.
     */
    private void requestForLeave (){
        // The retry path reaches here after the error dialog has dismissed the progress dialog, so
        // it is shown again only if it isn't already up.
        if (!pDialog.isShowing())
            pDialog.show();

        try {
            // The string "null" is the default for a missing token, which is why the check
            // compares text rather than testing for a null reference.
            String auth_token = Preferences.readAuthToken(context, "auth_token", "null");
            if (auth_token.equals("null")) {
                if (pDialog.isShowing()) pDialog.dismiss();
                Utils.showGeneralDialog(context, "Leave Request", "Unable to authenticate request.");
                return;
            }

            JSONObject obj = new JSONObject();
            obj.put(ApiConstants.AL_LEAVE_ID, leave_id);
            obj.put(ApiConstants.AL_FROM, leave_start_date);
            obj.put(ApiConstants.AL_TO, leave_end_date);
            obj.put(ApiConstants.AL_REASON, reason);

            // The token goes into the query string by appending TOKEN_KEY and the raw token to the
            // API URL, not into a header.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.POST, ApiConstants.APPLY_LEAVE_API + ApiConstants.TOKEN_KEY + auth_token, obj, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // getString coerces a numeric 1 to "1", so either a string or a
                                // number in "success" passes. Any other value takes the
                                // error-dialog branch.
                                if (response.getString("success").equals("1")) {
                                    if (pDialog.isShowing()) pDialog.dismiss();
                                    ShowToast.showSuccessMessage(context, response.getString("message"),0);

                                    // The applied request goes on to colleagues as a push;
                                    // sendFCMPush then returns result code 2 with "result" = "1".
                                    // The back path sends the same code with "0", so the caller
                                    // must read the extra to tell the two apart.
                                    sendFCMPush();
                                } else {
                                    // Failure text comes from the response's own "title" and
                                    // "message". If either is missing, the JSONException handler
                                    // below runs instead.
                                    if (pDialog.isShowing()) pDialog.dismiss();
                                    Utils.showGeneralDialog(context, response.getString("title"), response.getString("message"));
                                }
                            } catch (JSONException e) {
                                // Also covers a success response that lacks "message", since that
                                // read happens before sendFCMPush.
                                showBasicBuilder("Request encountered a technical error.");
                                Log.e("requestForLeave", "JSONException: " + e);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            String msg = "Unable to establish internet connectivity.";
                            // NoConnectionError extends NetworkError, so it has to be tested
                            // before the NetworkError branch. It is reported the same way as a
                            // timeout.
                            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                Log.e("requestForLeave", "TimeoutError: " + error);
                                msg = "Request timeout.";
                            } else if (error instanceof AuthFailureError) {
                                Log.e("requestForLeave", "AuthFailureError: " + error);
                                msg = "Unable to authenticate request.";
                            } else if (error instanceof ServerError) {
                                Log.e("requestForLeave", "ServerError: " + error);
                                msg = "Server not responding.";
                            } else if (error instanceof NetworkError) {
                                Log.e("requestForLeave", "NetworkError: " + error);
                                msg = "Unable to establish network.";
                            } else if (error instanceof ParseError) {
                                Log.e("requestForLeave", "ParseError: " + error);
                                msg = "Unable to fetch content.";
                            }
                            // Every failure kind leads to the same dialog, whose RETRY repeats the
                            // whole API call.
                            showBasicBuilder(msg);
                        }
                    });
            jsObjRequest.setRetryPolicy(Utils.getRetryPolicy());
            // Access the RequestQueue through singleton class.
            MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            // Catches JSON building errors and anything thrown while queueing, and offers the same
            // retry dialog.
            showBasicBuilder("Unable to complete request.");
            Log.e("requestForLeave", "Exception: " + e);
        }
    }

    /**
     * Dismisses the progress dialog first so the message isn't hidden behind it. CANCEL only
     * closes the dialog and leaves the preview open for another tap of the fab.
     */
    private void showBasicBuilder(String message) {
        if (pDialog.isShowing())
            pDialog.dismiss();
        builder.setMessage(message)
                .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (!pDialog.isShowing())
                            pDialog.show();
                        requestForLeave();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show();
    }

    /**
     * Builds a push payload with a target ("to"), a display notification (title and body) and a
     * data object carrying the leave details. It is sent only after the leave API reports success.
     */
    private void sendFCMPush() {
        JSONObject root = new JSONObject();
        try {
            JSONObject notification = new JSONObject();
            JSONObject notifcationBody = new JSONObject();
            notifcationBody.put(StringConstants.LEAVE_BODY, "Application for leave");
            notifcationBody.put(StringConstants.LEAVE_TITLE, "Leave");
            notification.put(StringConstants.LEAVE_TYPE, leave_type);
            notification.put(StringConstants.LEAVE_START_DATE, leave_start_date);
            notification.put(StringConstants.LEAVE_END_DATE, leave_end_date);
            notification.put(StringConstants.LEAVE_REASON, reason);
            // The data carries the millisecond timestamp from screen creation, not a formatted
            // date.
            notification.put(StringConstants.LEAVE_DATE_APPLIED, sent_date);
            notification.put(StringConstants.LEAVE_FROM, user_name.split("@")[0]);
            notification.put(StringConstants.LEAVE_MSG_ID, message_id);

            root.put(StringConstants.LEAVE_TO, Constants.FCM_RECEIVER_TOKEN);
            root.put(StringConstants.LEAVE_NOTIFICATION, notifcationBody);
            root.put(StringConstants.LEAVE_DATA, notification);

        } catch (JSONException e) {
            // Building the payload failed, so nothing is sent and nothing is saved. The user sees
            // the exception text, although the leave API call has already succeeded.
            pDialog.dismiss();
            builder.setTitle("Leave Request").setMessage(e.getMessage())
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .show();
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                Constants.FCM_PUSH_URL, root,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // The null check guards the dismiss call, since this callback runs some
                        // time after the request was queued.
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }

                        // The record is stored with flag 1 as soon as the push call returns,
                        // before the Snackbar is shown.
                        saveRequest(1);

                        Snackbar snackbar = Snackbar.make(showSnackBar, "Request submitted successfully", Snackbar.LENGTH_LONG)
                                .setAction("Action", null);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_tab_1));
                        TextView textView = snackbarView.findViewById(android.support.design.R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        // An explicit 3000 ms replaces the LENGTH_LONG duration given to make.
                        snackbar.setDuration(3000);
                        snackbar.addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                super.onDismissed(snackbar, event);

                                Log.e("response: ", ""+ String.valueOf(response));

                                // Starts the approval screen with this request's message_id, then
                                // finishes this screen. The caller gets result 2 with "result" set
                                // to "1" once this screen ends.
                                Intent intent = new Intent(getApplicationContext(), LeaveApprovalActivity.class);
                                intent.putExtra(StringConstants.LEAVE_MSG_ID, message_id);
                                startActivity(intent);

                                Intent intent1 = new Intent();
                                intent1.putExtra("result", "1");
                                setResult(2, intent1);
                                finish();
                            }

                            @Override
                            public void onShown(Snackbar snackbar) {
                                super.onShown(snackbar);
                            }
                        });
                        snackbar.show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        // Appends an offer to the Volley error text. getMessage may be null, in
                        // which case the dialog shows the word "null" before the offer.
                        builder.setTitle("Leave Request").setMessage(error.getMessage() + "\nSave request offline? It will be sent once connected to the internet.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Flag 0 marks the record as not yet pushed. The screen
                                        // then closes with the same result as the success path.
                                        saveRequest(0);

                                        Intent intent1 = new Intent();
                                        intent1.putExtra("result", "1");
                                        setResult(2, intent1);
                                        finish();
                                    }
                                })
                                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                    // Declining saves nothing and keeps the screen open. Tapping
                                    // the fab again re-posts the request to the leave API, not
                                    // just the push.
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "key=" + Constants.LEGACY_SERVER_KEY);
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        // Sets a 5000 ms timeout per attempt while keeping Volley's default retry count and
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Writes one local history row for this request. Flag records whether the push went out (1) or
     * is pending (0), status starts at 0, mine set to 1 marks it as the user's own, and the reason
     * fills both the message and reason fields.
     */
    private void saveRequest(int flag) {
        OldLeaveHistory oldLeaveHistory = new OldLeaveHistory();
        oldLeaveHistory.setUser_name(user_name.split("@")[0]);
        oldLeaveHistory.setMessage_id(message_id);
        oldLeaveHistory.setMessage(reason);
        oldLeaveHistory.setLeave_type(leave_type);
        oldLeaveHistory.setStart_date(leave_start_date);
        oldLeaveHistory.setEnd_date(leave_end_date);
        oldLeaveHistory.setReason(reason);
        oldLeaveHistory.setFlag(flag);
        oldLeaveHistory.setStatus(0);
        oldLeaveHistory.setDate_sent(sent_date);
        oldLeaveHistory.setMine(1);
        handler.addLeaveRequest(oldLeaveHistory);
    }

    @Override
    public void onBackPressed() {
        // Returns result code 2 with "result" set to "0" before finishing, for the back key and
        // for the toolbar arrow alike.
        Intent intent1 = new Intent();
        intent1.putExtra("result", "0");
        setResult(2, intent1);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in showViews, goes through onBackPressed so that the
        // caller receives the same result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }
}
