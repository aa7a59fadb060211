package galtenix.org.hrmselfservice.chat.listeners;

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
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.chat.activities.ActivityStartGroupChat;
import galtenix.org.hrmselfservice.chat.activities.ChatActivity;
import galtenix.org.hrmselfservice.chat.activities.MainActivity;
import galtenix.org.hrmselfservice.chat.amazon.Util;
import galtenix.org.hrmselfservice.chat.config.Constants;
import galtenix.org.hrmselfservice.chat.preferences.Preferences;

/**
 * Started service that posts chat notifications. Each start appends the sender JID to a JSON list
 * kept in preferences under MESSAGESJIDS. The list length is the unread count, and its distinct
 * entries are the chat count.
 */
public class NotificationListener extends Service
{

    private final IBinder binder = new LocalBinder();
    String title, jid;
    /**
     * chats_size and unread_messages are set in onStartCommand before any show method runs.
     * showGeneralNotification reads them.
     */
    int chats_size=0, unread_messages, chatType;
    /**
     * All three notification kinds post under this id, so each one replaces whichever is showing.
     */
    int NOTIFICATION_ID = 100;

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Started", "Onbind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Started", "Oncreate");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        //gets called on every Service.startService(intent) call
        Gson gson = new Gson();

        List<String> def = new ArrayList<>();
        Type type = new TypeToken<ArrayList<String>>(){}.getType();

        // An empty string means no list is stored yet. A stored list is reloaded so the counts
        // accumulate across starts.
        String json = Preferences.readMessageJids(this, Constants.MESSAGESJIDS, "");
        if(!json.equals(""))
            def.addAll(gson.<ArrayList<String>>fromJson(json, type));

        String receivedMessageData = intent.getStringExtra("message");
        title = intent.getStringExtra("name");
        jid = intent.getStringExtra("jid");
        chatType = intent.getIntExtra("chat_type", 0);

        // The JID is added even when it is already present. A duplicate counts as another unread
        // message but not another chat. For example, [a, b, a] gives unread_messages 3 and
        // chats_size 2.
        def.add(jid);

        //setting variables
        chats_size = new HashSet<String>(def).size();
        unread_messages = def.size();

        // The list is saved before any notification is posted, so the next start sees this
        // message.
        Preferences.writeMessageJids(this, Constants.MESSAGESJIDS, gson.toJson(def));

        // Only the first unread message gets a per-chat notification. From the second on, a
        // summary replaces it. chat_type 1 opens ChatActivity and 0 opens ActivityStartGroupChat.
        // Any other value posts nothing.
        if(unread_messages < 2)
        {
            if(chatType == 1)
            {
                showNotification(receivedMessageData, title);
            }
            else if(chatType == 0)
            {
                // The sender extra is read only for group chats.
                String sender = intent.getStringExtra("sender");
                showGroupNotification(receivedMessageData, title, sender);
            }
        }
        else
        {
            showGeneralNotification();
        }

        // START_STICKY asks the system to recreate the service if it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e("Started", "Ondestroy");

