/*
 * Exercises the settings tab through its preference pages and dialogs, then checks the lock
 * screens those settings drive. page() always returns the preference fragment currently in the
 * tab's settings container, so it follows nested screens and back presses. click() opens a
 * preference and returns its dialog. drawPattern() taps a 3 by 3 dot grid. The checks read the
 * default shared preferences directly, which the preferences write to and the lock screens compare
 * against.
 */
package galtenix.org.hrmselfservice.fragments.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.home.HomeActivity;
import galtenix.org.hrmselfservice.activities.screenlock.OverlayActivity;
import galtenix.org.hrmselfservice.activities.screenlock.PatternLockActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsMaterialFragmentTest extends AppTestSupport {

    /** The tags the support library and SettingsMaterialFragment show preference dialogs under. */
    private static final String[] DIALOGS = {"android.support.v14.preference.PreferenceFragment.DIALOG",
            "android.support.v7.preference.PreferenceFragment.DIALOG"};
    /**
     * The app's default shared preferences. Values chosen in the dialogs are read back from here.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** The settings page the settings tab shows now. */
    private static PreferenceFragmentCompat page(HomeActivity home) {
        // Idling first commits pending fragment transactions, such as a nested screen opened by a
        // click or a back press.
        shadowOf(getMainLooper()).idle();
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return (PreferenceFragmentCompat) tab.getChildFragmentManager().findFragmentById(R.id.settings_container);
    }

    /**
     * Looks for the dialog fragment under each known tag and returns the first one found. It
     * returns null if none is shown, so callers that chain on the result fail at once.
     */
    private static AlertDialog click(PreferenceFragmentCompat page, String key) {
        page.findPreference(key).performClick();
        shadowOf(getMainLooper()).idle();
        for (String tag : DIALOGS) {
            DialogFragment dialog = (DialogFragment) page.getFragmentManager().findFragmentByTag(tag);
            if (dialog != null) {
                return (AlertDialog) dialog.getDialog();
            }
        }
        return null;
    }

    private static void drawPattern(PatternLockActivity lock, String dots) {
        ViewGroup grid = lock.findViewById(R.id.ll_pattern_grid);
        for (char dot : dots.toCharArray()) {
            // Digits 1 to 9 map row by row onto the grid. For example, '6' gives i = 5, which is
            // row 5 / 3 = 1 and column 5 % 3 = 2.
            int i = dot - '1';
            ((ViewGroup) grid.getChildAt(i / 3)).getChildAt(i % 3).performClick();
        }
        lock.findViewById(R.id.btn_unlock).performClick();
    }

    @Test
    public void pinAndTimerSetInSettingsLockAndUnlockTheApp() throws Exception {
        ActivityController<HomeActivity> controller = startHomeOn(R.id.navigation_settings);
        HomeActivity home = controller.get();
        PreferenceFragmentCompat settings = page(home);

        // Choosing the first entry stores "30000" and sets the summary shown below.
        click(settings, "screen_lock_timer").getListView().performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals("30000", prefs.getString("screen_lock_timer", null));
        assertEquals("After 30 seconds of screen inactivity,\nand when application is in background",
                settings.findPreference("screen_lock_timer").getSummary());

        settings.findPreference("subs_screen").performClick();
        PreferenceFragmentCompat pinPage = page(home);
        // The nested page is the PreferenceScreen with key subs_screen, not the top-level page.
        assertEquals("subs_screen", pinPage.getPreferenceScreen().getKey());
        AlertDialog pinDialog = click(pinPage, "edit_text_preference_pin");
        ((EditText) pinDialog.findViewById(android.R.id.edit)).setText("2468");
        pinDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("2468", prefs.getString("edit_text_preference_pin", null));
        // Back pops the nested page and returns to the top page, and the activity keeps running.
        home.onBackPressed();
        assertNotNull(page(home).findPreference("subs_screen"));
        assertFalse(home.isFinishing());

        // Pause and resume start the inactivity timer. Nothing happens after 29 s, but after 31 s
        // the stored 30000 ms have passed and the overlay starts.
        controller.pause().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(started(home, OverlayActivity.class));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(started(home, OverlayActivity.class));

        OverlayActivity lock = Robolectric.buildActivity(OverlayActivity.class, new Intent()).setup().get();
        EditText pin = lock.findViewById(R.id.et_pin);
        pin.setText("1357");
        lock.findViewById(R.id.btn_unlock).performClick();
        // A wrong PIN puts an error on the field and keeps the overlay open. The stored "2468"
        // finishes it.
        assertNotNull(pin.getError());
        assertFalse(lock.isFinishing());
        pin.setText("2468");
        lock.findViewById(R.id.btn_unlock).performClick();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void reminderTimePickedInItsDialogIsKept() {
        PreferenceFragmentCompat settings = page(startHomeOn(R.id.navigation_settings).get());
        // The summary is "09:00" before the user picks a time.
        assertEquals("09:00", settings.findPreference("reminder_time").getSummary());
        AlertDialog dialog = click(settings, "reminder_time");
        TimePicker picker = dialog.findViewById(android.R.id.edit);
        picker.setCurrentHour(7);
        picker.setCurrentMinute(30);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Hour 7 and minute 30 are stored and shown zero-padded as "07:30".
        assertEquals("07:30", prefs.getString("reminder_time", null));
        assertEquals("07:30", settings.findPreference("reminder_time").getSummary());
    }

    @Test
    public void patternSetInSettingsUnlocksTheLockScreenAndAWrongOneDoesNot() throws Exception {
        HomeActivity home = startHomeOn(R.id.navigation_settings).get();
        page(home).findPreference("pattern_sub_screen").performClick();
        page(home).findPreference("set_pattern").performClick();
        assertTrue(started(home, PatternLockActivity.class));

        PatternLockActivity setup = Robolectric.buildActivity(PatternLockActivity.class, new Intent()).setup().get();
        // A three-dot pattern is refused with an error, and nothing is stored under screenlockkey.
        drawPattern(setup, "123");
        assertNotNull(((TextView) setup.findViewById(R.id.tv_pattern)).getError());
        assertEquals("", prefs.getString("screenlockkey", ""));
        drawPattern(setup, "1236");
        assertTrue(setup.isFinishing());

        OverlayActivity overlay = Robolectric.buildActivity(OverlayActivity.class, new Intent()).setup().get();
        // With a pattern stored, the PIN overlay finishes at once and hands over to the pattern
        // screen.
        assertTrue(overlay.isFinishing());
        assertTrue(started(overlay, PatternLockActivity.class));
        PatternLockActivity lock = Robolectric.buildActivity(PatternLockActivity.class, new Intent()).setup().get();
        // A different four-dot pattern leaves the lock open. Only the stored "1236" finishes it.
        drawPattern(lock, "1235");
        assertFalse(lock.isFinishing());
        drawPattern(lock, "1236");
        assertTrue(lock.isFinishing());
    }
}
