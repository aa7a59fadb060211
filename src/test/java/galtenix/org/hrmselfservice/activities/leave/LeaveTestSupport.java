/*
 * Shared steps for the leave tests: signing in through the login screen, opening and closing the
 * leave activity, and driving the date picker and dialogs. openLeaveAs stores the activity's
 * controller in a static field, and closeLeave destroys it after each test, or earlier when a test
 * calls it. The rest of the helpers move the main looper's clock, lay out lists so view holders
 * exist, read started intents and dialog text, and post to the fake server over HTTP.
 */
package galtenix.org.hrmselfservice.activities.leave;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.calendar.DatePickerActivity;
import galtenix.org.hrmselfservice.activities.home.HomeActivity;
import galtenix.org.hrmselfservice.activities.login.LoginActivity;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.preferences.Preferences;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Signs in through the app, then opens the leave screens as HomeFragment's leave card does. */
abstract class LeaveTestSupport extends AppTestSupport {
    /**
     * Static, so the static openLeaveAs can record the controller that closeLeave later destroys.
     */
    private static ActivityController<LeaveRequestActivity> opened;

    /** Closes the leave screen as Android would, which lets go of its fragments. */
    @After
    public void closeLeave() {
        // Clearing the field makes a second call, such as the @After after a test's own call, do
        // nothing.
        if (opened != null) {
            opened.pause().stop().destroy();
            opened = null;
        }
    }

    static LeaveRequestActivity openLeaveAs(String user, String password) throws Exception {
        return openLeaveAs(user, password, false);
    }

    static LeaveRequestActivity openLeaveAs(String user, String password, boolean withHistory) throws Exception {
        final LoginActivity login = start(LoginActivity.class).get();
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((EditText) login.findViewById(R.id.et_company_code)).setText("GTX001");
        login.findViewById(R.id.btn_signIn).performClick();
        idleUntil("home", () -> started(login, HomeActivity.class));
        final HRMSDBHandler db = new HRMSDBHandler(login);
        // Opens the leave screen only once all four leave types, and the history if asked for, are
        // in the local database.
        idleUntil("leave downloads", () -> db.getLeaveTypes().size() == 4 && (!withHistory || db.getLeaveCount() > 0));
        opened = start(LeaveRequestActivity.class);
        return opened.get();
    }

    /** Posts to that address (which ends in the token's key) from another device of the same user, as the app's forms would. */
    static void postElsewhere(Activity leave, String url, String body) throws Exception {
        // The token is appended to the URL; "null" is the text used when none is stored.
        String token = Preferences.readAuthToken(leave, "auth_token", "null");
        HttpURLConnection post = (HttpURLConnection) new URL(url + token).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Anything but 200 fails the test here, before the app is checked.
        assertEquals(200, post.getResponseCode());
    }

    /** Runs the main looper with the clock moving, so that layout, animations and delays happen. */
    static void settle(long millis) {
        // idleFor moves the looper's clock forward as well as running due tasks, so posted delays
        // fire.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A 1080×1920 layout makes the list bind view holders for the rows that fit, which
        // findViewHolderForAdapterPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Picks the day in the DatePickerActivity that the activity has started, and hands its answer back. */
    static void pickDate(Activity from, int year, int month, int day) {
        // Takes the next start for result from the activity's queue, so each call consumes one
        // picker start.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(DatePickerActivity.class.getName(), next.intent.getComponent().getClassName());
        DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, next.intent).setup().get();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(year, month, day);
        picker.findViewById(R.id.bt_date_ok).performClick();
        // Returns the picker's result code and intent to the caller, as Android would on return.
        shadowOf(from).receiveResult(next.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle(10);
    }

    static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog was shown, which lets a wait poll it without failing.
        return dialog == null ? null : String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    static Intent nextStarted(Activity from, Class<? extends Activity> type) {
        // Consumes the next plain start and asserts it targets the given activity before returning
        // its intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }
}
