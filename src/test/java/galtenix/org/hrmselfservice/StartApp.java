package galtenix.org.hrmselfservice;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import galtenix.org.hrmselfservice.activities.login.LoginActivity;
import hrserver.HrServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the HR server stand-in on loopback, then the manifest's
 * launcher activity with SelfService as the application. Each activity and service the app starts
 * is created in turn; every screen that comes up is saved under target/screens/. On the login
 * screen it signs in as a seeded user, as a person would.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void launch() throws Exception {
        // Uses HrServer.shared() here, not the fresh() that AppTestSupport calls before each test
        // class.
        HrServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int screen = 0;
        while (next != null) {
            // Each screen's class is loaded from the component name in the intent. nextOwnActivity
            // has already passed over intents that name other packages.
            Class<?> type = Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup().get();
            System.out.println("Screen " + (++screen) + ": " + type.getName());
            // The main looper's clock moves 3.5 s ahead, so delayed posts on that looper, such as
            // a timed hand-off, run before the screenshot is taken.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
            save(activity, screen);
            // Services are drained after each screen, so any service started during the screen's
            // setup or delay is created before the walk moves on.
            startServices(app);
            if (activity instanceof LoginActivity) {
                signIn(activity);
            }
            // getNextStartedActivity removes each intent it returns, so only activities started
            // since the previous screen are seen.
            next = nextOwnActivity(app);
        }
    }

    /** Types the user the properties start.user, start.password, start.code name (a seeded one by default). */
    private static void signIn(Activity login) throws Exception {
        ((EditText) login.findViewById(R.id.et_username)).setText(System.getProperty("start.user", "alice"));
        ((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("start.password", "alice123"));
        ((EditText) login.findViewById(R.id.et_company_code)).setText(System.getProperty("start.code", "GTX001"));
        login.findViewById(R.id.btn_signIn).performClick();
        System.out.println("  signed in as " + System.getProperty("start.user", "alice"));
        // Polls up to 300 times, 50 ms apart (about 15 s of real time), so that server replies
        // reach the main looper until the login screen finishes. If it never finishes, the walk
        // simply goes on to whatever was started.
        for (int i = 0; i < 300 && !login.isFinishing(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static Intent nextOwnActivity(Application app) {
        Intent intent;
        // Skips intents aimed at other packages, such as a browser, and returns the first one for
        // this app, or null to end the walk.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    private static void startServices(Application app) throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // startCommand(0, 0) passes no flags and a start id of 0.
            Robolectric.buildService(type, intent).create().startCommand(0, 0);
            System.out.println("Service: " + type.getName());
        }
    }

    private static void save(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after layout, and createBitmap rejects a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Files are named by step number and class. For example, a LoginActivity reached as screen
        // 2 gives 2-LoginActivity.png.
        File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
