/*
 * Tests for projects in the tasks area: creating local projects, picking server-sent projects for
 * a new task, listing a project's tasks, and handling a refused project request. Screens are
 * reached by clicking, then taking the intent the previous activity started and building the next
 * activity from it with Robolectric. laidOut and text are static, so other task test classes reuse
 * them.
 */
package galtenix.org.hrmselfservice.activities.tasks;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.database.dbHelper.TasksDbHelper;
import galtenix.org.hrmselfservice.models.tasks.Projects;
import galtenix.org.hrmselfservice.models.tasks.Tasks;
import hrserver.HrServer;
import hrserver.TasksEndpoints;

import static android.os.Looper.getMainLooper;
import static galtenix.org.hrmselfservice.activities.tasks.TasksListActivityTest.comeBack;
import static galtenix.org.hrmselfservice.activities.tasks.TasksListActivityTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProjectsTest extends AppTestSupport {

    /**
     * A RecyclerView creates no child views until it is measured and laid out. A fixed 1000 by
     * 2000 box makes rows available through getChildAt.
     */
    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The new-project menu item on the task list starts the projects list. That started intent is
     * then run through setup to create, start and resume the activity.
     */
    private static ActivityController<ProjectsListActivity> openProjects(TasksListActivity list) {
        shadowOf(list).clickMenuItem(R.id.action_new_project);
        return Robolectric.buildActivity(ProjectsListActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    /**
     * Fills and submits the new-project form reached from the projects list's button. The form is
     * returned so the caller can check field errors or whether it finished.
     */
    private static NewProjectActivity create(ProjectsListActivity projects, String title, String description) {
        projects.findViewById(R.id.fab_add_project).performClick();
        NewProjectActivity form = Robolectric.buildActivity(NewProjectActivity.class,
                shadowOf(projects).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.editTextProjectTitle)).setText(title);
        ((EditText) form.findViewById(R.id.editTextProjectDescription)).setText(description);
        form.findViewById(R.id.btnCreateProject).performClick();
        return form;
    }

    @Test
    public void everyProjectCreatedIsListedAndEmptyFieldsAreRefused() throws Exception {
        final ActivityController<ProjectsListActivity> controller = openProjects(start(TasksListActivity.class).get());
        // With both fields empty, each field gets the error "Required." and the form stays open.
        NewProjectActivity refused = create(controller.get(), "", "");
        assertEquals("Required.", ((EditText) refused.findViewById(R.id.editTextProjectTitle)).getError().toString());
        assertEquals("Required.", ((EditText) refused.findViewById(R.id.editTextProjectDescription)).getError().toString());
        assertFalse(refused.isFinishing());

        assertTrue(create(controller.get(), "Intranet", "New staff portal").isFinishing());
        assertTrue(create(controller.get(), "Recruitment", "Hire two analysts").isFinishing());
        // comeBack takes the list through the full stop-and-restart lifecycle so it shows the
        // projects saved meanwhile.
        comeBack(controller);
        final RecyclerView rv = controller.get().findViewById(R.id.rv_projects);
        // A count of exactly two shows that the refused attempt stored nothing. The order then
        // matches creation order: Intranet first, Recruitment's description second.
        idleUntil("two projects", () -> laidOut(rv).getAdapter().getItemCount() == 2);
        assertEquals("Intranet", text(rv.getChildAt(0), R.id.tv_project_title));
        assertEquals("Hire two analysts", text(rv.getChildAt(1), R.id.tv_project_description));
    }

    /**
     * Opens the select_project dialog and waits for three server projects. It checks that each
     * initials circle has its own colour, then taps the row at position.
     */
    private static void pickServerProject(NewTaskActivity add, int position) throws Exception {
        add.findViewById(R.id.ll_select_project).performClick();
        // Idling the main looper lets the dialog fragment transaction run, so findFragmentByTag
        // can find it.
        shadowOf(getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("select_project");
        final RecyclerView serverProjects = dialog.getDialog().findViewById(R.id.rv_projects);
        idleUntil("server projects", () -> serverProjects.getAdapter() != null && serverProjects.getAdapter().getItemCount() == 3);
        String[] colours = {"#1E88E5", "#43A047", "#E53935"};   // each project's own, from the server
        for (int i = 0; i < colours.length; i++) {
            GradientDrawable circle = (GradientDrawable) laidOut(serverProjects).getChildAt(i).findViewById(R.id.tvInitials).getBackground();
            // The circle's fill is a ColorStateList, so its default colour is compared with the
            // parsed hex value.
            assertEquals(Color.parseColor(colours[i]), circle.getColor().getDefaultColor());
        }
        laidOut(serverProjects).getChildAt(position).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aTaskGivenAServerProjectIsListedUnderThatProject() throws Exception {
        TasksListActivity list = start(TasksListActivity.class).get();
        list.findViewById(R.id.ll_add_task).performClick();
        NewTaskActivity add = Robolectric.buildActivity(NewTaskActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        pickServerProject(add, 0);
        assertEquals("Payroll migration", ((TextView) add.findViewById(R.id.tv_task_project)).getText().toString());
        // Picking again replaces the first choice; the form shows only the latest project.
        pickServerProject(add, 1);
        assertEquals("Office move", ((TextView) add.findViewById(R.id.tv_task_project)).getText().toString());
        ((EditText) add.findViewById(R.id.et_task_title)).setText("Book movers");
        add.findViewById(R.id.btn_save_task).performClick();

        // A completed task is written straight to the local store under project ID 102. The
        // project card's intent carries the same ID, so the project screen shows one open and one
        // completed task.
        Projects officeMove = new Projects();
        officeMove.setProjectID(102);
        Tasks done = task(9, "Pack archives", null, "Alice Njeri", "2026-12-01 09:00:00", "No due date", officeMove);
        done.setCompleted(true);
        new TasksDbHelper(RuntimeEnvironment.getApplication()).addTaskDetail(done);

        ProjectsListActivity projects = openProjects(list).get();
        final RecyclerView cards = projects.findViewById(R.id.rv_projects);
        // One card is shown per server project, three in all. Position 1 is Office move, matching
        // the second project picked above.
        idleUntil("project cards", () -> laidOut(cards).getAdapter().getItemCount() == 3);
        assertEquals("Office move", text(cards.getChildAt(1), R.id.tv_project_title));
        cards.getChildAt(1).findViewById(R.id.ll_task_container).performClick();
        Intent open = shadowOf(projects).getNextStartedActivity();
        assertEquals("Office move", open.getStringExtra("Category"));
        // The card tap passes the project name as "Category" and its ID as "ProjectId". A missing
        // ID would read as the default 0.
        assertEquals(102L, open.getLongExtra("ProjectId", 0));

        ProjectTasksActivity projectTasks = Robolectric.buildActivity(ProjectTasksActivity.class, open).setup().get();
        RecyclerView openTasks = laidOut(projectTasks.findViewById(R.id.rv_project_tasks));
        // The open list holds only the task saved through the form. The completed list holds only
        // the task stored directly.
        assertEquals(1, openTasks.getAdapter().getItemCount());
        assertEquals("Book movers", text(openTasks.getChildAt(0), R.id.tv_task_title));
        RecyclerView doneTasks = laidOut(projectTasks.findViewById(R.id.recycler_view_task_details));
        assertEquals(1, doneTasks.getAdapter().getItemCount());
        assertEquals("Pack archives", text(doneTasks.getChildAt(0), R.id.tv_task_title));
    }

    @Test
    public void aRefusedProjectListStopsLoadingAndSaysSo() throws Exception {
        // Closing the tasks area on the shared test server makes it refuse the project request.
        // The finally block reopens it so later tests see a working server.
        HrServer.shared().area(TasksEndpoints.class).setOpen(false);
        try {
            TasksListActivity list = start(TasksListActivity.class).get();
            list.findViewById(R.id.ll_add_task).performClick();
            NewTaskActivity add = Robolectric.buildActivity(NewTaskActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            add.findViewById(R.id.ll_select_project).performClick();
            idleUntil("refusal", () -> "Unable to fetch data".equals(ShadowToast.getTextOfLatestToast()));
            DialogFragment dialog = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("select_project");
            // After the refusal, the progress bar is hidden and no adapter is set, so the dialog
            // neither keeps loading nor shows stale rows.
            assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.projects_progress_bar).getVisibility());
            assertNull(((RecyclerView) dialog.getDialog().findViewById(R.id.rv_projects)).getAdapter());
        } finally {
            HrServer.shared().area(TasksEndpoints.class).setOpen(true);
        }
    }
}
