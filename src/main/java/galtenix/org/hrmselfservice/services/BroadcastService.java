/*
 * Re-broadcasts three string lists from the intent that started the service, after a short delay.
 * Each start command spawns a worker thread that waits half a second, then copies the user, name
 * and status lists into a new intent with the newroster action and sends it. The service offers no
 * binding, and its other lifecycle callbacks only log.
 */
package galtenix.org.hrmselfservice.services;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

/**
 * Re-broadcasts the roster lists it is started with.
 */
public class BroadcastService extends Service {

    /**
     * Null until onCreate assigns it, so logging in onStartCommand relies on onCreate having run
     * first, as the platform guarantees.
     */
    private String LOG_TAG = null;

    @Override
    public void onCreate() {
        super.onCreate();
        LOG_TAG = this.getClass().getSimpleName();
        Log.i(LOG_TAG, "BroadcastService In onCreate");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.i(LOG_TAG, "BroadcastService In onStartCommand");

        // The sleep runs on a separate thread so the half-second wait does not block the main
        // thread that delivers service callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                }
                catch (InterruptedException e) {
                    // An interrupted wait is only logged, and the broadcast still goes out.
                    e.printStackTrace();
                }

                // Create a new intent. Set the action and put in parameters.
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("org.galtenix.eboardchat.newroster");
                // The starting intent is final so this thread can read it; a missing extra yields
                // null, which is put as a null entry under the same key.
                broadcastIntent.putExtra("org.galtenix.eboardchat.bundle_user", intent.getStringArrayListExtra("org.galtenix.eboardchat.bundle_user"));
                broadcastIntent.putExtra("org.galtenix.eboardchat.bundle_name", intent.getStringArrayListExtra("org.galtenix.eboardchat.bundle_name"));
                broadcastIntent.putExtra("org.galtenix.eboardchat.bundle_status", intent.getStringArrayListExtra("org.galtenix.eboardchat.bundle_status"));


                // Broadcast the intent
                sendBroadcast(broadcastIntent);
                Log.i(LOG_TAG, "BroadcastService broadcastIntent send");
            }
        }).start();

        // If the process is killed, the system recreates the service and redelivers the last
        // intent, so the worker thread never sees a null intent.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(LOG_TAG, "BroadcastService In onBind");
        return null;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.i(LOG_TAG, "BroadcastService In onTaskRemoved");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(LOG_TAG, "BroadcastService In onDestroy");
    }

}
