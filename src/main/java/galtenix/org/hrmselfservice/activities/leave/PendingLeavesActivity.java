/*
 * Shows one user's leave requests from the local SQLite table table_leave_requests in a
 * RecyclerView, filtered by a status spinner and sorted by a column picked in a bottom sheet.
 * onCreate reads the user, list type and starting status from the intent, builds the views, then
 * posts a spinner selection whose listener runs the query; onResume and the sort callback rerun
 * the same queries. The fields position, orderby and order are shared state: the queries read
 * orderby and order, and the callers read position to choose between the filtered and unfiltered
 * query. pendingApprovalsList is the list handed to the adapter, cleared and refilled by each
 * fetch. Opening a request for approval is gated behind a password dialog that sets isEditable.
 */
package galtenix.org.hrmselfservice.activities.leave;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.adapters.PendingLeaveSpinnerAdapter;
import galtenix.org.hrmselfservice.adapters.leave.PendingApprovalsRecyclerAdapter;
import galtenix.org.hrmselfservice.database.DatabaseHandler;
import galtenix.org.hrmselfservice.fragments.SortLeaveDaysFragment;
import galtenix.org.hrmselfservice.models.leave.PendingApprovals;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.utils.StringConstants;
import galtenix.org.hrmselfservice.utils.Utils;

/**
 * Implements OnCompleteListener so the sort bottom sheet can hand the chosen column back through
 * onComplete.
 */
public class PendingLeavesActivity extends BaseTimerActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SortLeaveDaysFragment.OnCompleteListener {

    private LinearLayout llSortLeave;
    private TextView tvSortData;

    private Spinner spinner;
    private TextView tv_no_leaves, tv_user_name;
    private RecyclerView rvPendingApprovals;
    private PendingApprovalsRecyclerAdapter pendingApprovalsRecyclerAdapter;
    private Toolbar toolbar;
    ImageView iv_visibility;
    ImageView iv_test;
    Animation startRotateAnimation;
    /**
     * Passed to the adapter in setupPendingApprovals; after that, fetches only clear and refill
     * this same instance and then notify the adapter.
     */
    ArrayList<PendingApprovals> pendingApprovalsList = new ArrayList<>();
    private Context context;
    /**
     * Opened in setupPendingApprovals; each fetch closes db when it finishes, so every fetch first
     * checks isOpen and reopens it through handler.
     */
    private DatabaseHandler handler;
    private SQLiteDatabase db;

    private String username = "";
    private String type = "";
    private String status = "";
    /**
     * Together with order, forms the ORDER BY clause of both queries; the default sorts by
     * date_sent descending, so the largest date_sent values come first.
     */
    public String orderby = "date_sent";
    /**
     * Spinner index of the list on screen: 0 to 3 filter by that status value, 4 shows every
     * request. Starts at 4 but is overwritten by getIntentData and by each spinner selection.
     */
    private int position = 4;
    String order = "DESC";
    /**
     * Set true only by a matching password in showPasswordDialog; onItemClick opens a request only
     * while it is true.
     */
    private boolean isEditable = false;

