/*
 * Checks when incoming chat messages raise notifications. A message that arrives while only the
 * chat home is open posts one notification, and tapping it opens a ChatActivity that lists the
 * message. A message for the chat already on screen still starts the notification service but
 * posts nothing. A separate test feeds a new push token to the messaging service and reads it back
 * from shared preferences.
 */
package galtenix.org.hrmselfservice.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.activities.ChatActivity;
import galtenix.org.hrmselfservice.chat.adapters.ChatRecyclerAdapter;
import galtenix.org.hrmselfservice.chat.database.DBHandler;
import galtenix.org.hrmselfservice.chat.firebase.MyFirebaseMessagingService;
import galtenix.org.hrmselfservice.chat.listeners.NotificationListener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatNotificationTest extends ChatTestSupport {

    @Test
    public void messageOffScreenPostsNotificationThatOpensTheChat() throws Exception {
        signedInAs("alice", "alice123");
        ChatPeer brian = peer("brian", "brian123");
        openChatHome();
        brian.sendText("alice", "See you at 5");
        // Waits until exactly one started NotificationListener has been run, which is what posts
        // the notification.
        waitUntil("notification service", () -> runStartedServices(NotificationListener.class) == 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification text is formatted as "sender: message".
        assertEquals("brian: See you at 5", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        final DBHandler db = new DBHandler(app);
        // Waits for the message to be stored, so the chat opened from the notification can load
        // it.
        waitUntil("message stored", () -> stored(db, "brian@chat.example").size() == 1);
        // Reads the intent wrapped by the notification's PendingIntent, which is what a tap would
        // deliver.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, tap).setup().get();
        RecyclerView rows = (RecyclerView) chat.findViewById(R.id.rv_chat);
        ChatRecyclerAdapter adapter = (ChatRecyclerAdapter) rows.getAdapter();
        assertEquals("See you at 5", adapter.getItem(adapter.getItemCount() - 1).getMessage());
    }

    @Test
    public void messageForTheChatOnScreenPostsNoNotification() throws Exception {
        signedInAs("alice", "alice123");
        ChatPeer brian = peer("brian", "brian123");
        ChatActivity chat = openChatWithContact(openChatHome());
        brian.sendText("alice", "Are you there?");
        final ChatRecyclerAdapter adapter = (ChatRecyclerAdapter) ((RecyclerView) chat.findViewById(R.id.rv_chat)).getAdapter();
        // Three adapter items show the incoming message, since an empty chat's adapter already
        // holds two items besides the messages.
        waitUntil("message on screen", () -> adapter.getItemCount() == 3);
        // The service is started once here too, so the lack of a notification comes from the
        // service's own check and not from a missing start.
        assertEquals(1, runStartedServices(NotificationListener.class));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void pushTokenFromTheMessagingServiceIsStored() {
        // The action and the "token" extra match what the Firebase messaging library delivers for
        // a new token.
        Intent token = new Intent(app, MyFirebaseMessagingService.class)
                .setAction("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-alice-7");
        Robolectric.buildService(MyFirebaseMessagingService.class, token).create().startCommand(0, 1);
        // The token is stored under "regId" in the "ah_firebase" preferences.
        assertEquals("tok-alice-7", app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
    }
}
