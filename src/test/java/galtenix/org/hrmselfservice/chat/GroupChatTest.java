/*
 * Tests group chats end to end between the app, signed in as alice, and brian as a ChatPeer. The
 * first test creates a group from the new-group form, checks that brian is invited to the room,
 * and then checks both directions of traffic. That covers alice's message reaching brian with the
 * group name, brian's chat states marking it read and showing typing, and brian's reply appearing
 * on screen and in the database. The second test checks the form's name and member validation, and
 * then a creation the server turns down. Both tests rely on waitUntil to pump the main looper
 * while server replies arrive.
 */
package galtenix.org.hrmselfservice.chat;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.jivesoftware.smackx.chatstates.ChatState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.activities.ActivityNewGroup;
import galtenix.org.hrmselfservice.chat.activities.ActivityStartGroupChat;
import galtenix.org.hrmselfservice.chat.activities.MainActivity;
import galtenix.org.hrmselfservice.chat.database.DBHandler;
import galtenix.org.hrmselfservice.chat.models.ChatMessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GroupChatTest extends ChatTestSupport {

    @Test
    public void newGroupInvitesTheMemberAndCarriesMessagesAndTypingBothWays() throws Exception {
        signedInAs("alice", "alice123");
        final ChatPeer brian = peer("brian", "brian123");
        MainActivity home = openChatHome();
        final DBHandler db = new DBHandler(app);
        // The member list is filled from stored group contacts, so the form is opened only once
        // brian is stored as alice's single group contact. That makes position 0 exist.
        waitUntil("group contacts", () -> db.getAllGroupContact("alice").size() == 1);

        shadowOf(home).clickMenuItem(R.id.action_new_group);
        final ActivityNewGroup newGroup = Robolectric.buildActivity(ActivityNewGroup.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) newGroup.findViewById(R.id.et_group_name)).setText("Project X");
        RecyclerView members = (RecyclerView) newGroup.findViewById(R.id.rv_members);
        // A RecyclerView has no view holders until it is measured and laid out, so without this
        // the holder lookup would return null.
        layOut(members);
        members.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select).performClick();
        newGroup.findViewById(R.id.btn_create_group).performClick();
        waitUntil("group created", () -> newGroup.isFinishing() && brian.invitedRoom != null);
        // The expected room's local part is the group name lower-cased with the space removed:
        // "Project X" becomes "projectx" on the conference domain.
        assertEquals("projectx@conference.chat.example", brian.invitedRoom.getRoom().toString());

        // The group chat screen is built from the Intent that the new-group screen started as it
        // finished.
        final ActivityStartGroupChat group = Robolectric.buildActivity(ActivityStartGroupChat.class,
                shadowOf(newGroup).getNextStartedActivity()).setup().get();
        ((EditText) group.findViewById(R.id.et_message)).setText("Kickoff at 10");
        group.findViewById(R.id.btn_send).performClick();
        // The sent flag is read from the room's last stored message row.
        waitUntil("sent", () -> last(db).isMessage_sent());
        ChatMessage got = brian.nextChat("alice");
        assertEquals("Kickoff at 10", got.getMessage());
        // A group message carries the group's name as its name, not the sender's.
        assertEquals("Project X", got.get_name());
        // Brian's active chat state in the room counts as having read alice's last message.
        brian.sendGroupState(ChatState.active);
        waitUntil("read notice", () -> last(db).isMessage_read());

        brian.sendGroupState(ChatState.composing);
        // Brian's composing state shows as the action bar subtitle.
        waitUntil("typing", () -> "brian is typing...".equals(group.getSupportActionBar().getSubtitle()));
        brian.sendGroupText("Project X", "On my way");
        final RecyclerView rows = (RecyclerView) group.findViewById(R.id.rv_chat);
        // The reply must be the adapter's last row, read through ChatRecyclerAdapter.getItem.
        waitUntil("reply", () -> "On my way".equals(((galtenix.org.hrmselfservice.chat.adapters.ChatRecyclerAdapter) rows.getAdapter())
                .getItem(rows.getAdapter().getItemCount() - 1).getMessage()));
        // The incoming group message is stored with brian as its sender name.
        assertEquals("brian", last(db).getSender_name());
    }

    @Test
    public void newGroupFormChecksNameAndMembersAndShowsTheServerRefusal() throws Exception {
        signedInAs("alice", "alice123");
        peer("brian", "brian123");
        MainActivity home = openChatHome();
        final DBHandler db = new DBHandler(app);
        // The form is opened only once one group contact and one stored group are present.
        waitUntil("group contacts and groups", () -> db.getAllGroupContact("alice").size() == 1 && db.getAllGroups().size() == 1);
        shadowOf(home).clickMenuItem(R.id.action_new_group);
        ActivityNewGroup newGroup = Robolectric.buildActivity(ActivityNewGroup.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        EditText name = (EditText) newGroup.findViewById(R.id.et_group_name);
        newGroup.findViewById(R.id.btn_create_group).performClick();
        // An empty name is refused with an error on the name field, before members are checked.
        assertEquals("Enter a group name", name.getError().toString());
        name.setText("Example Company");
        newGroup.findViewById(R.id.btn_create_group).performClick();
        // A name with no member selected is refused with a toast.
        assertEquals("Select at least one member", ShadowToast.getTextOfLatestToast());

        RecyclerView members = (RecyclerView) newGroup.findViewById(R.id.rv_members);
        layOut(members);
        members.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select).performClick();
        newGroup.findViewById(R.id.btn_create_group).performClick();
        // With a name and a member, the request goes to the server, so the test waits for its
        // refusal toast.
        waitUntil("refusal", () -> "The group could not be created".equals(ShadowToast.getTextOfLatestToast()));
        // A refused creation keeps the form open.
        assertEquals(false, newGroup.isFinishing());
    }

    /**
     * Returns the room's newest stored row, skipping section headers and notifications through
     * stored(). It expects at least one row to exist.
     */
    private static ChatMessage last(DBHandler db) {
        List<ChatMessage> rows = stored(db, "projectx@conference.chat.example");
        return rows.get(rows.size() - 1);
    }
}
