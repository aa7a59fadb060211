/*
 * Lists the user's saved "about" statuses from the local database and shows the first entry as the
 * current one. Picking an entry publishes it through updateStatus, which writes it into the user's
 * vCard over the Smack connection, then stores it locally and reloads the list. Tapping the
 * current status opens ActivityAddAbout with its text. The list is reloaded on every onResume, so
 * changes made on that screen appear on return.
 */
package galtenix.org.hrmselfservice.chat.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.adapters.ChatsStatusAdapter;
import galtenix.org.hrmselfservice.chat.database.DBHandler;
import galtenix.org.hrmselfservice.chat.models.ChatStates;
import galtenix.org.hrmselfservice.chat.services.SmackConnection;
import galtenix.org.hrmselfservice.chat.utils.DateAsTimeStamp;
import galtenix.org.hrmselfservice.utils.DateFormatter;
import galtenix.org.hrmselfservice.chat.utils.ScreenLock;
import galtenix.org.hrmselfservice.utils.ShowToast;

public class ActivityStates extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private ListView lv_about;
    private LinearLayout ll_status;
    /**
     * Replaced in onResume and after a successful update; list click positions index into it.
     */
    private ArrayList<String> stateList = new ArrayList<>();
    private DBHandler handler;
    private TextView tv_state;
    private ImageView iv_edit_status;
    private TextView tv_no_states;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this screen out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_states);
        setActionBar();
        initComponents();
        setEvents();
    }

    private void setActionBar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.tb_chat_states);
        setSupportActionBar(myToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("About");
        }
    }

    private void initComponents() {
        context = this;
        pDialog = new ProgressDialog(context);
        lv_about = (ListView) findViewById(R.id.lv_about);
        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_no_states = (TextView) findViewById(R.id.tv_no_states);
        iv_edit_status = (ImageView) findViewById(R.id.iv_edit_status);
        handler = new DBHandler(context);
    }

    private void setEvents() {
        lv_about.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pDialog.show();
                new updateStatus().execute(stateList.get(position));
            }
        });

        ll_status.setOnClickListener(this);
        tv_state.setOnClickListener(this);
        iv_edit_status.setOnClickListener(this);
        // Set before any click can show the dialog, because the listeners only fire after onCreate
        // returns.
        pDialog.setMessage("Please wait...");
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first start and again on every return, for example from
        // ActivityAddAbout.
        stateList = handler.getStates();
        checkIfStatesEmpty(stateList);
    }

    @Override
    public void onClick(View v) {
        if (v == ll_status || v == tv_state || v == iv_edit_status) {
            Intent intent = new Intent(ActivityStates.this, ActivityAddAbout.class);
            // A blank or whitespace-only current status opens nothing; tv_state is filled only
            // when the list is non-empty.
            if (!tv_state.getText().toString().trim().equals("")) {
                intent.putExtra("status", tv_state.getText().toString().trim());
                startActivity(intent);
            }
        }
    }

    private void checkIfStatesEmpty(ArrayList<String> stateList) {
        // With no states the ListView is hidden, and tv_state keeps whatever text it already had.
        if (stateList.size() == 0) {
            lv_about.setVisibility(View.GONE);
            tv_no_states.setVisibility(View.VISIBLE);
        } else {
            // A new adapter is built on each call, and the entry at index 0 is shown as the
            // current status.
            ChatsStatusAdapter adapter = new ChatsStatusAdapter(context, stateList);
            lv_about.setAdapter(adapter);
            lv_about.setVisibility(View.VISIBLE);
            tv_no_states.setVisibility(View.GONE);
            tv_state.setText(stateList.get(0));
        }
    }

    private class updateStatus extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ScreenLock.lockScreenOrientation(ActivityStates.this);
            pDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // 0 is only the starting value; each path returns 1, 2 or 3, which onPostExecute maps
            // to a toast.
            int updated = 0;//1=success; 2=invalid input or failure; 3=not in network

            // A missing argument returns 2 before any network check.
            if (params.length == 0 || params[0] == null)
                return 2;
            else if (!(SmackConnection.connection != null && SmackConnection.connection.isConnected() && SmackConnection.connection.isAuthenticated())) {
                // Without a connected, authenticated connection nothing is changed and 3 is
                // returned.
                return 3;
            }

            try {
                String currentString = params[0];
                // The pattern gives an abbreviated month, the day without padding and a four-digit
                // year.
                String currentDate = DateFormatter.dateFormatter("MMM d, yyyy").format(new Date());
                long timestamp = DateAsTimeStamp.timeStamp();

                // loadVCard with no argument loads the logged-in user's own vCard; the about and
                // date fields are set on it and it is saved back.
                VCardManager vm_other = VCardManager.getInstanceFor(SmackConnection.connection);
                VCard v = vm_other.loadVCard();

                v.setField("about", currentString);
                v.setField("date", currentDate);
                vm_other.saveVCard(v);

                //update the state in the local db
                ChatStates chatStatus = new ChatStates();
                chatStatus.setStatus(currentString);
                chatStatus.setDate(timestamp);
                // The local write comes after the server save, so a server failure leaves the
                // local list unchanged.
                handler.insertOrUpdateState(chatStatus);
                // Reassigned on the worker thread and read by onPostExecute on the UI thread.
                stateList = handler.getStates();
                updated = 1;
            } catch (Exception e) {
                Log.e("updateStatus", "" + e);
                return 2;
            }

            return updated;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer userDetail) {
            super.onPostExecute(userDetail);
            pDialog.dismiss();
            if (userDetail == 1) {
                // Only success rebuilds the list, from the stateList reloaded in the background.
                checkIfStatesEmpty(stateList);
                ShowToast.showMessage("Status successfully updated.", context);
            } else if (userDetail == 2) {
                ShowToast.showMessage("Failed. Please contact your system administrator.", context);
            } else if (userDetail == 3) {
                ShowToast.showLongMessage("Coul not establish internet connectivity. Please check your internet connection then try again.", context);
            }
            // Orientation is unlocked on every outcome, including codes 2 and 3.
            ScreenLock.unlockScreenOrientation(ActivityStates.this);
        }
    }
}
