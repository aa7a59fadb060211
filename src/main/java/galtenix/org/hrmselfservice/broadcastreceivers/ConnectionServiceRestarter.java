/*
 * Starts ConnectivityService again when it receives a broadcast whose action is the string
 * restartConnectivityService.
 */
package galtenix.org.hrmselfservice.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import galtenix.org.hrmselfservice.services.ConnectivityService;

public class ConnectionServiceRestarter extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored; the string is matched exactly, with its case.
        if ("restartConnectivityService".equals(intent.getAction())) {
            Log.e(ConnectionServiceRestarter.class.getSimpleName(), "Service was stopped! Restarting anyway...");
            context.startService(new Intent(context, ConnectivityService.class));
        }
    }
}
