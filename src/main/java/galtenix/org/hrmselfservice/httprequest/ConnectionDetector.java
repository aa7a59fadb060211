package galtenix.org.hrmselfservice.httprequest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import galtenix.org.hrmselfservice.SelfService;

/**
 * Tells whether the device has a network connection.
 */
public class ConnectionDetector {
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) SelfService.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
