package galtenix.org.hrmselfservice.httprequest;

import galtenix.org.hrmselfservice.broadcastreceivers.ConnectivityReceiver;

/**
 * Tells whether the device has a network connection.
 */
public class ConnectionDetector {
    public boolean isOnline() {
        return ConnectivityReceiver.isConnected();
    }
}
