/*
 * Lists one user's leave requests from the local SQLite table, newest first. It shows either all
 * of them or only those with one status code. onCreate sets up the custom toolbar, the list and
 * the click handler, then reads the username, mode and status position from the launching intent.
 * Each onResume runs fetchPendingLeaves or fetchLeaves: both clear the shared ilList, refill it
 * from a cursor, notify the adapter and close the database. Both reopen the database on the next
 * call. notifyEmptyListView then switches between the list and a "no leaves" message. Tapping a
 * row that shows a message id opens LeaveApprovalActivity with that id.
 */
package galtenix.org.hrmselfservice.activities.leave;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.adapters.leave.IndividualLeaveHistoryAdapter;
import galtenix.org.hrmselfservice.database.DatabaseHandler;
import galtenix.org.hrmselfservice.models.leave.IndividualLeaveHistory;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.utils.ItemClickSupport;
import galtenix.org.hrmselfservice.utils.StringConstants;
import galtenix.org.hrmselfservice.utils.Utils;

public class IndividualLeaveHistoryActivity extends BaseTimerActivity {
    private List<IndividualLeaveHistory> ilList;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private IndividualLeaveHistoryAdapter adapter;
    private Context context;
    private DatabaseHandler handler;
    private SQLiteDatabase db;
    private TextView tv_no_leaves,tv_user_name;
    private Toolbar toolbar,tb_user_name;
    private ImageView iv_test;
    /**
     * Both start empty. onResume loads nothing while username is empty, and loads nothing for a
     * type other than "pending_leaves" or "history".
     */
    private String username = "",type="";
    /**
     * Status code used both as the SQL filter and as the key for title(). It stays 0 when the
     * intent has no value for it.
     */
    private int position = 0;
    /**
     * Holds the last label title() produced. An unknown position reuses it.
     */
    private String status = "";
    private Animation startRotateAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_leaves);
        context = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tb_user_name = (Toolbar) findViewById(R.id.tb_user_name);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflator.inflate(R.layout.custom_toolbar_for_all, null);
            getSupportActionBar().setCustomView(v);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            startRotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            iv_test = (ImageView)findViewById(R.id.iv_test);
            TextView tv_initials = (TextView) v.findViewById(R.id.tv_initials);
            CircleImageView iv_user_image = (CircleImageView) v.findViewById(R.id.iv_user_image);
            tv_initials.setText(Preferences.readInitials(context, "initials", "-"));
            Utils.loadAvatar(context, iv_user_image);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_test.getLayoutParams();
            params.setMargins(111,47,0,0);
            iv_test.setLayoutParams(params);
            iv_test.startAnimation(startRotateAnimation);
        }
        // initComponents must run first because setEvts and onClick use recyclerView.
        // getIntentData fills the fields that the later onResume reads.
        initComponents();
        setEvts();
        getIntentData();
        onClick();
    }

    private void initComponents() {
        linearLayoutManager =  new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.rv_individual_leaves);
        handler = new DatabaseHandler(IndividualLeaveHistoryActivity.this);
        // Opened once here. Both fetch methods close it after each query and reopen it when isOpen
        // reports false.
        db = handler.getReadableDatabase();
        ilList = new ArrayList<>();
        // The adapter receives ilList once. The fetch methods clear and refill that same list
        // object instead of assigning a new one.
        adapter = new IndividualLeaveHistoryAdapter(context, ilList);
        tv_no_leaves = (TextView)findViewById(R.id.tv_no_leaves);
        // The title text view sits inside the second toolbar, not the action bar's custom view.
        tv_user_name = (TextView)tb_user_name.findViewById(R.id.tv_user_name);
    }
    private void setEvts() {
        recyclerView.setLayoutManager(linearLayoutManager);
    }
    private void getIntentData()
    {
        Intent intent = getIntent();
        if ( intent != null) {
            username = intent.getStringExtra(StringConstants.LEAVE_USER_NAME);
            type = intent.getStringExtra(StringConstants.LEAVE_HISTORY_ACTIVITY);
            position = intent.getIntExtra(StringConstants.LEAVE_STATUS,0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With an empty username nothing loads, and the empty-list message is not shown either.
        if ( !username.equals("")) {
            if ( !type.equals(""))
            {
                if ( type.equals("pending_leaves"))
                {
                    fetchPendingLeaves(position);
                    // For a user X and position 2, the title reads "X's Approved Leaves".
                    tv_user_name.setText(username + "'s " + title(position) + " Leaves");
                }
                else if ( type.equals("history")){
                    tv_user_name.setText(username + "'s Leave History");
                    fetchLeaves();
                }
            }
            // This runs after the synchronous load, so it sees the refreshed list size.
            notifyEmptyListView();
        }
    }

    private String title(int position)
    {
        // Positions outside 0 to 3 leave status unchanged. title() then returns the previous
        // label, or an empty string on the first call.
        switch (position)
        {
            case 0:
                status = "Pending";
                break;
            case 1:
                status = "Cancelled";
                break;
            case 2:
                status = "Approved";
                break;
            case 3:
                status = "Rejected";
                break;

        }
        return status;
    }
    private void fetchLeaves() {
        try {
            if (!db.isOpen()) {
                db = handler.getReadableDatabase();
            }
            // DISTINCT removes only rows that match in all six selected columns.
            String sql = "SELECT DISTINCT message_id, message, mine, leave_type, date_sent, status"
                    + " FROM table_leave_requests"
                    + " WHERE user_name = ? ORDER BY date_sent DESC";
            Cursor cursor = db.rawQuery(sql, new String[]{username});
            // The list is cleared before each load, so an empty result leaves no earlier entries.
            ilList.clear();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    IndividualLeaveHistory aHistory = new IndividualLeaveHistory();
                    aHistory.setMessage_id(cursor.getString(cursor.getColumnIndex("message_id")));
                    aHistory.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    aHistory.setMine(cursor.getInt(cursor.getColumnIndex("mine")));
                    aHistory.setLeave_type(cursor.getString(cursor.getColumnIndex("leave_type")));
                    aHistory.setDate_sent(cursor.getLong(cursor.getColumnIndex("date_sent")));
                    aHistory.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    ilList.add(aHistory);

                }
                // The adapter is attached only when rows exist. For an empty result the recycler
                // is hidden by notifyEmptyListView instead.
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
                Log.e("individual leaves", "null");
            }
            // The database is closed after every load. This is why the isOpen check at the top of
            // both fetch methods is needed.
            cursor.close();
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            Log.e("idleaves db error: ", e.getMessage());
        }
    }
    //for back press
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void notifyEmptyListView() {
        // An empty list hides the recycler and names the user in the message. Otherwise the
        // recycler is shown and the message hidden.
        if (ilList.size() < 1) {
            recyclerView.setVisibility(View.GONE);
            tv_no_leaves.setVisibility(View.VISIBLE);
            tv_no_leaves.setText("No recent leaves for " + username);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            tv_no_leaves.setVisibility(View.GONE);
        }
    }
    private void onClick()
    {
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The id is read from the tapped row's view, not from ilList. A row showing an
                // empty id opens nothing.
                TextView tv_msg_id =(TextView)v.findViewById(R.id.tv_msg_id);
                if ( !tv_msg_id.getText().toString().equalsIgnoreCase("")) {
                    Intent intent = new Intent(context, LeaveApprovalActivity.class);
                    intent.putExtra(StringConstants.LEAVE_MSG_ID,tv_msg_id.getText().toString());
                    startActivity(intent);
                }

            }
        });
    }


    /**
     * Same load as fetchLeaves, with one extra status filter.
     */
    private void fetchPendingLeaves(int position) {
        try {
            if (!db.isOpen()) {
                db = handler.getReadableDatabase();
            }
            String sql = "SELECT DISTINCT message_id, message, mine, leave_type, date_sent, status"
                    + " FROM table_leave_requests"
                    + " WHERE user_name = ? AND status = \"" + position + "\" ORDER BY date_sent DESC";
            Cursor cursor = db.rawQuery(sql, new String[]{username});
            ilList.clear();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    IndividualLeaveHistory aHistory = new IndividualLeaveHistory();
                    aHistory.setMessage_id(cursor.getString(cursor.getColumnIndex("message_id")));
                    aHistory.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    aHistory.setMine(cursor.getInt(cursor.getColumnIndex("mine")));
                    aHistory.setLeave_type(cursor.getString(cursor.getColumnIndex("leave_type")));
                    aHistory.setDate_sent(cursor.getLong(cursor.getColumnIndex("date_sent")));
                    aHistory.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    ilList.add(aHistory);

                }
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
                Log.e("individual leaves", "null");
            }
            cursor.close();
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            Log.e("idleaves db error: ", e.getMessage());
        }
    }
}
