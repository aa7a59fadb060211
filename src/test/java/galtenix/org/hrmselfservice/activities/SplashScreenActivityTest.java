/*
 * Covers both routes out of the splash screen. With no stored login, it animates the logo and
 * opens LoginActivity only after a delay. With SessionManager's login flag set, it goes straight
 * to HomeActivity and finishes itself. The second test also builds the home screen from the intent
 * it sends, to check that the screen gets an action bar.
 */
package galtenix.org.hrmselfservice.activities;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.home.HomeActivity;
import galtenix.org.hrmselfservice.activities.login.LoginActivity;
import galtenix.org.hrmselfservice.config.SessionManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest extends AppTestSupport {

    @Test
    public void firstStartAnimatesLogoThenOpensLogin() {
        SplashScreenActivity splash = start(SplashScreenActivity.class).get();
        assertNotNull(((ImageView) splash.findViewById(R.id.iv_app_logo1)).getAnimation());
        // Nothing has been started yet because the delayed post has not run on the paused main
        // looper.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Moving the looper clock 3 s ahead runs the delayed hand-off, which then starts the login
        // screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedInStartGoesStraightToHome() {
        // The flag is set before the splash is built, so its startup check already sees a
        // logged-in session and no delay is needed.
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);

        SplashScreenActivity splash = start(SplashScreenActivity.class).get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertNotNull(home.getSupportActionBar());
    }
}
