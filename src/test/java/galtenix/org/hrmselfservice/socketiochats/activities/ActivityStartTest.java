/*
 * Tests the socket.io chat screen against a node socket.io server and a second client. @Before
 * starts the node process only when none is running, and the static field shares it across the
 * tests. After each test both sockets are closed, and @AfterClass stops the process. A test that
 * stops the server therefore only affects itself, because the next test starts a new one. Messages
 * that the second client receives are queued in received, so tests can wait for them with a
 * timeout.
 */
package galtenix.org.hrmselfservice.socketiochats.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import io.socket.client.IO;
import hrserver.HrServer;
import io.socket.client.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The socket.io chat screen against npm's socket.io server (stubs/socketio, started here with node
 * on the port of the hrms.socketio.url setting) and the HR server stand-in; another socket.io
 * client of the same server plays the other side of the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityStartTest extends AppTestSupport {

    /**
     * Static so that one node process serves every test in the class.
     */
    private static Process server;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the second client's message handler and drained with poll and a timeout.
     */
    private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
    private Socket other;
    private ActivityStart screen;

    @Before
    public void startSocketServer() throws Exception {
        // Also covers a test that stopped the server: it is started again for the next test.
        if (server == null || !server.isAlive()) {
            URI uri = URI.create(ApiConstants.SOCKETIO_URL);
            // Passes the port and the resolved IP address of SOCKETIO_URL to server.js. Output
            // goes to a log file, so a missing npm install shows up there.
            server = new ProcessBuilder("node", "server.js", String.valueOf(uri.getPort()),
                    InetAddress.getByName(uri.getHost()).getHostAddress())
                    .directory(new File("stubs/socketio")).redirectErrorStream(true)
                    .redirectOutput(new File("target/socketio-server.log")).start();
            // Waits until a TCP connection to that port succeeds.
            idleUntil("socket.io server (npm ci in stubs/socketio)", () -> portOpen(uri));
        }
    }

    @After
    public void closeSockets() throws Exception {
        if (other != null) {
            other.close();
        }
        if (screen != null) {
            // A screen that a test leaves open keeps its socket; close it so it doesn't reconnect in later tests.
            socketOf(screen).close();
        }
    }

    private static Socket socketOf(ActivityStart screen) throws Exception {
        // Reads the screen's private mSocket field by reflection, so tests can check or close its
        // connection.
        Field socket = ActivityStart.class.getDeclaredField("mSocket");
        socket.setAccessible(true);
        return (Socket) socket.get(screen);
    }

    @AfterClass
    public static void stopSocketServer() throws Exception {
        if (server != null) {
            server.destroy();
            // Waiting for the process to exit lets the port be reused by the next start.
            server.waitFor();
        }
    }

    @Test
    public void screenSendsItsMessageOnConnectAndGetsAnotherClientsMessage() throws Exception {
        connectOtherClient();
        ActivityController<ActivityStart> controller = start(ActivityStart.class);
        screen = controller.get();

        // On connect the screen sends this fixed text, and the second client receives it.
        assertEquals("android to server from event message", received.poll(10, TimeUnit.SECONDS));
        other.emit("message", "hello from brian");
        // The screen logs each incoming message under the EVENT_MESSAGE tag, and that log entry is
        // how the relay is detected.
        idleUntil("relayed message", () -> ShadowLog.getLogsForTag("EVENT_MESSAGE").stream()
                .anyMatch(log -> log.msg.equals("socket event message[hello from brian]")));

        // Taking the screen through pause, stop and destroy must disconnect its socket.
        controller.pause().stop().destroy();
        assertFalse(socketOf(screen).connected());
    }

    @Test
    public void fabAuthenticatesWithTheStoredTokenAndSendsTheCredentialsToTheChat() throws Exception {
        // Stores a real token obtained from the login API, so the fab's authentication succeeds.
        Preferences.writeAuthToken(app, "auth_token", signIn("alice", "alice123", "GTX001"));
        connectOtherClient();
        screen = start(ActivityStart.class).get();
        assertEquals("android to server from event message", received.poll(10, TimeUnit.SECONDS));

        screen.findViewById(R.id.fab).performClick();
        idleUntil("authentication", () -> ShadowToast.getLatestToast() != null);

        assertEquals("Signed in to chat as alice.", ShadowToast.getTextOfLatestToast());
        // After authentication the credentials object reaches the chat as a message to the other
        // client.
        JSONObject credentials = (JSONObject) received.poll(10, TimeUnit.SECONDS);
        assertNotNull(credentials);
        assertEquals(1, credentials.getInt("success"));
        assertEquals("alice", credentials.getString("handle"));
        assertEquals("Alice Njeri", credentials.getString("title"));
    }

    @Test
    public void unknownTokenIsRefusedWithTheServersMessage() throws Exception {
        // A token the server doesn't know makes it answer with an error dialog and no toast.
        Preferences.writeAuthToken(app, "auth_token", "expired-token");
        screen = start(ActivityStart.class).get();

        screen.findViewById(R.id.fab).performClick();
        idleUntil("refusal", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Invalid or expired access token.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(ShadowToast.getLatestToast());   // nothing said as a success
    }

    @Test
    public void retryAfterAFailedRequestAsksTheServerAgain() throws Exception {
        Preferences.writeAuthToken(app, "auth_token", "expired-token");
        screen = start(ActivityStart.class).get();
        // Stopping the HR server makes the request fail, and a "Request timeout." dialog is shown.
        HrServer.shared().stop();
        screen.findViewById(R.id.fab).performClick();
        idleUntil("failure", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        final Dialog failure = ShadowDialog.getLatestDialog();
        assertEquals("Request timeout.", ((TextView) failure.findViewById(android.R.id.message)).getText().toString());

        // After HrServer.fresh(), the positive button resends the request, and a new dialog with
        // the token refusal must replace the failure dialog.
        HrServer.fresh();
        ((android.support.v7.app.AlertDialog) failure).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("answer", () -> ShadowDialog.getLatestDialog() != failure
                && ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals("Invalid or expired access token.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void serverThatIsDownGivesConnectError() throws Exception {
        // With no server listening, the screen logs a connect error and never a connect.
        stopSocketServer();
        screen = start(ActivityStart.class).get();

        idleUntil("connect error", () -> !ShadowLog.getLogsForTag("EVENT_CONNECT_ERROR").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("EVENT_CONNECT").isEmpty());
    }

    private void connectOtherClient() throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives this client its own connection instead of one shared with another socket
        // to the same URL.
        options.forceNew = true;
        other = IO.socket(ApiConstants.SOCKETIO_URL, options);
        // Queues the first argument of each "message" event.
        other.on("message", args -> received.add(args[0]));
        other.connect();
        idleUntil("other client", other::connected);
    }

    private static String signIn(String username, String password, String code) throws Exception {
        // Posts the login form to LOGIN_API and returns the token field of the JSON reply. A
        // non-success status makes getInputStream throw.
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiConstants.LOGIN_API).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("username=" + username + "&password=" + password + "&code=" + code).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("token");
        }
    }

    private static boolean portOpen(URI uri) {
        // Tries a plain TCP connection. Any failure counts as not open.
        try (java.net.Socket probe = new java.net.Socket(uri.getHost(), uri.getPort())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
