/*
 * Covers setting the chat status, the vCard "about" field, from the status screen reached through
 * settings and then the profile. The first test types two statuses on the add screen and then
 * picks an older one from the list. Each save must reach the server, as read back through a second
 * user's connection, and must reorder the local list. The second test opens the add screen with no
 * chat connection and checks that an empty or unsendable status is refused and nothing is stored.
 */
package galtenix.org.hrmselfservice.chat;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import chatserver.ProsodyServer;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.activities.ActivityAddAbout;
import galtenix.org.hrmselfservice.chat.activities.ActivityChatProfile;
import galtenix.org.hrmselfservice.chat.activities.ActivityChatsSettings;
import galtenix.org.hrmselfservice.chat.activities.ActivityStates;
import galtenix.org.hrmselfservice.chat.activities.MainActivity;
import galtenix.org.hrmselfservice.chat.database.DBHandler;
import galtenix.org.hrmselfservice.chat.services.SmackConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatStatusTest extends ChatSideTestSupport {

    @Test
    public void typedAndChosenStatusesGoToTheVCardAndTheList() throws Exception {
        signedInAs("alice", "alice123");
        ChatPeer brian = peer("brian", "brian123");
        MainActivity home = openChatHome();
        shadowOf(home).clickMenuItem(R.id.action_chats_settings);
        ActivityChatsSettings settings = next(home, ActivityChatsSettings.class).get();
        settings.findViewById(R.id.ll_profile).performClick();
        ActivityChatProfile profile = next(settings, ActivityChatProfile.class).get();
        profile.findViewById(R.id.tv_status).performClick();
        ActivityController<ActivityStates> states = next(profile, ActivityStates.class);
        TextView current = (TextView) states.get().findViewById(R.id.tv_state);
        // Before any status is saved, the screen shows "Available".
        assertEquals("Available", current.getText().toString());

        addAbout(states, "At the dentist");
        addAbout(states, "In a meeting");
        assertEquals("In a meeting", aboutOnServer(brian));
        ListView list = (ListView) states.get().findViewById(R.id.lv_about);
        // Both typed statuses are listed with the newest first, so the earlier "At the dentist"
        // sits at position 1.
        assertEquals(2, list.getCount());
        assertEquals("At the dentist", list.getItemAtPosition(1));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The save is answered by the server asynchronously, so the test waits for both the
        // success toast and the updated header before it checks the server.
        waitUntil("chosen status saved", () -> "Status successfully updated.".equals(ShadowToast.getTextOfLatestToast())
                && "At the dentist".equals(current.getText().toString()));
        assertEquals("At the dentist", aboutOnServer(brian));
        // A status chosen from the list moves to the top, position 0.
        assertEquals("At the dentist", list.getItemAtPosition(0));
    }

    @Test
    public void emptyOrOfflineStatusIsNotSaved() throws Exception {
        signedInAs("alice", "alice123");
        // No chat home is opened here, so no service logs in. Waiting for a null connection makes
        // sure a connection left by an earlier test has finished disconnecting before the save is
        // tried.
        waitUntil("no chat connection", () -> SmackConnection.connection == null);
        // The add screen is built directly with no Intent, not reached through the status screen.
        ActivityAddAbout add = org.robolectric.Robolectric.buildActivity(ActivityAddAbout.class).setup().get();
        EditText about = (EditText) add.findViewById(R.id.et_about);
        add.findViewById(R.id.btn_save_about).performClick();
        // An empty field is refused with an error on the field itself.
        assertEquals("Type your status.", about.getError().toString());

        about.setText("Working from home");
        add.findViewById(R.id.btn_save_about).performClick();
        waitUntil("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        // Only the start of the toast text is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Coul not establish internet connectivity"));
        assertFalse(add.isFinishing());
        // A refused save must leave the local states list empty.
        assertTrue(new DBHandler(app).getStates().isEmpty());
    }

    /**
     * Each call opens the add screen from the status header, saves the text, and waits until the
     * add screen finishes. It then checks that the status screen's header now shows the new text.
     */
    private void addAbout(ActivityController<ActivityStates> states, String text) throws Exception {
        states.get().findViewById(R.id.tv_state).performClick();
        ActivityAddAbout add = next(states.get(), ActivityAddAbout.class).get();
        ((EditText) add.findViewById(R.id.et_about)).setText(text);
        add.findViewById(R.id.btn_save_about).performClick();
        waitUntil("status saved", add::isFinishing);
        // Pausing and resuming the controller plays back a return from the add screen, and the
        // header is expected to be refreshed there.
        states.pause().resume();
        assertEquals(text, ((TextView) states.get().findViewById(R.id.tv_state)).getText().toString());
    }

    /**
     * Alice's vCard is read through the peer's connection, so the value comes from the server
     * rather than from anything the app holds. ProsodyServer.DOMAIN completes alice's bare JID.
     */
    private static String aboutOnServer(ChatPeer peer) throws Exception {
        return VCardManager.getInstanceFor(peer.connection)
                .loadVCard(JidCreate.entityBareFrom("alice@" + ProsodyServer.DOMAIN)).getField("about");
    }
}
