/*
 * Shows one stored leave request, found by the message id in the launching intent, and lets the
 * user approve, reject or cancel it. onCreate builds the toolbar and then calls init, setEvts,
 * showExtraInfor and setRoles in that order; setRoles reads the mine and status fields that
 * getLeaveDetails fills while showExtraInfor runs. A button click opens either a confirm dialog
 * (approve) or a shared reason dialog (cancel or reject), and both paths end in sendFCMPush, which
 * posts a JSON notification through Volley. Only when that request succeeds is the new status
 * written to the local table, after which the activity restarts itself for the same message id so
 * the screen shows the new status. The database handle is closed in onStop and reopened on demand,
 * and the request queue is stopped in onDestroy.
 */
package galtenix.org.hrmselfservice.activities.leave;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.config.Constants;
import galtenix.org.hrmselfservice.database.DatabaseHandler;
import galtenix.org.hrmselfservice.models.leave.LeaveStateChange;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.utils.DateFormatter;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.StringConstants;
import galtenix.org.hrmselfservice.utils.Utils;

/**
 * Holds both the row read from table_leave_requests and the pending action; a button click sets
 * state and msg, and a later dialog OK click reads them.
 */
public class LeaveApprovalActivity extends BaseTimerActivity implements View.OnClickListener {

    /**
     * Readable handle taken from handler. It is closed in onStop and when no row matches, and
     * getLeaveDetails reopens it when it finds it closed.
     */
    private SQLiteDatabase db;
    private DatabaseHandler handler;
    private AlertDialog.Builder builder;
    private ProgressDialog pDialog;
    private TextView tv_leave_type, tv_start_date, tv_end_date, tv_reason, tv_date, tv_status,
            tv_status_date, tv_status_reason, tv_user, tv_title;
    private Button bt_approve, bt_reject, bt_cancel, bt_ok;
    private EditText et_reason;
    private String user_name;
    /**
     * The empty-string defaults let setRoles and onClick call equals without a null check when no
     * row is loaded. msg_id stays empty in that case, so onClick ignores every click.
     */
    private String mine = "", msg_id = "", status_reason = "", msg = "";

    /**
     * Stays 0 until a row is loaded; showExtraInfor formats it as epoch milliseconds.
     */
    private long status_date = 0;
    /**
     * -1 means no row was loaded; with mine still "" setRoles then hides both buttons, because -1
     * is not 0.
     */
    private int status = -1;
    /**
     * Drawable resource id that leaveStates writes as a side effect and getLeaveDetails applies to
     * tv_status.
     */
    private int backGround = 0;
    /**
     * Action code picked in onClick (1 cancel, 2 approve, 3 reject) and sent as the status code.
     */
    private int state = -1;
    private Toolbar tb_from;
    private Toolbar toolbar;
    private AlertDialog alertDialog;
    private Context context;
    private LayoutInflater layoutInflater;
    private View vw;
    private Animation startRotateAnimation;
    private ImageView iv_test;
    /**
     * Created lazily on the first send and reused for later sends.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_approval);

        // Set before anything else because the toolbar setup and init both use context.
        context=this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tb_from = (Toolbar) findViewById(R.id.tb_from);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mCustomView = mInflater.inflate(R.layout.custom_toolbar_for_all, null);
            getSupportActionBar().setCustomView(mCustomView);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The rotate animation is started on iv_test only when an action bar exists.
            startRotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            iv_test = (ImageView)findViewById(R.id.iv_test);


            TextView tv_initials= (TextView) mCustomView.findViewById(R.id.tv_initials);
            // "-" is shown when no initials are stored.
            String initials= Preferences.readInitials(context,"initials","-");
            tv_initials.setText(initials);
            CircleImageView iv_user_image = (CircleImageView) mCustomView.findViewById(R.id.iv_user_image);
            Utils.loadAvatar(context,iv_user_image);


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_test.getLayoutParams();
            params.setMargins(111, 47, 0, 0); //left, top, right, bottom
            iv_test.setLayoutParams(params);
            iv_test.startAnimation(startRotateAnimation);
        }



        // init must bind the views before setEvts attaches listeners to them, and showExtraInfor
        // must load the row before setRoles reads mine and status.
        init();
        setEvts();
        showExtraInfor();
        setRoles();
    }

    private void init() {
        tv_leave_type = (TextView) findViewById(R.id.tv_leave_type);
        tv_start_date = (TextView) findViewById(R.id.tv_start_date);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_user = (TextView) tb_from.findViewById(R.id.tv_user);
        tv_status_date = (TextView) findViewById(R.id.tv_status_date);
        tv_status_reason = (TextView) findViewById(R.id.tv_status_reason);

        bt_approve = (Button) findViewById(R.id.bt_approve);
        bt_reject = (Button) findViewById(R.id.bt_reject);


        // Null when the key is absent. sendFCMPush splits this value at "@" to get the sender
        // field.
        user_name = PreferenceManager.getDefaultSharedPreferences(context).
                getString("xmpp_jid",null);


        // A single builder serves the approve confirmation and the error dialogs; each use sets
        // its title, message and buttons again before show.
        builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context,R.style.MyCheckBox));
        pDialog = new ProgressDialog(context);
        handler = new DatabaseHandler(LeaveApprovalActivity.this);
        db = handler.getReadableDatabase();

        layoutInflater = getLayoutInflater();
        // Inflated once and reused as the body of alertDialog for both cancel and reject, with
        // tv_title telling them apart. Because the view is reused, et_reason keeps any typed text
        // between openings.
        vw = layoutInflater.inflate(R.layout.layout_alert_dialog, null);

        et_reason = (EditText) vw.findViewById(R.id.et_reason);
        bt_cancel = (Button) vw.findViewById(R.id.bt_cancel);
        bt_ok = (Button) vw.findViewById(R.id.bt_ok);
        tv_title = (TextView) vw.findViewById(R.id.tv_title);

        // Shell dialog; its content view is attached in onClick just before each show.
        alertDialog = new AlertDialog.Builder(context).create();




    }

    private void setEvts() {
        bt_approve.setOnClickListener(this);
        bt_reject.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        // Not cancelable, so the reason dialog closes only through bt_cancel or bt_ok.
        alertDialog.setCancelable(false);

    }

    /**
     * Returns null when there is no intent or no message id extra; getLeaveDetails then loads
     * nothing and returns 0.
     */
    private String getIntentData() {
        Intent intent = getIntent();
        String msgId = null;
        if (intent != null) {
            msgId = intent.getStringExtra(StringConstants.LEAVE_MSG_ID);
        }
        return msgId;
    }

