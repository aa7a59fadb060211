/*
 * Tests the task list screen: an empty state, adding through the add-task screen, opening a task,
 * sorting, searching, and refusing a task with a blank title. Tasks either pass through the
 * add-task screen or are written straight to the local store before the list starts. The static
 * helpers here are shared by the other task test classes. comeBack is the step that lets the list
 * show tasks saved while it was in the background.
 */
package galtenix.org.hrmselfservice.activities.tasks;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.database.dbHelper.TasksDbHelper;
import galtenix.org.hrmselfservice.fragments.SortTasksFragment;
import galtenix.org.hrmselfservice.models.tasks.Projects;
import galtenix.org.hrmselfservice.models.tasks.Tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TasksListActivityTest extends AppTestSupport {

    /** Adds a task through the add-task screen that the list opens; returns that screen. */
    static NewTaskActivity addTask(TasksListActivity list, String title, String description) {
        list.findViewById(R.id.ll_add_task).performClick();
        // The list starts the add-task screen itself. Its started intent is built into a real
        // activity so the form behaves as in use.
        Intent next = shadowOf(list).getNextStartedActivity();
        NewTaskActivity add = Robolectric.buildActivity(NewTaskActivity.class, next).setup().get();
        ((EditText) add.findViewById(R.id.et_task_title)).setText(title);
        ((EditText) add.findViewById(R.id.et_task_description)).setText(description);
        // The screen is returned unchecked. Callers decide whether saving should finish it or
        // leave a field error.
        add.findViewById(R.id.btn_save_task).performClick();
        return add;
    }

    /**
     * Runs the full pause, stop, restart, start and resume sequence, as when the user returns to
     * the screen, so the activity picks up changes made elsewhere.
     */
    static void comeBack(ActivityController<?> controller) {
        controller.pause().stop().restart().start().resume();
    }

    /**
     * Measures and lays out the task RecyclerView so that rows exist before getChildAt is called.
     */
    static RecyclerView rows(TasksListActivity list) {
        RecyclerView rv = list.findViewById(R.id.rv_project_list);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    /**
     * position is an index among the laid-out children, so it works only for rows that fit the
     * 1000 by 2000 layout box.
     */
    static String title(RecyclerView rv, int position) {
        return ((TextView) rv.getChildAt(position).findViewById(R.id.tv_task_title)).getText().toString();
    }

    @Test
    public void addedTaskShowsInTheListAndATapOpensIt() {
        ActivityController<TasksListActivity> controller = start(TasksListActivity.class);
        TasksListActivity list = controller.get();
        // With no tasks stored, the empty-state image is shown. It is hidden once a task is
        // listed.
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_no_tasks).getVisibility());

        NewTaskActivity add = addTask(list, "Prepare payroll report", "November figures");
        assertTrue(add.isFinishing());
        comeBack(controller);

        RecyclerView rv = rows(list);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Prepare payroll report", title(rv, 0));
        assertEquals(View.GONE, list.findViewById(R.id.iv_no_tasks).getVisibility());

        rv.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // A row tap starts the details screen, passing the title and description as TASK_TITLE and
        // TASK_DESCRIPTION extras.
        assertEquals(TaskDescriptionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Prepare payroll report", open.getStringExtra("TASK_TITLE"));
        assertEquals("November figures", open.getStringExtra("TASK_DESCRIPTION"));
    }

    /**
     * Builds a Tasks model directly, for writing into the local store without going through any
     * screen.
     */
    static Tasks task(long id, String title, String description, String by, String createdAt, String due, Projects project) {
        Tasks task = new Tasks();
        task.setTaskID(id);
        task.setTaskTitle(title);
        task.setTaskDescription(description);
        task.setTaskDetailCreatedBy(by);
        task.setTaskCreatedAt(createdAt);
        task.setTaskEndDate(due);
        task.setProjects(project);
        return task;
    }

    @Test
    public void sortReordersAndSearchNarrowsTheList() {
        TasksDbHelper store = new TasksDbHelper(RuntimeEnvironment.getApplication());
        store.addTaskDetail(task(1, "Book venue", "Team offsite", "Alice Njeri", "2026-12-01 10:00:00", "Dec 05, 2026", new Projects()));
        store.addTaskDetail(task(2, "Review contracts", null, "Brian Otieno", "2026-12-01 11:00:00", "Dec 28, 2026", new Projects()));
        TasksListActivity list = start(TasksListActivity.class).get();
        // By default the newest task comes first: Review contracts, created at 11:00, comes before
        // Book venue at 10:00.
        assertEquals("Review contracts", title(rows(list), 0));

        list.findViewById(R.id.ll_sort_tasks).performClick();
        shadowOf(getMainLooper()).idle();
        // After idling, the sort fragment is the first fragment the activity holds.
        SortTasksFragment sort = (SortTasksFragment) list.getSupportFragmentManager().getFragments().get(0);
        ListView keys = sort.getView().findViewById(R.id.lv_sort_tasks);
        // Choosing the second key labels the list "Due Date". Dec 05 then sorts before Dec 28,
        // which reverses the default order.
        keys.performItemClick(null, 1, 1);
        assertEquals("Due Date", ((TextView) list.findViewById(R.id.tv_filter_data)).getText().toString());
        assertEquals("Book venue", title(rows(list), 0));
        assertEquals("Review contracts", title(rows(list), 1));

        Toolbar toolbar = list.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("brian", false);
        assertEquals(1, rows(list).getAdapter().getItemCount());
        assertEquals("Review contracts", title(rows(list), 0));
    }

    @Test
    public void aTaskWithoutTitleIsRefused() {
        ActivityController<TasksListActivity> controller = start(TasksListActivity.class);
        // A title of only spaces counts as empty and gets "Required.".
        NewTaskActivity add = addTask(controller.get(), "  ", "no title");
        assertEquals("Required.", ((EditText) add.findViewById(R.id.et_task_title)).getError().toString());
        assertTrue(!add.isFinishing());
        comeBack(controller);
        // The refused form stored nothing, so the restarted list is still empty.
        assertEquals(0, rows(controller.get()).getAdapter().getItemCount());
    }
}
