/*
 * Signs in, waits until first login has stored exactly one profile row, then opens the service
 * record from the profile tab. The test checks that every field shown matches the test user's
 * record. Finally it checks the profile table still has one row, so showing the record stored no
 * extra copy.
 */
package galtenix.org.hrmselfservice.activities.service_record;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.profile.ProfileTestSupport;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServiceRecordActivityTest extends ProfileTestSupport {

    @Test
    public void showsTheServiceRecordFromTheProfileWithoutStoringAnotherProfileRow() throws Exception {
        signIn("alice", "alice123");
        final HRMSDBHandler db = new HRMSDBHandler(RuntimeEnvironment.getApplication());
        // Waiting for exactly one row first gives the final size check a settled baseline to
        // compare against.
        idleUntil("first-login profile", () -> db.getUserProfile().size() == 1);

        final ServiceRecordActivity record = openFromProfileTab(R.id.cv_service_record, ServiceRecordActivity.class).get();
        idleUntil("the record", () -> "Finance".equals(text(record, R.id.tv_department)));

        assertEquals("Full time", text(record, R.id.tv_nature_of_employment));
        assertEquals("2015-02-01", text(record, R.id.tv_date_of_join));
        assertEquals("Accountant", text(record, R.id.tv_joining_position));
        assertEquals("Senior Accountant", text(record, R.id.tv_current_position));
        assertEquals("B", text(record, R.id.tv_grade));
        assertEquals("2050-04-12", text(record, R.id.tv_date_of_retirement));
        assertEquals(1, db.getUserProfile().size());
    }

    /**
     * Reads the current text of a TextView by id as a plain String.
     */
    private static String text(ServiceRecordActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
