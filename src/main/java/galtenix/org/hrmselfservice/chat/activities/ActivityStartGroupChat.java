package galtenix.org.hrmselfservice.chat.activities;

import android.content.Intent;

import com.google.gson.Gson;

import galtenix.org.hrmselfservice.chat.config.Constants;
import galtenix.org.hrmselfservice.chat.models.ChatMessage;
import galtenix.org.hrmselfservice.chat.preferences.Preferences;

/**
 * Group chat of the room in the extras "name" and "jid": the conversation screen of ChatActivity,
 * with messages sent to the room under this user's own key, and the room's typing states and read
 * notices.
 */
public class ActivityStartGroupChat extends ChatActivity {

    @Override
    protected int chatType() {
        return 0;
    }

    @Override
    protected String sendKey() {
        return Preferences.readKey(this, Constants.RSA_KEY, "");
    }

    @Override
    protected void onChatBroadcast(Intent intent) {
        String action = intent.getAction();
        if ("new_group_message".equals(action)) {
            ChatMessage cm = new Gson().fromJson(intent.getStringExtra("message"), ChatMessage.class);
            if (name.equals(intent.getStringExtra("group_name")) && jid.equals(cm.get_jid())) {
                adapter.add(cm);
                dbHandler.readNewMesages(jid);
            }
        } else if ("MESSAGE_READ_NOTIFICATION".equals(action)) {
            if (isThisChat(intent.getStringExtra("COMPOSING_GROUP_NAME"))) {
                dbHandler.updateReadStatus(jid.split("@")[0]);
                for (ChatMessage cm : messages) {
                    if (cm.getFlag() == 1) {
                        cm.setMessage_read(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (!"org.galtenix.eboardchat.newmessage".equals(action)) {
            super.onChatBroadcast(intent);
        }
    }
}
