/*
 * Checks the chat home screen. It waits for the roster contact and the single group to be listed,
 * and for the group to be filled from the roster and the HR directory. Then an incoming text from
 * the peer must appear in the chats list. Tapping the roster contact must start ChatActivity for
 * that contact's JID.
 */
package galtenix.org.hrmselfservice.chat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.activities.ChatActivity;
import galtenix.org.hrmselfservice.chat.activities.MainActivity;
import galtenix.org.hrmselfservice.chat.database.DBHandler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatHomeTest extends ChatTestSupport {

    @Test
    public void homeListsRosterContactGroupAndChatAndOpensTheChat() throws Exception {
        signedInAs("alice", "alice123");
        ChatPeer brian = peer("brian", "brian123");
        final MainActivity home = openChatHome();
        final RecyclerView contacts = (RecyclerView) home.findViewById(R.id.rv_contacts);
        final ListView groups = (ListView) home.findViewById(R.id.lv_groups);
        // Expects exactly one roster contact and one group before any checks.
        waitUntil("roster and groups", () -> contacts.getAdapter().getItemCount() == 1 && groups.getCount() == 1);
        assertEquals("Example Company", groups.getItemAtPosition(0));
        final DBHandler db = new DBHandler(app);
        // The group is filled from the roster group plus the HR directory's members, which
        // together make four contacts.
        waitUntil("roster group and HR directory members", () -> db.getGroupContact("Example Company", "alice").size() == 4);

        brian.sendText("alice", "Lunch at one?");
        final ListView chats = (ListView) home.findViewById(R.id.lv_chats);
        // Scans every row, so the test does not depend on where the new chat is placed in the
        // list.
        waitUntil("brian's chat", () -> {
            for (int i = 0; i < chats.getCount(); i++) {
                if ("Lunch at one?".equals(((galtenix.org.hrmselfservice.chat.models.ChatMessage) chats.getItemAtPosition(i)).getMessage())) {
                    return true;
                }
            }
            return false;
        });

        // Without a measure and layout pass the RecyclerView has no view holders to look up.
        contacts.measure(0, 0);
        contacts.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder row = contacts.findViewHolderForAdapterPosition(0);
        assertEquals("brian", ((TextView) row.itemView.findViewById(R.id.contact_name)).getText().toString());
        row.itemView.performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened by the contact's bare JID passed in the "jid" extra.
        assertEquals("brian@chat.example", chat.getStringExtra("jid"));
    }
}