        super.onDestroy();
    }


    public void showNotification(String receivedMessage, String title)
    {
        // A stored is_showing other than 0 suppresses the notification. It defaults to 0 when
        // never set.
        int is_showing = PreferenceManager.getDefaultSharedPreferences(this).getInt("is_showing", 0);

        if(is_showing == 0)
        {
            Intent notificationIntent = new Intent(this, ChatActivity.class);
            notificationIntent.putExtra("name", title);
            notificationIntent.putExtra("jid", jid);
            notificationIntent.putExtra("status", "Online");
            notificationIntent.putExtra("message_id", "null");
            notificationIntent.putExtra("rsa_key", "null");
            // SINGLE_TOP with CLEAR_TOP reuses an existing ChatActivity at the top instead of
            // stacking another.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_UPDATE_CURRENT with a fixed request code replaces the extras of the pending
            // intent, so a tap opens the latest chat.
            PendingIntent intent = PendingIntent.getActivity(this, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
            contentView.setImageViewResource(R.id.remoteview_notification_icon, R.drawable.hrms_logo_2);
            contentView.setTextViewText(R.id.remoteview_notification_headline, title);
            contentView.setTextViewText(R.id.remoteview_notification_short_message, receivedMessage);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(R.drawable.hrms_logo_2);
            mBuilder.setAutoCancel(true);
            mBuilder.setColor(ContextCompat.getColor(this, R.color.colorAccent));
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            mBuilder.setContentTitle("eBoard");
            mBuilder.setContentText(title + ": " + receivedMessage);
            mBuilder.setContentIntent(intent);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setDefaults(Notification.DEFAULT_ALL); //add default vibration, sound and lights
            mBuilder.setCustomBigContentView(contentView);

            Notification notification = mBuilder.build();

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(NOTIFICATION_ID, notification);

            // The notification has already been posted with the bundled logo. NotificationTarget
            // re-notifies under the same id once Glide loads the picture into contentView.
            NotificationTarget notificationTarget = new NotificationTarget(this,
                                                            contentView,
                                                            R.id.remoteview_notification_icon,
                                                            notification,
                                                            NOTIFICATION_ID);

            // Load the sender's profile picture into the notification icon
            String imageUrl = Util.getProfilePhotosUrl() +
                    title + Constants.PROFILE_PHOTO;

            // The application context ties the image request to the application rather than to
            // this service.
            Glide.with(this.getApplicationContext()).load(imageUrl).asBitmap()
                    .placeholder(R.drawable.ic_account_circle_black_48dp)
                    .into(notificationTarget);

        }
    }

    public void showGroupNotification(String receivedMessage, String title, String sender)
    {
        int is_showing = PreferenceManager.getDefaultSharedPreferences(this).getInt("is_showing", 0);

        if(is_showing == 0)
        {
            Intent notificationIntent = new Intent(this, ActivityStartGroupChat.class);
            notificationIntent.putExtra("name", title);
            notificationIntent.putExtra("jid", jid);
            notificationIntent.putExtra("status", "Online");
            notificationIntent.putExtra("message_id", "null");
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of an earlier group-chat
            // pending intent.
            PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

            mBuilder.setSmallIcon(R.drawable.hrms_logo_2);
            mBuilder.setAutoCancel(true);
            mBuilder.setColor(ContextCompat.getColor(this, R.color.colorAccent));
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.hrms_logo_2));
            mBuilder.setContentTitle("eBoard");
            // For example, "sender @ group: text".
            mBuilder.setContentText(sender + " @ " + title + ": " +receivedMessage);
            mBuilder.setContentIntent(intent);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setDefaults(Notification.DEFAULT_ALL); //add default vibration, sound and lights

            Notification notification = mBuilder.build();

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    public void showGeneralNotification()
    {
        int is_showing = PreferenceManager.getDefaultSharedPreferences(this).getInt("is_showing", 0);

        if(is_showing == 0)
        {
            String x = "chats";

            // Singular only when all unread messages come from one chat, for example "3 messages
            // from 1 chat" versus "5 messages from 2 chats".
            if(chats_size < 2)
                x = "chat";

            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_ONE_SHOT lets this pending intent fire only once.
            PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

            mBuilder.setSmallIcon(R.drawable.hrms_logo_2);
            mBuilder.setAutoCancel(true);
            mBuilder.setColor(ContextCompat.getColor(this, R.color.colorAccent));
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.hrms_logo_2));
            mBuilder.setContentTitle("eBoard");
            mBuilder.setContentText(unread_messages + " messages" + " from " + chats_size + " " + x);
            mBuilder.setContentIntent(intent);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setDefaults(Notification.DEFAULT_ALL); //add default vibration, sound and lights

            Notification notification = mBuilder.build();

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }


    /**
     * Hands the running instance to components bound in the same process.
     */
    private class LocalBinder extends Binder
    {
        NotificationListener getService() {
            return NotificationListener.this;
        }
    }
}
