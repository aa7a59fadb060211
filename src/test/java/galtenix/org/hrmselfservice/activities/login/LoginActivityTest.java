/*
 * Exercises LoginActivity under Robolectric by typing credentials into its three fields and
 * pressing sign-in. It then checks the session, the stored preferences, the local database and the
 * server-side state that follow. The signIn helper here returns right after the click, so each
 * test picks its own wait: for home to start, for a toast, or none when the form refuses locally.
 * The test that changes seeded server data through HrServer.shared() does so before signing in.
 */
package galtenix.org.hrmselfservice.activities.login;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.home.HomeActivity;
import galtenix.org.hrmselfservice.config.SessionManager;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.preferences.Preferences;
import hrserver.HrServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    /**
     * The assertions read preferences, session and database through this application context, the
     * same storage the activity writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Returns without waiting, so a locally refused form can be checked at once.
     */
    private LoginActivity signIn(String username, String password, String code) {
        LoginActivity login = start(LoginActivity.class).get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((EditText) login.findViewById(R.id.et_company_code)).setText(code);
        login.findViewById(R.id.btn_signIn).performClick();
        return login;
    }

    @Test
    public void seededUserLogsInAndFirstLoginFillsLocalTables() throws Exception {
        final LoginActivity login = signIn("alice", "alice123", "GTX001");
        idleUntil("home", () -> started(login, HomeActivity.class));

        assertTrue(new SessionManager(app).isLoggedIn());
        // A stored token must be 32 characters long. If nothing were stored, the "null" default
        // would give 4 and the check would fail.
        assertEquals(32, Preferences.readAuthToken(app, "auth_token", "null").length());
        // The jid is written only on this first-login path. The returning-user test expects it to
        // stay null.
        assertEquals("alice@localhost", PreferenceManager.getDefaultSharedPreferences(app).getString("xmpp_jid", null));
        assertTrue(login.isFinishing());

        final HRMSDBHandler db = new HRMSDBHandler(app);
        // Downloads after the first login keep running once home has opened, so all the table
        // counts are waited on together before any field is read.
        idleUntil("first-login downloads", () -> db.getUserProfile().size() == 1 && db.getTrainingHistory().size() == 1
                && db.getEvent().size() == 2 && db.getLeaveTypes().size() == 4 && db.getLeaveHistory().size() == 1
                && db.getTrainingCalendar().size() == 2 && db.getTrainingCourses().size() == 2);
        assertEquals("Njeri", db.getUserProfile().get(0).getLast_name());
        assertEquals(2, db.getDependants().size());
        assertEquals("BCom", db.getQualification().get(0).getShort_name());
        assertEquals("Main hall", db.getEvent().get(0).getVenue());
        assertEquals("Nomination", db.getTrainingHistory().get(0).getRequest_type());
        // Initials are expected to be "AN" here. With the last name blanked, the next test expects
        // just "A".
        assertEquals("AN", Preferences.readInitials(app, "initials", "-"));
        // Signing in is expected to leave at least one device registered on the server.
        assertFalse(HrServer.shared().pushDevices().isEmpty());
    }

    @Test
    public void userWithAnEmptyLastNameLogsInWithOneInitial() throws Exception {
        // Blanks the seeded profile's last name on the shared server before the login reads it.
        HrServer.shared().user("alice").getAsJsonObject("profile").addProperty("last_name", "");
        final LoginActivity login = signIn("alice", "alice123", "GTX001");
        idleUntil("home", () -> started(login, HomeActivity.class));

        final HRMSDBHandler db = new HRMSDBHandler(app);
        idleUntil("profile stored", () -> db.getUserProfile().size() == 1);
        assertEquals("A", Preferences.readInitials(app, "initials", "-"));
    }

    @Test
    public void returningUserOnThisDeviceGoesHomeWithoutFirstLoginSetup() throws Exception {
        // Setting logged_in beforehand takes the returning-user path. The session and token are
        // still set, but no jid is stored.
        Preferences.writeFirstTimeLogin(app, "logged_in", true);
        final LoginActivity login = signIn("brian", "brian123", "GTX001");
        idleUntil("home", () -> started(login, HomeActivity.class));

        assertTrue(new SessionManager(app).isLoggedIn());
        assertEquals(32, Preferences.readAuthToken(app, "auth_token", "null").length());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("xmpp_jid", null));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStaysOnLogin() throws Exception {
        final LoginActivity login = signIn("alice", "wrong", "GTX001");
        // The toast only appears once the server has answered, so its presence is the wait
        // condition.
        idleUntil("server answer", () -> ShadowToast.getLatestToast() != null);

        assertEquals("Invalid username, password or company code.", ShadowToast.getTextOfLatestToast());
        assertFalse(started(login, HomeActivity.class));
        assertFalse(new SessionManager(app).isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldIsRefusedByTheForm() {
        // An empty company code is refused before any request is made. The field carries an error
        // and home never starts, so no wait is needed.
        LoginActivity login = signIn("alice", "alice123", "");

        assertNotNull(((EditText) login.findViewById(R.id.et_company_code)).getError());
        assertFalse(started(login, HomeActivity.class));
    }

    @Test
    public void cancelledPermissionRequestLeavesTheFormStanding() {
        LoginActivity login = start(LoginActivity.class).get();
        // Request code 200 with empty permission and result arrays models a dismissed permission
        // prompt; the activity must stay open.
        login.onRequestPermissionsResult(200, new String[0], new int[0]);

        assertFalse(login.isFinishing());
    }
}
