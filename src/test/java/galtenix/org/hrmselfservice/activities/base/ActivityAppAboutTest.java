/*
 * Opens the About page from the settings tab of the home screen, then drives ActivityAppAbout
 * directly. Tapping the LinkedIn icon hides the about panel and loads the company address in the
 * web view. Back brings the panel back without finishing the activity. With no active network, the
 * Facebook icon shows a connectivity toast and the panel stays visible.
 */
package galtenix.org.hrmselfservice.activities.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.home.HomeActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityAppAboutTest extends AppTestSupport {

    @Test
    public void aboutOpensFromSettingsAndShowsItsPagesAndTheCompanyPages() throws Exception {
        HomeActivity home = startHomeOn(R.id.navigation_settings).get();
        // The extra idle lets the settings tab attach its child preference fragment before that
        // fragment is looked up.
        shadowOf(getMainLooper()).idle();
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        ((PreferenceFragmentCompat) tab.getChildFragmentManager().findFragmentById(R.id.settings_container))
                .findPreference("about").performClick();
        assertTrue(started(home, ActivityAppAbout.class));

        // started only confirms that an intent was sent, so the About screen is built on its own
        // here from an empty intent.
        ActivityAppAbout about = Robolectric.buildActivity(ActivityAppAbout.class, new Intent()).setup().get();
        assertTrue(about.findViewById(R.id.ll_about).isShown());
        about.findViewById(R.id.iv_linkedin).performClick();
        assertEquals(View.GONE, about.findViewById(R.id.ll_about).getVisibility());
        assertEquals("https://www.linkedin.com/in/example-company/",
                shadowOf((WebView) about.findViewById(R.id.webview1)).getLastLoadedUrl());
        // While the web view is showing, back is taken by the page: the panel returns and the
        // activity stays open.
        about.onBackPressed();
        assertTrue(about.findViewById(R.id.ll_about).isShown());
        assertFalse(about.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes getActiveNetworkInfo return null for the rest of this
        // test, which is the offline case the Facebook tap is checked against.
        shadowOf(cm).setActiveNetworkInfo(null);
        about.findViewById(R.id.iv_facebook).performClick();
        assertEquals("Could not establish internet connectivity!", ShadowToast.getTextOfLatestToast());
        assertTrue(about.findViewById(R.id.ll_about).isShown());
    }
}
