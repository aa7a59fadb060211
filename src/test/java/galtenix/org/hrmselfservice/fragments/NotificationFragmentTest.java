/*
 * Checks the notification tab after alice signs in. The test logs in and waits until the downloads
 * land in the local database. It then puts the notification fragment into a fresh home screen,
 * lays out its list and reads the rows. Finally it opens the "view all" dialog and checks the same
 * four items there.
 */
package galtenix.org.hrmselfservice.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.home.HomeActivity;
import galtenix.org.hrmselfservice.activities.login.LoginActivity;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.notifications.NotificationsDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest extends AppTestSupport {

    /**
     * Reads the text of view id inside the row-th child. getChildAt only returns rows the
     * RecyclerView has already laid out, so callers must measure and lay out the list first.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void notificationsShowTheSignedInUsersLeaveAndTheEventsAndViewAllListsThem() throws Exception {
        final LoginActivity login = start(LoginActivity.class).get();
        ((EditText) login.findViewById(R.id.et_username)).setText("alice");
        ((EditText) login.findViewById(R.id.et_password)).setText("alice123");
        ((EditText) login.findViewById(R.id.et_company_code)).setText("GTX001");
        login.findViewById(R.id.btn_signIn).performClick();
        final HRMSDBHandler db = new HRMSDBHandler(RuntimeEnvironment.getApplication());
        // Waits until one leave record, two events and one profile row are stored, so the fragment
        // built below reads complete data.
        idleUntil("first-login downloads", () -> db.getLeaveHistory().size() == 1 && db.getEvent().size() == 2
                && db.getUserProfile().size() == 1);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist before the looper is
        // idled and the list is looked up.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, NotificationFragment.newInstance(0, "Notification")).commitNow();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.rv_notifications);
        // Without measure and layout the RecyclerView creates no child views, and text() would get
        // null rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        // Row 0 is the welcome card, row 1 is alice's leave with her name, and row 3 is an event
        // title.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Welcome Alice Njeri", text(list, 0, R.id.tv_welcome_header));
        assertEquals("Annual Leave from 2026-03-16 to 2026-03-20", text(list, 1, R.id.tv_heterogeneous_leave_emp_content));
        assertEquals("Alice Njeri", text(list, 1, R.id.tv_heterogeneous_leave_emp_name));
        assertEquals("End of year party", text(list, 3, R.id.tv_heterogeneous_task_name));

        home.findViewById(R.id.btn_view_all).performClick();
        // The dialog's list is the first ListView found under the decor view of the most recently
        // shown dialog.
        ListView all = firstIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(4, all.getAdapter().getCount());
        // Item 2 of the dialog adapter is a NotificationsDialog whose message is the event venue.
        assertEquals("Main hall", ((NotificationsDialog) all.getAdapter().getItem(2)).getMessage());
    }
}
