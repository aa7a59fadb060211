/*
 * Checks that connectivity results reach the listener registered on SelfService, in the order they
 * are produced. The first report comes from a connectivity broadcast while Robolectric reports a
 * network. The second comes from the service itself after the active network is cleared.
 * Destroying the service must lead to a new start of the same service.
 */
package galtenix.org.hrmselfservice.services;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.SelfService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityServiceTest extends AppTestSupport {

    @Test
    public void connectivityChecksReachTheAppListenerAndAStoppedServiceRestarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        final List<Boolean> reports = new ArrayList<>();
        // Each reported boolean is appended, so reports.get(0) is the first report.
        SelfService.getInstance().setConnectivityListener(reports::add);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(true, reports.get(0));

        // With a null active network, the service's own check reports false.
        shadowOf(cm).setActiveNetworkInfo(null);
        ServiceController<ConnectivityService> service = Robolectric.buildService(ConnectivityService.class).create().startCommand(0, 1);
        idleUntil("CHECK_INTERNET", () -> reports.size() == 2);
        assertEquals(false, reports.get(1));

        service.destroy();
        shadowOf(getMainLooper()).idle();
        // The next service start the app recorded must be ConnectivityService itself.
        assertEquals(ConnectivityService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
