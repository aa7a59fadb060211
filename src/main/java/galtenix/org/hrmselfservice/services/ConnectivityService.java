/*
 * Sends a CHECK_INTERNET broadcast once a minute from a timer, leaving the actual check to
 * whatever receives it. Each start command replaces any earlier timer. On destroy, the timer is
 * cancelled and a restartConnectivityService broadcast is sent. isInternetAvailable makes a
 * blocking HTTP GET to the ping address and reports whether any response arrived; it reads
 * url_ping, which is set only in onStartCommand, so it must be called after a start command.
 */
package galtenix.org.hrmselfservice.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * class checks if there is internet connectivity.
 * (not whether phone is connected to network)
 */
public class ConnectivityService extends Service {
    private Timer mTimer = null;
    private Context context;
    private int interval;
    private String url_ping;

    public ConnectivityService(Context context) {
    }


    public ConnectivityService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        interval = 60;
        url_ping = "http://www.google.com";

        // Cancelling the old timer keeps repeated start commands from stacking several schedules.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // A delay of 0 fires the first broadcast at once; the period is 60 * 1000 = 60000 ms.
        mTimer.scheduleAtFixedRate(new CheckForConnection(), 0, (interval * 1000));

        // The result is the base Service default, since super decides the restart mode here.
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
        // The action string must match a receiver's filter for the service to be restarted after
        // destruction.
        Intent intent = new Intent("restartConnectivityService");
        intent.setAction("restartConnectivityService");
        this.sendBroadcast(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on the Timer's own background thread, not the main thread.
     */
    class CheckForConnection extends TimerTask {

        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setAction("CHECK_INTERNET");
            ConnectivityService.this.sendBroadcast(intent);
        }
    }

    public boolean isInternetAvailable() {

        try {
            // Waits up to 50000 ms to connect, and up to 70000 ms for data once connected.
            int timeoutConnection = 50000;
            HttpGet httpGet = new HttpGet(url_ping);
            HttpParams httpParameters = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 70000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            try {
                // The status code is never read, so any response, even an error page, counts as
                // available.
                httpClient.execute(httpGet);
            } finally {
                // The connection manager is shut down on both success and failure, so its
                // connections are released before returning.
                httpClient.getConnectionManager().shutdown();
            }
            return true;
        } catch (IOException e) {
            Log.e("httpClient", "connectivity service error: " + e);
            return false;
        }
    }
}
