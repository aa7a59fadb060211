package galtenix.org.hrmselfservice.chat;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import chatserver.ProsodyServer;
import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.activities.ChatActivity;
import galtenix.org.hrmselfservice.chat.activities.MainActivity;
import galtenix.org.hrmselfservice.chat.database.DBHandler;
import galtenix.org.hrmselfservice.chat.models.ChatMessage;
import galtenix.org.hrmselfservice.chat.preferences.Preferences;
import galtenix.org.hrmselfservice.chat.services.SmackConnection;
import galtenix.org.hrmselfservice.chat.services.SmackService;
import galtenix.org.hrmselfservice.utils.ApiConstants;

import static org.robolectric.Shadows.shadowOf;

/**
 * Chat tests: the app runs as one seeded user against the prosody stand-in, the other user is a
 * ChatPeer. Services the app starts are created here, as Android would.
 */
// TLS through the JDK, whose default trust store ProsodyServer points at the local certificate.
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class ChatTestSupport extends AppTestSupport {
    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private final List<AutoCloseable> peers = new ArrayList<>();

    @Before
    public void startChatServer() throws Exception {
        ProsodyServer.shared();
    }

    /** Signs in at the HR stand-in and stores what LoginActivity stores at first login. */
    protected void signedInAs(String username, String password) throws Exception {
        java.net.HttpURLConnection login = (java.net.HttpURLConnection) new java.net.URL(ApiConstants.LOGIN_API).openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write(("username=" + username + "&password=" + password + "&code=GTX001").getBytes());
        String token = new org.json.JSONObject(new String(login.getInputStream().readAllBytes())).getString("token");
        galtenix.org.hrmselfservice.preferences.Preferences.writeAuthToken(app, "auth_token", token);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("xmpp_jid", username + "@" + app.getString(R.string.server))
                .putString("xmpp_password", password).putBoolean("xmpp_logged_in", true).apply();
    }

    protected ChatPeer peer(String user, String password) throws Exception {
        ChatPeer peer = new ChatPeer(user, password);
        peers.add(peer);
        return peer;
    }

    /** Opens the chat home and runs the service it starts until it is logged in with its key. */
    protected MainActivity openChatHome() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Intent service = shadowOf(app).getNextStartedService();
        services.add(Robolectric.buildService(SmackService.class, service).create().startCommand(0, 0));
        waitUntil("chat login", () -> SmackConnection.connection != null && SmackConnection.connection.isAuthenticated()
                && !Preferences.readKey(app, "rsa_key", "").isEmpty());
        return home.get();
    }

    /** From the chat home, taps the roster's only contact and opens the chat it starts. */
    protected ChatActivity openChatWithContact(MainActivity home) throws Exception {
        final RecyclerView contacts = (RecyclerView) home.findViewById(R.id.rv_contacts);
        waitUntil("roster", () -> contacts.getAdapter().getItemCount() == 1);
        layOut(contacts);
        contacts.findViewHolderForAdapterPosition(0).itemView.performClick();
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The stored messages of a chat, without the rows the screen adds. */
    protected static List<ChatMessage> stored(DBHandler db, String jid) {
        List<ChatMessage> rows = new ArrayList<>();
        for (ChatMessage row : db.getChatMessages(jid)) {
            if (!row.isSectionHeader() && !row.isNotification()) {
                rows.add(row);
            }
        }
        return rows;
    }

    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Runs the main looper until the condition holds; the chat server's answers may take a while. */
    protected static void waitUntil(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Creates the services of the given class that the app has started, as Android would. */
    protected <T extends android.app.Service> int runStartedServices(Class<T> type) {
        int count = 0;
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                services.add(Robolectric.buildService(type, next).create().startCommand(0, 0));
                count++;
            }
        }
        return count;
    }

    @After
    public void stopChat() throws Exception {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        // SmackService disconnects on a thread of its own: the next test's login waits for it.
        waitUntil("disconnect", () -> SmackConnection.connection == null);
        for (AutoCloseable peer : peers) {
            peer.close();
        }
    }
}
