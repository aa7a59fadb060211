/*
 * Shows the chat home screen. It starts SmackService and fills three lists (stored chats, roster
 * contacts and groups), each from a field list that its adapter shows. One receiver, registered in
 * onCreate and removed in onDestroy, updates these lists from SmackConnection's broadcasts. A
 * roster broadcast rebuilds the contacts and a group-roster broadcast replaces the group names.
 * Every other listed action rereads the chats from DBHandler, as onResume also does. Taps go
 * through openChat or openGroup, which start the one-to-one or group chat screen with the extras
 * those screens read.
 */
package galtenix.org.hrmselfservice.chat.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.adapters.AllChatsAdapter;
import galtenix.org.hrmselfservice.chat.adapters.ContactAdapter;
import galtenix.org.hrmselfservice.chat.config.Constants;
import galtenix.org.hrmselfservice.chat.database.DBHandler;
import galtenix.org.hrmselfservice.chat.models.ChatMessage;
import galtenix.org.hrmselfservice.chat.models.GroupContact;
import galtenix.org.hrmselfservice.chat.preferences.Preferences;
import galtenix.org.hrmselfservice.chat.services.SmackService;
import galtenix.org.hrmselfservice.chat.utils.ExtractString;

/**
 * Chat home: starts SmackService, lists the stored chats, the roster's contacts and the groups,
 * refreshes them from SmackConnection's broadcasts, and opens a one-to-one or a group chat.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The actions the receiver is registered for. onReceive only handles the first two by name, so
     * any action added here falls into its last branch and just reloads the chats.
     */
    private static final String[] ACTIONS = {"org.galtenix.eboardchat.newroster",
            "org.galtenix.eboardchat.newgrouproster", "org.galtenix.eboardchat.newmessage", "new_group_message",
            "MESSAGE_DELIVERY_RECEIPT", "MESSAGE_SENT_NOTIFICATION"};

    private DBHandler dbHandler;
    /**
     * The three lists are final and are cleared and refilled in place, so an adapter built on one
     * of them keeps seeing the current data.
     */
    private final ArrayList<ChatMessage> chats = new ArrayList<>();
    private final ArrayList<GroupContact> contacts = new ArrayList<>();
    private final ArrayList<String> groups = new ArrayList<>();
    private AllChatsAdapter chatsAdapter;
    private ContactAdapter contactAdapter;
    private ArrayAdapter<String> groupsAdapter;

    /**
     * Runs on the main thread, so it may touch the views and lists directly.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("org.galtenix.eboardchat.newroster".equals(action)) {
                // The three extras are parallel lists: index i of each describes the same contact,
                // and the loop is driven by the size of users.
                ArrayList<String> users = intent.getStringArrayListExtra("org.galtenix.eboardchat.bundle_user");
                ArrayList<String> names = intent.getStringArrayListExtra("org.galtenix.eboardchat.bundle_name");
                ArrayList<String> states = intent.getStringArrayListExtra("org.galtenix.eboardchat.bundle_status");
                contacts.clear();
                for (int i = 0; i < users.size(); i++) {
                    GroupContact contact = new GroupContact();
                    contact.setJid(users.get(i));
                    // With no display name, the part of the JID before "@" is used, e.g.
                    // "ann@host" shows as "ann".
                    contact.setUserName(names.get(i) != null ? names.get(i) : users.get(i).split("@")[0]);
                    contact.setAbout(states.get(i));
                    contacts.add(contact);
                }
                // A new adapter replaces the old one instead of being notified. The field must
                // also be updated, because contactClick reads its item from contactAdapter.
                contactAdapter = new ContactAdapter(contacts, contactClick);
                ((RecyclerView) findViewById(R.id.rv_contacts)).setAdapter(contactAdapter);
            } else if ("org.galtenix.eboardchat.newgrouproster".equals(action)) {
                groups.clear();
                // Replaces the stored groups wholesale with the server's list;
                // notifyDataSetChanged works because groupsAdapter wraps this same list.
                groups.addAll(intent.getStringArrayListExtra("org.galtenix.eboardchat.bundle_groupname"));
                groupsAdapter.notifyDataSetChanged();
            } else {
                // New one-to-one or group messages, delivery receipts and sent notifications all
                // change the stored chats, so the whole chat list is reread.
                loadChats();
            }
        }
    };

    private final AdapterView.OnItemClickListener contactClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores negative positions, which match no item.
            if (position < 0) {
                return;
            }
            GroupContact contact = contactAdapter.getItem(position);
            openChat(contact.getUserName(), contact.getJid(), contact.getAbout());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_main);
        startService(new Intent(this, SmackService.class));
        dbHandler = new DBHandler(this);
        ListView lvChats = (ListView) findViewById(R.id.lv_chats);
        chatsAdapter = new AllChatsAdapter(this, chats);
        lvChats.setAdapter(chatsAdapter);
        lvChats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the chats list, which loadChats keeps in step with the
                // adapter. Chat type 0 is a group; any other type opens a one-to-one chat with
                // status "Offline".
                ChatMessage chat = chats.get(position);
                if (chat.getChat_type() == 0) {
                    openGroup(chat.get_name());
                } else {
                    openChat(chat.get_name(), chat.get_jid(), "Offline");
                }
            }
        });
        // The RecyclerView needs a layout manager before it shows anything; the receiver only
        // swaps its adapter later.
        RecyclerView rvContacts = (RecyclerView) findViewById(R.id.rv_contacts);
        rvContacts.setLayoutManager(new LinearLayoutManager(this));
        contactAdapter = new ContactAdapter(contacts, contactClick);
        rvContacts.setAdapter(contactAdapter);
        ListView lvGroups = (ListView) findViewById(R.id.lv_groups);
        // The first group list comes from the database until a group-roster broadcast replaces it.
        groups.addAll(dbHandler.getAllGroups());
        groupsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, groups);
        lvGroups.setAdapter(groupsAdapter);
        lvGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openGroup(groups.get(position));
            }
        });
        // Registering in onCreate rather than onResume keeps the lists updating while another
        // screen is on top; onDestroy makes the matching unregister.
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The chats are on screen: the unread list of the notifications starts again.
        Preferences.writeMessageJids(this, Constants.MESSAGESJIDS, "");
        // Runs on every return to this screen, so chats saved while it was hidden show up.
        loadChats();
    }

    /**
     * Rereads every stored chat and sets a fresh adapter on the list view.
     */
    private void loadChats() {
        chats.clear();
        chats.addAll(dbHandler.getAllChats());
        chatsAdapter = new AllChatsAdapter(this, chats);
        ((ListView) findViewById(R.id.lv_chats)).setAdapter(chatsAdapter);
    }

    private void openChat(String name, String jid, String status) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("jid", jid);
        intent.putExtra("status", status);
        // The string "null" marks no key or message id. For rsa_key, SmackService's handleRequest
        // treats this same marker as absent and looks the key up in the peer's vCard.
        intent.putExtra("rsa_key", "null");
        intent.putExtra("message_id", "null");
        startActivity(intent);
    }

    private void openGroup(String name) {
        Intent intent = new Intent(this, ActivityStartGroupChat.class);
        intent.putExtra("name", name);
        intent.putExtra("jid", ExtractString.getOnlyStrings(name.toLowerCase().trim()) + "@conference.chat.example");
        intent.putExtra("message_id", "null");
        intent.putExtra("status", "Online");
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_new_group) {
            startActivity(new Intent(this, ActivityNewGroup.class));
            return true;
        }
        if (item.getItemId() == R.id.action_starred_messages) {
            startActivity(new Intent(this, ActivityStarredMessages.class));
            return true;
        }
        if (item.getItemId() == R.id.action_chats_settings) {
            startActivity(new Intent(this, ActivityChatsSettings.class));
            return true;
        }
        // Any item not handled above goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