    /**
     * Spinner labels; indices 0 to 3 double as the status values queried in fetchPendingLeaves,
     * and index 4 selects the unfiltered query.
     */
    String[] leave_status = new String[]{
            "Pending Leaves",
            "Cancelled Leaves",
            "Approved Leaves",
            "Rejected Leaves",
            "View All"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_leaves);
        // getIntentData must run before showViews, because showViews captures position as the
        // selection to restore.
        getIntentData();
        initComponents();
        showViews();
    }

    private void initComponents() {
        this.context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        spinner = (Spinner) findViewById(R.id.spinner_leave);


        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflator = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflator.inflate(R.layout.custom_toolbar_for_all, null);
            getSupportActionBar().setCustomView(v);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Loaded here and kept in a field because the search callbacks in onCreateOptionsMenu
            // replay it on iv_test.
            startRotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            iv_test = (ImageView) findViewById(R.id.iv_test);

            TextView userInitialText = (TextView) v.findViewById(R.id.tv_initials);
            userInitialText.setText(Preferences.readInitials(context, "initials", "-"));

            CircleImageView mImageView = (CircleImageView) v.findViewById(R.id.iv_user_image);
            Utils.loadAvatar(context, mImageView);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_test
                    .getLayoutParams();
            // setMargins takes pixels, so this offset is not scaled by screen density.
            lp.setMargins(66, 47, 0, 0);
            iv_test.setLayoutParams(lp);
            iv_test.startAnimation(startRotateAnimation);

        }
        iv_visibility = (ImageView) findViewById(R.id.iv_visibility);
        iv_visibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activated state mirrors the unlock: tapping while activated relocks, tapping
                // while locked asks for the password, which activates the icon only on a match.
                if (v.isActivated()) {
                    isEditable = false;
                    v.setActivated(false);
                    Log.e("Value", "" + isEditable);

                } else {
                    isEditable = false;
                    showPasswordDialog();
                    Log.e("Value", "" + isEditable);
                }
            }
        });

        rvPendingApprovals = (RecyclerView) findViewById(R.id.rv_pending_leaves);
        rvPendingApprovals.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvPendingApprovals.setHasFixedSize(true);

        llSortLeave = (LinearLayout) findViewById(R.id.ll_sort_leave);
        llSortLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment reports the chosen column back through onComplete, which reloads
                // the list.
                BottomSheetDialogFragment bottomSheetDialogFragment = new SortLeaveDaysFragment();
                bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
            }
        });

        tv_no_leaves = (TextView) findViewById(R.id.tv_no_leaves);
        tvSortData = (TextView) findViewById(R.id.tv_sort_data);

    }


    private void showViews() {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String data = leave_status[i];

                // Each index 0 to 3 is stored in position and used directly as the status filter;
                // index 4 loads every request. For example, choosing Approved Leaves (index 2)
                // runs the query with status = "2".
                if (i == 0) {
                    position = i;
                    fetchPendingLeaves(i);

                }
                if (i == 1) {
                    position = i;
                    fetchPendingLeaves(i);

                }
                if (i == 2) {
                    position = i;
                    fetchPendingLeaves(i);

                }
                if (i == 3) {
                    position = i;
                    fetchPendingLeaves(i);

                }
                if (i == 4) {
                    position = i;
                    fetchLeaves();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
        PendingLeaveSpinnerAdapter Adapter = new PendingLeaveSpinnerAdapter(getApplicationContext(), leave_status, getLayoutInflater(), R.layout.spinner_no_image);
        spinner.setAdapter(Adapter);
        // This local Handler shadows the DatabaseHandler field of the same name.
        Handler handler = new Handler();
        // The status asked for in the intent, kept before the spinner's first selection (0)
        // overwrites position.
        final int requested = position;
        Runnable r = new Runnable() {
            public void run() {
                spinner.setSelection(requested, true);
            }
        };

        // The posted selection replaces the spinner's default index 0 with the requested one, and
        // onItemSelected then runs the matching fetch.
        handler.postDelayed(r, 100);

        Log.e("USERNAME", username);
        Log.e("TYPE", type);
        // Creates the database handle and adapter the fetches use; fetches start from spinner
        // callbacks and onResume, which come after onCreate returns.
        setupPendingApprovals();
    }

    public void setupPendingApprovals() {
        handler = new DatabaseHandler(this);
        db = handler.getReadableDatabase();
        // A fresh list goes to a fresh adapter; from here on the fetches must keep refilling this
        // instance rather than assigning a new one.
        pendingApprovalsList = new ArrayList<>();
        pendingApprovalsRecyclerAdapter = new PendingApprovalsRecyclerAdapter(pendingApprovalsList, this);
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            username = bundle.getString(StringConstants.LEAVE_USER_NAME);
            type = bundle.getString(StringConstants.LEAVE_HISTORY_ACTIVITY);
            // Bundle.getInt returns 0 when the key is absent, so extras without a status start on
            // Pending; with no extras at all position stays 4.
            position = bundle.getInt(StringConstants.LEAVE_STATUS);

        }
    }

    /**
     * Loads all of the user's requests in the current sort order into the shared list, then sets
     * the empty-state view for position 4 whatever the outcome.
     */
    private void fetchLeaves() {
        try {
            if (!db.isOpen())
                db = handler.getReadableDatabase();

            // user name is bound as an argument rather than concatenated
            String query = "SELECT DISTINCT message_id, message, mine, leave_type, start_date, end_date, reason, date_sent, status"
                    + " FROM table_leave_requests"
                    + " WHERE user_name = ?"
                    + " ORDER BY " + orderby + " " + order;
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(username)});
            // Cleared only after the query succeeds, so a failing rawQuery leaves the previous
            // rows in place.
            pendingApprovalsList.clear();

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PendingApprovals data = new PendingApprovals();
                    data.setMessage_id(cursor.getString(cursor.getColumnIndex("message_id")));
                    data.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    data.setMine(cursor.getInt(cursor.getColumnIndex("mine")));
                    data.setLeaveType(cursor.getString(cursor.getColumnIndex("leave_type")));
                    data.setLeavefromDate(cursor.getString(cursor.getColumnIndex("start_date")));
                    data.setLeavetoDate(cursor.getString(cursor.getColumnIndex("end_date")));
                    data.setLeaveReason(cursor.getString(cursor.getColumnIndex("reason")));
                    data.setDate_sent(cursor.getLong(cursor.getColumnIndex("date_sent")));
                    data.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    pendingApprovalsList.add(data);
                }
                // The adapter is attached only when rows exist; an empty result leaves the cleared
                // list for notifyEmptyListView to hide.
                rvPendingApprovals.setAdapter(pendingApprovalsRecyclerAdapter);
                pendingApprovalsRecyclerAdapter.notifyDataSetChanged();
            } else {
                Log.e("individual leaves", "null");
            }
            cursor.close();
            // Closing here is why the next fetch has to reopen db before querying.
            if (null != db)
                db.close();
        } catch (Exception e) {
            Log.e("idleaves db error: ", e.getMessage());
            // On any failure the user sees a short toast, and the empty-state check below still
            // runs on whatever the list holds.
            Toast.makeText(this, "Could not load leave requests", Toast.LENGTH_SHORT).show();
        }
        notifyEmptyListView(4);

    }

    /**
     * status is a spinner index written into the query as a quoted literal, so a row matches when
     * its status column equals that number, for example 3 for Rejected Leaves.
     */
    private void fetchPendingLeaves(int status) {
        Cursor cursor = null;
        try {
            if (!db.isOpen())
                db = handler.getReadableDatabase();

            // user name is bound as an argument rather than concatenated
            String query = "SELECT DISTINCT message_id, message, mine, leave_type, start_date, end_date, reason, date_sent, status"
                    + " FROM table_leave_requests"
                    + " WHERE user_name = ?"
                    + " AND status = \"" + status + "\""
                    + " ORDER BY " + orderby + " " + order;

            cursor = db.rawQuery(query, new String[]{String.valueOf(username)});
            pendingApprovalsList.clear();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PendingApprovals data = new PendingApprovals();
                    data.setMessage_id(cursor.getString(cursor.getColumnIndex("message_id")));
                    data.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    data.setMine(cursor.getInt(cursor.getColumnIndex("mine")));
                    data.setLeaveType(cursor.getString(cursor.getColumnIndex("leave_type")));
                    data.setLeavefromDate(cursor.getString(cursor.getColumnIndex("start_date")));
                    data.setLeavetoDate(cursor.getString(cursor.getColumnIndex("end_date")));
                    data.setLeaveReason(cursor.getString(cursor.getColumnIndex("reason")));
                    data.setDate_sent(cursor.getLong(cursor.getColumnIndex("date_sent")));
                    data.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    pendingApprovalsList.add(data);
                }

                rvPendingApprovals.setAdapter(pendingApprovalsRecyclerAdapter);
                pendingApprovalsRecyclerAdapter.notifyDataSetChanged();
            } else if (cursor.getCount() <= 0) {
                notifyEmptyListView(status);
                pendingApprovalsRecyclerAdapter.notifyDataSetChanged();
                Log.e("individual leaves", "null");
            }
            cursor.close();

            if (null != db)
                db.close();

        } catch (Exception e) {
            String exc = e.getMessage();

            Log.e("idleaves db error: ", exc);
            // The cursor may already be open when an exception comes from reading rows, so it is
            // closed here as well.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            Toast.makeText(this, "Could not load leave requests", Toast.LENGTH_SHORT).show();
        }
        notifyEmptyListView(status);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: type "pending_leaves" with position 2 refetches approved requests, then
        // notifyEmptyListView() swaps any empty text for the per-user message; type "history"
        // reloads everything instead.
        if (!username.equals("")) {
            if (!type.equals("")) {
                if (type.equals("pending_leaves")) {
                    fetchPendingLeaves(position);
                } else if (type.equals("history")) {
                    fetchLeaves();
                }
            }
            notifyEmptyListView();
        }

        // Position 4 reruns the unfiltered query whatever the type, so the all-requests view is
        // refreshed even when type is empty.
        if( position == 4) {
            fetchLeaves();
        }
    }


    private String title(int i) {
        switch (i) {
            case 0:
                status = "Pending";
                return "Pending";

            case 1:
                status = "Cancelled";
                return "Cancelled";

            case 2:
                status = "Approved";
                return "Approved";

            case 3:
                status = "Rejected";
                return "Rejected";


        }
        return status;
    }

    /**
     * Names the user in the empty message; called after onResume and sorting, so it overwrites the
     * status-specific text the fetches set.
     */
    private void notifyEmptyListView() {
        if (pendingApprovalsList.size() < 1) {
            rvPendingApprovals.setVisibility(View.GONE);
            tv_no_leaves.setVisibility(View.VISIBLE);
            tv_no_leaves.setText("No recent leaves for " + username);
        } else {
            rvPendingApprovals.setVisibility(View.VISIBLE);
            tv_no_leaves.setVisibility(View.GONE);
        }
    }

    /**
     * position 0 to 4 picks the message; any other value hides the list but leaves the previous
     * text shown.
     */
    private void notifyEmptyListView(int position) {
        if (pendingApprovalsList.size() < 1) {
            rvPendingApprovals.setVisibility(View.GONE);
            tv_no_leaves.setVisibility(View.VISIBLE);
            if (position == 0) {
                tv_no_leaves.setText("No pending leave requests");
            } else if (position == 1) {
                tv_no_leaves.setText("No cancelled leave requests");

            } else if (position == 2) {
                tv_no_leaves.setText("No approved leave requests");

            } else if (position == 3) {
                tv_no_leaves.setText("No rejected leave requests");

            }else if (position == 4) {
                tv_no_leaves.setText("No recent leave requests");

            }
        } else {
            rvPendingApprovals.setVisibility(View.VISIBLE);
            tv_no_leaves.setVisibility(View.GONE);
        }

    }

    private void EmptyListView(int position) {
        rvPendingApprovals.setVisibility(View.GONE);
        tv_no_leaves.setVisibility(View.VISIBLE);
        switch (position) {
            case 0:
                tv_no_leaves.setText("No pending leave requests");
                break;

            case 1:
                tv_no_leaves.setText("No cancelled leave requests");
                break;
            case 2:
                tv_no_leaves.setText("No approved leave requests");
                break;
            case 3:
                tv_no_leaves.setText("No rejected leave requests");
                break;

            case 4:
                tv_no_leaves.setText("No recent leave requests");
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pending_requests, menu);
        // MenuItemCompat returns the SearchView declared as the action view of action_search.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing or submitting the search only replays the toolbar rotation; the query
                // text is not used to filter the list.
                iv_test.startAnimation(startRotateAnimation);

            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                iv_test.startAnimation(startRotateAnimation);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true marks each text change as handled, so no default action follows.
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is the up arrow enabled in initComponents, and it behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PendingApprovals data = pendingApprovalsRecyclerAdapter.getItem(position);
        // While locked, a click only asks for the password; the user must click again after
        // unlocking to open the request.
        if (!isEditable) {
            showPasswordDialog();
        } else if (isEditable) {
            Log.e(StringConstants.LEAVE_MSG_ID, "" + data.getMessage_id());
            // A request without a message id is not opened, since LeaveApprovalActivity receives
            // only that id.
            if (data.getMessage_id() != null) {
                Intent intent = new Intent(this, LeaveApprovalActivity.class);
                intent.putExtra(StringConstants.LEAVE_MSG_ID, data.getMessage_id());
                startActivity(intent);
            }
        }

    }


    public void showPasswordDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Password");
        builder.setMessage("Enter your Authentication Password");
        // The typed text is read only when Ok is pressed; a mismatch leaves the screen locked with
        // no message.
        final EditText input = new EditText(this);
        builder.setView(input);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Unlocks only with the password this user signed in with.
                if (input.getText().toString().equals(PreferenceManager.getDefaultSharedPreferences(PendingLeavesActivity.this).getString("xmpp_password", null))) {
                    isEditable = true;
                    iv_visibility.setActivated(true);
                }
            }
        });
        // Cancel relocks the icon; isEditable is left as it was.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                iv_visibility.setActivated(false);
            }
        });
        builder.show();

    }

    @Override
    public void onComplete(String orderby) {

        // Stored before the branches, so a name none of them matches still becomes the ORDER BY
        // column and keeps the previous direction and label.
        this.orderby = orderby;
        if (this.orderby == "date_sent") {
            order = "DESC";
            tvSortData.setText("Date Applied");

        } else if (this.orderby == "leave_type") {
            order = "ASC";
            tvSortData.setText("Leave Type");

        } else if (this.orderby == "status") {
            order = "ASC";
            tvSortData.setText("Status");

        } else if (this.orderby == "start_date") {
            order = "ASC";
            tvSortData.setText("Start Date");

        }

        // Positions 0 to 3 reload the filtered list and 4 the full one; the generic empty check
        // afterwards overrides the status-specific text.
        if (position == 0 || position == 1 || position == 2 || position == 3) {
            fetchPendingLeaves(position);
        } if (position == 4) {
            fetchLeaves();
        }
        notifyEmptyListView();
    }




}
