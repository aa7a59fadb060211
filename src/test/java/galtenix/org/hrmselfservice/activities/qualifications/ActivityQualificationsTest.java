/*
 * Robolectric tests that sign in as a test user, open the qualifications list from the profile
 * tab, and drive its add and edit forms. Each test calls openList first, because it sets the
 * controller and rows fields that rowOf and the later resume steps depend on. After a form
 * finishes, the list controller is paused and resumed, and the test waits for the changed row.
 * Refusals from the server are expected as dialog messages while the form stays open.
 */
package galtenix.org.hrmselfservice.activities.qualifications;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.profile.ProfileTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityQualificationsTest extends ProfileTestSupport {

    /**
     * Set by openList and reused within one test: the controller lets the list be paused and
     * resumed, and rows is searched by rowOf.
     */
    private ActivityController<ActivityQualifications> controller;
    private RecyclerView rows;

    private ActivityQualifications openList(String shown) throws Exception {
        signIn("alice", "alice123");
        controller = openFromProfileTab(R.id.cv_my_qualifications, ActivityQualifications.class);
        rows = controller.get().findViewById(R.id.rv_qualifications);
        // The list fills in only after loading, so the test waits until some row shows the
        // expected text before returning the activity.
        idleUntil("the list", () -> texts(rows).contains(shown));
        return controller.get();
    }

    /**
     * Only the RecyclerView's currently attached children are scanned. A match is the first child
     * whose texts contain the string. If none matches, the test fails with an AssertionError
     * naming the text.
     */
    private View rowOf(String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void addingSendsTheChosenQualificationAndTheListShowsIt() throws Exception {
        ActivityQualifications list = openList("Bachelor of Commerce");
        // Tapping the row chooses the qualification that the add form then sends. The refusal test
        // skips this tap and gets "Choose which qualification to add." instead.
        rowOf("Bachelor of Commerce").performClick();
        list.findViewById(R.id.fab).performClick();

        final AddQualificationActivity add = next(list, AddQualificationActivity.class);
        type(add, R.id.et_institute, "Strathmore Business School");
        type(add, R.id.et_year, "2019");
        type(add, R.id.et_grade, "Distinction");
        add.findViewById(R.id.fb_add_qualification).performClick();
        idleUntil("saved", add::isFinishing);
        assertEquals("Qulification add successful", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the list is the step the test relies on to show the saved row. The
        // row is then checked to hold the chosen qualification, year and grade together.
        controller.pause().resume();
        idleUntil("the new qualification", () -> texts(rows).contains("Strathmore Business School"));
        View added = rowOf("Strathmore Business School");
        assertTrue(texts(added).contains("Bachelor of Commerce"));
        assertTrue(texts(added).contains("2019"));
        assertTrue(texts(added).contains("Distinction"));
    }

    @Test
    public void editingTheChosenRowChangesItInTheList() throws Exception {
        ActivityQualifications list = openList("School of Business");
        rowOf("School of Business").findViewById(R.id.iv_edit_qulification).performClick();

        final EditQulificationActivity edit = next(list, EditQulificationActivity.class);
        // The edit form arrives prefilled from the tapped row, here with its year 2012. Only the
        // grade is changed.
        assertEquals("2012", ((android.widget.EditText) edit.findViewById(R.id.et_year)).getText().toString());
        type(edit, R.id.et_grade, "First Class Honours");
        edit.findViewById(R.id.fb_edit_qualification).performClick();
        idleUntil("saved", edit::isFinishing);

        controller.pause().resume();
        idleUntil("the change", () -> texts(rows).contains("First Class Honours"));
        assertTrue(texts(rowOf("First Class Honours")).contains("School of Business"));
    }

    @Test
    public void serverRefusalsAreShownWithoutClosingTheForm() throws Exception {
        ActivityQualifications list = openList("Bachelor of Commerce");
        list.findViewById(R.id.fab).performClick();
        final AddQualificationActivity add = next(list, AddQualificationActivity.class);
        type(add, R.id.et_institute, "Moi University");
        type(add, R.id.et_year, "2020");
        add.findViewById(R.id.fb_add_qualification).performClick();
        // No qualification row was tapped, so the server refuses the add. The form must stay open.
        idleUntil("refusal of the add", () -> dialogMessage() != null);
        assertEquals("Choose which qualification to add.", dialogMessage());
        assertFalse(add.isFinishing());

        // The same list is reused. Editing with a non-numeric year such as "last year" is refused
        // with a hint showing the expected form.
        rowOf("Bachelor of Commerce").findViewById(R.id.iv_edit_qulification).performClick();
        final EditQulificationActivity edit = next(list, EditQulificationActivity.class);
        type(edit, R.id.et_year, "last year");
        edit.findViewById(R.id.fb_edit_qualification).performClick();
        idleUntil("refusal of the edit", () -> "Enter the year of passing, such as 2012.".equals(dialogMessage()));
        assertFalse(edit.isFinishing());
    }
}
