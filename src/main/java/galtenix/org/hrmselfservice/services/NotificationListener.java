/*
 * Posts a chat notification for each start command that carries "message" and "sender" extras.
 * Tapping the notification opens ChatActivity. Nothing is posted while the shared preference
 * is_showing is nonzero. The sender is kept in the title field, and showNotification reads that
 * field for the "name" extra of the tap intent. A LocalBinder hands the running instance to
 * clients bound in the same process, so they can call showNotification directly.
 */
package galtenix.org.hrmselfservice.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.activities.ChatActivity;

public class NotificationListener extends Service {

    private final IBinder binder = new LocalBinder();
    String title;

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Started", "Onbind");
        return binder;
    }


    public class LocalBinder extends Binder {
        /**
         * Package-private, so only code in this package can reach the service through the binder.
         */
        NotificationListener getService() {
            return NotificationListener.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Started", "Oncreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers no intent
        if (intent == null) {
            // START_STICKY restarts the service with no intent, so it must return early here
            // rather than read extras.
            return START_STICKY;
        }
        String message = intent.getStringExtra("message");
        // Stored in the field because showNotification uses title, not its sender parameter, for
        // the "name" extra.
        title = intent.getStringExtra("sender");
        //Show notification
        showNotification(message, title);
        Log.e("Started", "OnstartCommand");
        return START_STICKY;
    }
    @Override
    public void onDestroy() {
        Log.e("Started", "Ondestroy");
        super.onDestroy();
    }

    public void showNotification(String message, String sender) {
        Log.e("state", "" + PreferenceManager.getDefaultSharedPreferences(this).getInt("is_showing", 0));

        // A missing key counts as 0, so notifications show by default; any nonzero value
        // suppresses them.
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("is_showing", 0) == 0) {
            //Create an intent to reference the class we want to open when the notification is selected
            Intent notificationIntent = new Intent(this, ChatActivity.class);
            notificationIntent.putExtra("name", title);
            notificationIntent.putExtra("status", "Online");
            // CLEAR_TOP with SINGLE_TOP reuses an existing ChatActivity, clearing activities above
            // it, instead of stacking a new copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 and FLAG_UPDATE_CURRENT reuse one PendingIntent and overwrite its
            // extras, so a tap opens the chat of the latest sender.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(this);
            notification.setSmallIcon(R.drawable.ic_launcher);
            // Auto-cancel removes the notification once it is tapped.
            notification.setAutoCancel(true);

            notification.setColor(ContextCompat.getColor(this, R.color.colorAccent));
            notification.setPriority(Notification.PRIORITY_MAX);
            notification.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            notification.setContentTitle(sender);
            notification.setContentText(message);
            notification.setContentIntent(resultPendingIntent);
            notification.setWhen(System.currentTimeMillis());
            notification.setContentTitle(sender);

            // DEFAULT_ALL applies the default sound, vibration and lights.
            notification.setDefaults(Notification.DEFAULT_ALL);

            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1 makes each new message replace the previous notification rather than
            // add another.
            notificationManager.notify(1, notification.build());

            Log.e("Started", "Notification");
        }
    }
}
