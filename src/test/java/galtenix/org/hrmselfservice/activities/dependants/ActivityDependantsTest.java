/*
 * Exercises the dependants screens end to end under Robolectric, signing in through the shared
 * profile helpers and opening the list from the profile tab. The first test waits for cached
 * dependants, reads the list rows, adds a dependant through the form and checks the new row after
 * the list screen resumes. The second submits a form with only a relation filled in and expects
 * the server's refusal in a dialog while the form stays open.
 */
package galtenix.org.hrmselfservice.activities.dependants;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.profile.ProfileTestSupport;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityDependantsTest extends ProfileTestSupport {

    @Test
    public void listShowsDependantsAndAnAddedOneAppearsAfterSaving() throws Exception {
        signIn("alice", "alice123");
        final HRMSDBHandler db = new HRMSDBHandler(RuntimeEnvironment.getApplication());
        // Waits until at least two dependants are in the local database, so the list that opens
        // next has rows to show.
        idleUntil("cached dependants", () -> db.getDependants().size() >= 2);

        ActivityController<ActivityDependants> controller = openFromProfileTab(R.id.cv_dependants, ActivityDependants.class);
        final ActivityDependants list = controller.get();
        final RecyclerView rows = list.findViewById(R.id.rv_dependants);
        idleUntil("the list", () -> texts(rows).contains("Grace Njeri"));
        assertTrue(texts(rows).contains("Daughter"));

        // The floating button starts the add form, which next() picks up as the activity the list
        // launched.
        list.findViewById(R.id.fab).performClick();
        final AddDependentsActivity add = next(list, AddDependentsActivity.class);
        type(add, R.id.et_first_name1, "Peter");
        type(add, R.id.et_middle_name1, "M");
        type(add, R.id.et_last_name1, "Otieno");
        type(add, R.id.et_relation, "Son");
        type(add, R.id.et_gender, "Male");
        type(add, R.id.et_dob, "2019-05-01");
        add.findViewById(R.id.fb_add_dependant).performClick();
        // The form finishing is the sign that the save went through.
        idleUntil("saved", add::isFinishing);
        assertEquals("Dependants add successful", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming stands for coming back from the finished form; the test expects the
        // list to show the new row after that, without a fresh activity.
        controller.pause().resume();
        // The row joins the three typed name fields with spaces: "Peter", "M" and "Otieno" give
        // "Peter M Otieno".
        idleUntil("the new dependant", () -> texts(rows).contains("Peter M Otieno"));
        assertTrue(texts(rows).contains("Son"));
        assertTrue(texts(rows).contains("2019-05-01"));
    }

    @Test
    public void serverRefusalOfAnUnnamedDependantIsShownAndTheFormStays() throws Exception {
        signIn("brian", "brian123");
        ActivityDependants list = openFromProfileTab(R.id.cv_dependants, ActivityDependants.class).get();
        list.findViewById(R.id.fab).performClick();
        final AddDependentsActivity add = next(list, AddDependentsActivity.class);
        type(add, R.id.et_relation, "Son");
        add.findViewById(R.id.fb_add_dependant).performClick();

        // The refusal comes back asynchronously, so the test waits for any dialog message before
        // checking its text.
        idleUntil("refusal", () -> dialogMessage() != null);
        assertEquals("First and last name are required.", dialogMessage());
        // The form must still be open, so the user can correct the fields and send again.
        assertFalse(add.isFinishing());
    }
}
