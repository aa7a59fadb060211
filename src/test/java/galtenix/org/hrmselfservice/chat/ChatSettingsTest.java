/*
 * Drives the chat home's settings menu to the settings screen and checks what its header shows and
 * how the header gets it. A peer signed in as the same user first writes an "about" text into that
 * user's vCard, then the app's own connection is watched for vCard requests, so the test can
 * require the header's status to come from the server without the main thread sending the request.
 * The test then taps settings list rows by position and follows one into ChatConfigurationSetup,
 * whose checkbox must mirror and flip a stored preference.
 */
package galtenix.org.hrmselfservice.chat;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.activities.ActivityChatsSettings;
import galtenix.org.hrmselfservice.chat.activities.ChatConfigurationSetup;
import galtenix.org.hrmselfservice.chat.activities.MainActivity;
import galtenix.org.hrmselfservice.chat.database.DBHandler;
import galtenix.org.hrmselfservice.chat.preferences.Preferences;
import galtenix.org.hrmselfservice.chat.services.SmackConnection;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest extends ChatSideTestSupport {

    @Test
    public void headerShowsTheVCardStatusAndChatsOpensItsSettings() throws Exception {
        // The peer uses alice's own credentials, so loadVCard() with no JID and saveVCard() edit
        // the very vCard the app will read once it signs in as alice.
        ChatPeer otherDevice = peer("alice", "alice123");
        VCardManager vCards = VCardManager.getInstanceFor(otherDevice.connection);
        VCard vCard = vCards.loadVCard();
        vCard.setField("about", "On leave until Monday");
        vCards.saveVCard(vCard);
        signedInAs("alice", "alice123");
        MainActivity home = openChatHome();

        // Threads that send the user's own vCard requests (no addressee), as the settings screen does
        List<Thread> vCardSenders = new CopyOnWriteArrayList<>();
        // This is registered only after openChatHome has logged in, so it sees only the vCard
        // stanzas sent from then on. The interceptor is called on the thread that sends the
        // stanza, which is why recording Thread.currentThread() tells which thread sent each
        // request.
        SmackConnection.connection.addPacketInterceptor(stanza -> {
            if (stanza.getTo() == null) {
                vCardSenders.add(Thread.currentThread());
            }
        }, new StanzaTypeFilter(VCard.class));

        shadowOf(home).clickMenuItem(R.id.action_chats_settings);
        ActivityChatsSettings settings = next(home, ActivityChatsSettings.class).get();
        assertEquals("alice", ((TextView) settings.findViewById(R.id.tv_nickname)).getText().toString());
        TextView status = settings.findViewById(R.id.tv_status);
        // The status arrives from the server after the screen is built, so waitUntil keeps idling
        // the main looper, for up to 30 seconds, until the text appears.
        waitUntil("status", () -> "On leave until Monday".equals(status.getText().toString()));
        assertFalse(vCardSenders.isEmpty());
        // This fails if any own-vCard request was sent from the main looper's thread.
        assertFalse("the screen waits on the chat server", vCardSenders.contains(getMainLooper().getThread()));
        // The loaded status must also be stored as the first entry of the local states list.
        assertEquals("On leave until Monday", new DBHandler(app).getStates().get(0));

        ListView list = (ListView) settings.findViewById(R.id.lv_chats_settings);
        // Row 5 is clicked with a view taken from its adapter, and the position is passed as the
        // id. In this case the row must only show a toast.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        assertEquals("Help", ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ChatConfigurationSetup chats = next(settings, ChatConfigurationSetup.class).get();
        CheckBox readUsers = (CheckBox) chats.findViewById(R.id.cb_read_users);
        // The default of true means an unset preference counts as checked. The box must match the
        // stored value, and a single click must store the opposite.
        boolean before = Preferences.readUsers(app, "read_users", true);
        assertEquals(before, readUsers.isChecked());
        readUsers.performClick();
        assertEquals(!before, Preferences.readUsers(app, "read_users", true));
    }
}
