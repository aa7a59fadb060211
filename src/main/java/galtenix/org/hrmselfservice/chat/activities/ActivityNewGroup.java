package galtenix.org.hrmselfservice.chat.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.adapters.NewGroupAdapter;
import galtenix.org.hrmselfservice.chat.database.DBHandler;
import galtenix.org.hrmselfservice.chat.models.GroupContact;
import galtenix.org.hrmselfservice.chat.services.SmackService;
import galtenix.org.hrmselfservice.chat.utils.ExtractString;
import galtenix.org.hrmselfservice.utils.ShowToast;

/**
 * New group: a name, a description and the members checked in NewGroupAdapter go to SmackService,
 * which creates the room and invites them; on success the group chat opens.
 */
public class ActivityNewGroup extends AppCompatActivity {
    private NewGroupAdapter adapter;
    private EditText etName;
    private String groupName;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("selection".equals(intent.getAction())) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setSubtitle(intent.getStringExtra("count") + " selected");
                }
            } else if ("success".equals(intent.getStringExtra("bundle_new_group"))) {
                Intent group = new Intent(ActivityNewGroup.this, ActivityStartGroupChat.class);
                group.putExtra("name", groupName);
                group.putExtra("jid", ExtractString.getOnlyStrings(groupName.toLowerCase().trim()) + "@conference.chat.example");
                group.putExtra("message_id", "null");
                group.putExtra("status", "Online");
                startActivity(group);
                finish();
            } else {
                ShowToast.showLongMessage(getString(R.string.group_failed), ActivityNewGroup.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group);
        setTitle(R.string.new_group);
        String username = PreferenceManager.getDefaultSharedPreferences(this).getString("xmpp_jid", "").split("@")[0];
        ArrayList<GroupContact> contacts = new DBHandler(this).getAllGroupContact(username);
        etName = (EditText) findViewById(R.id.et_group_name);
        final EditText etDescription = (EditText) findViewById(R.id.et_group_description);
        RecyclerView rvMembers = (RecyclerView) findViewById(R.id.rv_members);
        rvMembers.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewGroupAdapter(this, contacts);
        rvMembers.setAdapter(adapter);
        findViewById(R.id.btn_create_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupName = etName.getText().toString().trim();
                ArrayList<String> members = adapter.getCheckedUserNames();
                if (groupName.isEmpty()) {
                    etName.setError(getString(R.string.enter_group_name));
                    return;
                }
                if (members.isEmpty()) {
                    ShowToast.showMessage(getString(R.string.select_members), ActivityNewGroup.this);
                    return;
                }
                Intent request = new Intent(SmackService.CREATE_GROUP);
                request.setPackage(getPackageName());
                request.putExtra("name", groupName);
                request.putExtra("description", etDescription.getText().toString().trim());
                request.putStringArrayListExtra("members", members);
                sendBroadcast(request);
            }
        });
        IntentFilter filter = new IntentFilter("selection");
        filter.addAction("new_group");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