    /**
     * For the user's own request (mine "1") reject is hidden, and approve is relabeled "Cancel"
     * only while the request is pending (0). For someone else's request both buttons show only
     * while it is pending. Example: mine "0" with status 2 hides both, so a decided request cannot
     * be acted on again.
     */
    private void setRoles() {
        if (mine.equals("1")) {
            bt_reject.setVisibility(View.INVISIBLE);
            if (status == 0)
                bt_approve.setText("Cancel");
            else
                bt_approve.setVisibility(View.INVISIBLE);
        } else {
            if (status == 0) {
                bt_approve.setVisibility(View.VISIBLE);
                bt_reject.setVisibility(View.VISIBLE);
            } else {
                bt_approve.setVisibility(View.INVISIBLE);
                bt_reject.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Nothing extra is shown when getLeaveDetails returns 0, which covers pending requests as well
     * as a missing row. Otherwise the status time is shown as a time today, "yesterday", or a full
     * date.
     */
    private void showExtraInfor() {
        int state = getLeaveDetails();
        if (state != 0) {
            int day = convertSimpleDayFormat(status_date);
            if (day == 0)
                tv_status_date.setText(" at " + DateFormatter.dateFormatter("hh:mm a").format(new Date(status_date)));
            else if (day == 1)
                tv_status_date.setText("yesterday");
            else if (day == 2)
                tv_status_date.setText(" on " + DateFormatter.dateFormatter("dd-MM-yyyy").format(new Date(status_date)));
            tv_status_date.setVisibility(View.VISIBLE);
            // A reason line is shown for cancelled (1) and rejected (3) requests, but not for
            // approved (2) ones.
            if (state == 1 || state == 3) {
                tv_status_reason.setText("Reason: " + status_reason);
                tv_status_reason.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onClick(View view) {
        // Every click is ignored until a row has been loaded and msg_id set.
        if (!msg_id.equals("")) {
            if (view == bt_approve) {
                // The label decides the path. Any label other than "Approve", such as the "Cancel"
                // that setRoles sets on the user's own pending request, goes to the cancel path.
                if (bt_approve.getText().toString().equals("Approve")) {
                    state = 2;
                    msg = "Your leave has been approved.";

                    builder.setTitle("Approve")
                            .setMessage("This leave request will be approved. Are you sure about this?")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    pDialog.setMessage("Please wait...");
                                    pDialog.show();
                                    // Approval asks for no typed reason, so the fixed message is
                                    // sent as both the notification body and the reason.
                                    sendFCMPush(state, msg, msg_id, msg);
                                } })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                } })
                            .show();
                } else {
                    state = 1;
                    msg = "I have cancelled my leave.";


                    // setView is called again on each open with the same inflated view.
                    alertDialog.setView(vw);
                    alertDialog.show();
                    tv_title.setText("Cancel");
                }
            }
            if (view==bt_reject)
            {
                state = 3;
                msg = "Your leave has been rejected.";



                alertDialog.setView(vw);
                alertDialog.show();
                tv_title.setText("Reject");


            }
            if (view==bt_cancel)
            {
                alertDialog.dismiss();
            }
            // OK sends whichever state and msg the last cancel or reject click set. An empty
            // reason shows a toast and leaves the dialog open.
            if (view==bt_ok)
            {
                String reason = et_reason.getText().toString();
                if (reason.equals("")) {
                    ShowToast.showMessage("Enter the reason",context);
                } else {
                    alertDialog.dismiss();
                    pDialog.setMessage("Please wait...");
                    pDialog.show();
                    sendFCMPush(state, msg, msg_id, reason);
                }

            }






        }
    }

