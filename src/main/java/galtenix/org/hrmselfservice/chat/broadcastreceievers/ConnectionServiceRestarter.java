/*
 * Broadcast receiver that restarts ConnectivityService. It reacts only to an intent whose action
 * is "restartConnectivityService": it logs an error and calls startService through the receiving
 * context. It ignores intents with any other action.
 */
package galtenix.org.hrmselfservice.chat.broadcastreceievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import galtenix.org.hrmselfservice.services.ConnectivityService;

/**
 * Restarts the ConnectivityService when it receives the restart broadcast.
 */
public class ConnectionServiceRestarter extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The literal is the receiver of equals, so a null action gives false instead of throwing
        // a NullPointerException.
        if ("restartConnectivityService".equals(intent.getAction()))
        {
            Log.e(ConnectionServiceRestarter.class.getSimpleName(), "Service was stopped! Restarting anyway...");
            Intent restartIntent = new Intent(context, ConnectivityService.class);
            context.startService(restartIntent);
        }
    }
}
