/*
 * Firebase Cloud Messaging service. When it gets a new token, it saves the token to the
 * "ah_firebase" preferences under "regId" and logs it. It then passes the token to
 * sendRegistrationToServer, which only logs it, and announces it in an in-app
 * "registrationComplete" broadcast. Incoming messages are only logged: the sender, any data map
 * and any notification body. sendNotification builds a single tap-to-open notification for
 * ChatActivity.
 */
package galtenix.org.hrmselfservice.chat.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.activities.ChatActivity;
import galtenix.org.hrmselfservice.utils.ShowLogToast;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * This delegates unchanged to the superclass; storeRegIdInPref reaches the preferences through
     * it.
     */
    @Override
    public Context getApplicationContext() {return super.getApplicationContext();}

    /**
     * Called when a new token is generated or the previous one is refreshed.
     */
    @Override
    public void onNewToken(String s)
    {
        super.onNewToken(s);
        String refreshedToken = s;

        ShowLogToast.ShowLog("Refreshed token--> " +refreshedToken);

        // Saving reg id to shared preferences
        storeRegIdInPref(refreshedToken);

        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);

        // LocalBroadcastManager delivers only to receivers registered with it inside this app's
        // process for this action, and they read the token from the "token" extra.
        Intent registrationComplete = new Intent("registrationComplete");

        // Notify UI that registration has completed
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }

    /**
     * This only writes the token to the error log.
     */
    private void sendRegistrationToServer(String token) {
        Log.e(TAG, "sendRegistrationToServer: " + token);
    }

    private void storeRegIdInPref(String token) {
        // Mode 0 is Context.MODE_PRIVATE. Each new token overwrites the previous "regId" value,
        // and commit() writes synchronously on the calling thread, unlike apply().
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase",0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        editor.commit();
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // The payload map is printed through its toString, so every key and value lands in the
            // debug log.
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notifications Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Helper-method for showing local notification.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, ChatActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing ChatActivity by clearing the activities above
        // it. FLAG_ONE_SHOT lets the PendingIntent fire once.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_action_bell)
                .setContentTitle("FCM Message")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // With a fixed ID of 0, each call replaces the notification already shown instead of
        // adding another. setAutoCancel removes it when tapped.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