    /**
     * Builds the payload: "to" carries the receiver token, the notification object carries the
     * body and a fixed title, and the data object carries the sender, code, message id, reason and
     * time. The local row changes only in the success listener, so a failed send leaves the stored
     * status untouched.
     */
    private void sendFCMPush(final int status_code, String body, final String msg_id, final String reason) {
        // Toast text for the success listener; a code outside 1 to 3 gives an empty string.
        final String finalToast = status_code==3? "Request rejected successfully"
                : status_code==2?"Request approved successfully"
                : status_code==1?"Request cancelled successfully":"";
        // Captured once so the payload and the local update carry the same timestamp.
        final long date = System.currentTimeMillis();
        try {
            // Create notification payload
            JSONObject payload = new JSONObject();

            // Create notification body
            JSONObject notification_body = new JSONObject();
            JSONObject data = new JSONObject();

            // Add title and body to the notification object
            notification_body.put(StringConstants.LEAVE_BODY, body);
            notification_body.put(StringConstants.LEAVE_TITLE, "Leave Status");
            // Add data
            data.put(StringConstants.LEAVE_FROM, user_name.split("@")[0]);
            data.put(StringConstants.LEAVE_STATUS_CODE, status_code);
            data.put(StringConstants.LEAVE_MSG_ID, msg_id);
            data.put(StringConstants.LEAVE_REASON, reason);
            data.put(StringConstants.LEAVE_DATE_APPLIED, date);

            // Add notification payload
            payload.put(StringConstants.LEAVE_TO, Constants.FCM_RECEIVER_TOKEN);
            payload.put(StringConstants.LEAVE_NOTIFICATION, notification_body);
            payload.put(StringConstants.LEAVE_DATA, data);

            JsonObjectRequest jsObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, Constants.FCM_PUSH_URL,payload,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // On success the row is updated first; the activity then finishes and
                            // starts a fresh instance for the same message id, so the new status
                            // is loaded and setRoles hides the spent buttons.
                            updateLeaveState(status_code, reason, date, msg_id);
                            pDialog.dismiss();
                            ShowToast.showMessage(finalToast,context);
                            LeaveApprovalActivity.this.finish();
                            Intent i = new Intent(context, LeaveApprovalActivity.class);
                            i.putExtra(StringConstants.LEAVE_MSG_ID,msg_id);
                            LeaveApprovalActivity.this.startActivity(i);
                            Log.e("response: ",response+"");
                        }
                    },new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only the progress dialog is closed and an error is shown; the state and
                    // reason fields are left as they are, so the user can press the button again
                    // to retry.
                    pDialog.dismiss();
                    builder.setTitle("Cancel")
                            .setMessage(error.getMessage() + "Failed. Please check your internet settings then try again.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                } })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                } })
                            .show();
                }
            }) {


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    // Key-based authorization header taken from Constants, plus the JSON content
                    // type.
                    params.put("Authorization", "key=" + Constants.LEGACY_SERVER_KEY);
                    params.put("Content-Type", "application/json");

                    return params;
                }
            };

            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(context);
            //set param of this request
            jsObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); //add request
            requestQueue.add(jsObjectRequest);
        } catch (JSONException e) {
            pDialog.dismiss();
            builder.setTitle("Cancel")
                    .setMessage(e.getMessage())
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        } })
                    .show();
        }
    }

    /**
     * Maps a status code to its label and, as a side effect, sets backGround to the matching
     * drawable. A code outside 0 to 3 returns null and leaves backGround unchanged.
     */
    private String leaveStates(int pos) {
        String state = null;
        if (pos == 0) {
            state = "Pending";
            backGround = R.drawable.textview_background_yellow;
        } else if (pos == 1) {
            state = "Cancelled";
            backGround = R.drawable.textview_background_red;
        } else if (pos == 2) {
            state = "Approved";
            backGround = R.drawable.textview_background_green;
        } else if (pos == 3) {
            state = "Rejected";
            backGround = R.drawable.textview_background_gray;
        }
        return state;
    }

    /**
     * Returns the row's status, or 0 when there is no message id, no matching row, or an
     * exception. Since 0 also means pending, the caller cannot tell a missing row from a pending
     * one. A found row also fills mine, status, status_reason, status_date and msg_id.
     */
    private int getLeaveDetails() {
        String sql;
        Cursor cursor = null;
        int state;
        String msgId = getIntentData();
        if (msgId != null) {
            try {
                // Reopen because onStop and the no-row branch below both close db.
                if (!db.isOpen()) {
                    db = handler.getReadableDatabase();
                }
                sql = "SELECT user_name, message, mine, leave_type, start_date, end_date, date_sent, status, "
                        + "status_reason, status_date FROM table_leave_requests WHERE message_id = ?";
                // The message id is bound as an argument, not concatenated into the SQL.
                cursor = db.rawQuery(sql, new String[]{msgId});

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String user = cursor.getString(cursor.getColumnIndex("user_name"));

                    String msgBody = cursor.getString(cursor.getColumnIndex("message"));
                    String leaveType = cursor.getString(cursor.getColumnIndex("leave_type"));
                    String startDate = cursor.getString(cursor.getColumnIndex("start_date"));
                    String endDate = cursor.getString(cursor.getColumnIndex("end_date"));
                    long date = cursor.getLong(cursor.getColumnIndex("date_sent"));
                    // Read as an int and turned into a String so it can be compared with "1".
                    mine = String.valueOf(cursor.getInt(cursor.getColumnIndex("mine")));
                    status = cursor.getInt(cursor.getColumnIndex("status"));
                    status_reason = cursor.getString(cursor.getColumnIndex("status_reason"));
                    status_date = cursor.getLong(cursor.getColumnIndex("status_date"));
                    msg_id = msgId;
                    tv_user.setText(mine.equals("1") ? "Leave request to: " + user : "Leave request from: " + user);
                    tv_leave_type.setText(leaveType);
                    tv_start_date.setText(startDate);
                    tv_end_date.setText(endDate);
                    tv_reason.setText(msgBody);
                    // date_sent is epoch milliseconds and is formatted twice, once as a date and
                    // once as a time, then joined with a space.
                    tv_date.setText(DateFormatter.dateFormatter("MMM d, yyyy")
                            .format(new Date(date)) + " " + DateFormatter.dateFormatter("HH:mm a")
                            .format(new Date(date)));
                    // leaveStates sets backGround, which the next statement applies as the label
                    // background.
                    tv_status.setText(leaveStates(status));
                    tv_status.setBackgroundResource(!leaveStates(status).equals(null) ?
                            backGround : 0);
                    state = status;
                    cursor.close();

                } else {
                    Log.e("individual leaves", "null");
                    state = 0;
                    // Closing here relies on the reopen check at the top of the next call.
                    if (db != null)
                        db.close();
                }
            } catch (Exception e) {
                // Logs the message and returns 0, so showExtraInfor shows no status details.
                state = 0;
                Log.e("i_leaves db error: ", e.getMessage());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } else {
            state = 0;
        }

        return state;
    }

    /**
     * Returns 0 when the time is after today's midnight, 1 when it is after yesterday's midnight,
     * otherwise 2. Example: at 10:00 on day D, a time of 09:00 on D gives 0, 20:00 on D-1 gives 1,
     * and anything on D-2 gives 2. The comparisons are strict, so exactly midnight of D gives 1.
     */
    private static int convertSimpleDayFormat(long _date) {
        Calendar today = clearTimes(Calendar.getInstance());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1); // Subtract 1 day.
        yesterday = clearTimes(yesterday);

        if (_date > today.getTimeInMillis())
            return 0;
        if (_date > yesterday.getTimeInMillis())
            return 1;
        return 2;
    }

    /**
     * Clears the time of day in order to get an integer timestamp for simple
     * day comparison.
     *
     * @param cal the date for which to clear the time of day.
     * @return the time of day cleared date object.
     */
    private static Calendar clearTimes(Calendar cal) {
        // Changes the passed Calendar in place and returns that same instance.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Copies the code, reason and time into a LeaveStateChange and lets handler write them to the
     * row with this message id. It is called only from the success listener.
     */
    private void updateLeaveState(int code, String reason, long date, String msgId) {
        LeaveStateChange leaveState = new LeaveStateChange();
        leaveState.setStatus(code);
        leaveState.setStatus_reason(reason);
        leaveState.setStatus_date(date);
        handler.updateLeaveState(leaveState, msgId);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Closing here is safe for later reads because getLeaveDetails reopens a closed handle.
        if (db != null) {
            db.close();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatching when the activity is destroyed; the queue is null if
        // nothing was ever sent.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }


}
