/*
 * Checks for internet access by sending an HTTP GET to a fixed public address once a minute on a
 * Timer thread. It reports each result to one static callback, which either a bound client sets
 * through setCallbacks or onStartCommand creates by reflection from a class name in the start
 * intent. The ping and the callback live in static fields, so the static isNetworkAvailable method
 * works only after onStartCommand has set the address and a callback exists. Starting the service
 * again replaces the timer, and destroying it stops the timer.
 */
package galtenix.org.hrmselfservice.broadcastreceivers;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class CheckConnectionService extends IntentService {

    /**
     * Intent extra keys; only the activity name is read, since the interval and address are fixed
     * in onStartCommand.
     */
    public static String TAG_INTERVAL = "interval";
    public static String TAG_URL_PING = "url_ping";
    public static String TAG_ACTIVITY_NAME = "activity_name"; //e.g net.example.MainActiv

    private static String url_ping;
    /**
     * Static, so a callback set by a bound client or by reflection is shared by every instance and
     * by the static check method.
     */
    public static ConnectionServiceCallback mConnectionServiceCallback;
    private int interval;
    private String activity_name;

    private Timer mTimer = null;

    public CheckConnectionService() {
        super("CheckConnectionService");
    }

    public interface ConnectionServiceCallback {
        public void hasInternetConnection();
        public void hasNoInternetConnection();
    }

    public class LocalBinder extends Binder {
        public CheckConnectionService getService() {
            return CheckConnectionService.this;
        }
    }

    public final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setCallbacks(ConnectionServiceCallback callbacks) {
        mConnectionServiceCallback = callbacks;
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Get extra data included in the Intent
        interval = 60;
        url_ping = "http://www.google.com";
        // The named class must have a no-argument constructor and implement
        // ConnectionServiceCallback; when reflection fails, the earlier callback stays in place.
        activity_name = intent.getStringExtra(TAG_ACTIVITY_NAME);

        try {
            mConnectionServiceCallback = (ConnectionServiceCallback) Class.forName(activity_name).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Cancels any timer left from an earlier start, so only one check schedule runs at a time.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // First check runs at once, then every 60 × 1000 = 60000 ms at a fixed rate.
        mTimer.scheduleAtFixedRate(new CheckForConnection(), 0, interval * 1000);
        // The intent is not queued for onHandleIntent, so the service does not stop itself.
        return START_NOT_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        intent.getExtras().getBoolean("isNetworkConnected");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer thread, which would otherwise keep pinging after the service is gone.
        mTimer.cancel();
    }

    private class CheckForConnection extends TimerTask {

        @Override
        public void run() {
            // Each tick calls the check twice, so it sends two requests and fires the callback
            // twice a minute.
            isNetworkAvailable();
            Log.e("has internet?", "" + isNetworkAvailable());
        }
    }


    public static boolean isNetworkAvailable() {
        HttpGet httpGet = new HttpGet(url_ping);
        // Connects within 5000 ms and waits at most 7000 ms for data, so one check takes about 12
        // seconds at most.
        BasicHttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 5000;
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 7000;

        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);


        try {
            // Any response that completes, whatever its status code, counts as a working
            // connection.
            httpClient.execute(httpGet);
            mConnectionServiceCallback.hasInternetConnection();
            return true;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success and the failure path, so each check frees its own client.
            httpClient.getConnectionManager().shutdown();
        }
        // Reached only when the request threw an exception.
        mConnectionServiceCallback.hasNoInternetConnection();
        return false;
    }
}
