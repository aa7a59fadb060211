// Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging), which
// can't be had here: a plain Service with the two callbacks the app overrides. No push service
// calls it; a test or the host hands it tokens and messages through the intents it would send.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Hands the service what the push service delivers to it, as the real one does: a new token
     * (action com.google.firebase.messaging.NEW_TOKEN, extra "token") or a message (action
     * com.google.firebase.MESSAGING_EVENT; extras "from", "gcm.notification.body" and the data).
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
            FirebaseInstanceId.getInstance().setToken(intent.getStringExtra("token"));
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            Map<String, String> data = new HashMap<>();
            if (intent.getExtras() != null) {
                for (String key : intent.getExtras().keySet()) {
                    if (!key.equals("from") && !key.startsWith("gcm.")) {
                        data.put(key, String.valueOf(intent.getExtras().get(key)));
                    }
                }
            }
            onMessageReceived(new RemoteMessage(intent.getStringExtra("from"), data,
                    intent.getStringExtra("gcm.notification.body")));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
