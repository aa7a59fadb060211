package galtenix.org.hrmselfservice.chat.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

import java.util.Date;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.database.DBHandler;
import galtenix.org.hrmselfservice.chat.models.ChatStates;
import galtenix.org.hrmselfservice.chat.services.SmackConnection;
import galtenix.org.hrmselfservice.chat.utils.DateAsTimeStamp;
import galtenix.org.hrmselfservice.utils.DateFormatter;
import galtenix.org.hrmselfservice.chat.utils.ScreenLock;
import galtenix.org.hrmselfservice.utils.ShowToast;

/**
 * Edits the current "about" status (extra "status"): the typed text is published to the user's
 * vCard (about, date) and stored among the statuses, the same way ActivityStates saves a chosen one.
 */
public class ActivityAddAbout extends AppCompatActivity {
    private EditText et_about;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_about);
        setTitle("Add About");
        et_about = (EditText) findViewById(R.id.et_about);
        String status = getIntent().getStringExtra("status");
        if (status != null) {
            et_about.setText(status);
        }
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        findViewById(R.id.btn_save_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String about = et_about.getText().toString().trim();
                if (about.isEmpty()) {
                    et_about.setError("Type your status.");
                } else {
                    new saveStatus().execute(about);
                }
            }
        });
    }

    private class saveStatus extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            ScreenLock.lockScreenOrientation(ActivityAddAbout.this);
            pDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            //1=success; 2=failure; 3=not in network
            if (!(SmackConnection.connection != null && SmackConnection.connection.isConnected() && SmackConnection.connection.isAuthenticated())) {
                return 3;
            }
            try {
                VCardManager vCardManager = VCardManager.getInstanceFor(SmackConnection.connection);
                VCard vCard = vCardManager.loadVCard();
                vCard.setField("about", params[0]);
                vCard.setField("date", DateFormatter.dateFormatter("MMM d, yyyy").format(new Date()));
                vCardManager.saveVCard(vCard);

                ChatStates chatStatus = new ChatStates();
                chatStatus.setStatus(params[0]);
                chatStatus.setDate(DateAsTimeStamp.timeStamp());
                new DBHandler(ActivityAddAbout.this).insertOrUpdateState(chatStatus);
                return 1;
            } catch (Exception e) {
                Log.e("saveStatus", "" + e);
                return 2;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            pDialog.dismiss();
            ScreenLock.unlockScreenOrientation(ActivityAddAbout.this);
            if (result == 1) {
                ShowToast.showMessage("Status successfully updated.", ActivityAddAbout.this);
                finish();
            } else if (result == 2) {
                ShowToast.showMessage("Failed. Please contact your system administrator.", ActivityAddAbout.this);
            } else {
                ShowToast.showLongMessage("Coul not establish internet connectivity. Please check your internet connection then try again.", ActivityAddAbout.this);
            }
        }
    }
}
