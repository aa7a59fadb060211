package galtenix.org.hrmselfservice;

import android.app.Activity;
import android.content.Intent;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import galtenix.org.hrmselfservice.activities.home.HomeActivity;
import hrserver.HrServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Runs the app's screens against the HR server stand-in on loopback, with the main looper driven
 * until the app has the answer it waits for.
 */
public abstract class AppTestSupport {

    /** Each test class starts from the seeded records, whatever the classes before it changed. */
    @BeforeClass
    public static void startServer() throws Exception {
        HrServer.fresh();
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, but every test has its own
     * external storage folder: forget the roots of the test before.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    protected static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Whether the activity has started one of the given class since the last look. */
    protected static boolean started(Activity from, Class<? extends Activity> target) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Starts the home screen and opens its bottom tab of that id. */
    protected static ActivityController<HomeActivity> startHomeOn(int tab) {
        ActivityController<HomeActivity> controller = start(HomeActivity.class);
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(tab);
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** The first view of that type under the view (itself included), depth first; null when none is. */
    protected static <T extends View> T firstIn(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = firstIn(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static <T extends Activity> ActivityController<T> start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent()).setup();
    }
}
