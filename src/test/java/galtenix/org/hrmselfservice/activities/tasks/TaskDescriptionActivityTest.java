/*
 * Checks that a task's details screen stores a comment, a due date and completion for the task
 * that was opened. Two tasks are put in the local store and the first list row is opened through
 * its intent. After the checks, the list and the store both show the changes for that task only.
 * Reopening each task from its own intent shows its comments are kept per task.
 */
package galtenix.org.hrmselfservice.activities.tasks;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.database.dbHelper.TasksDbHelper;
import galtenix.org.hrmselfservice.models.tasks.Projects;
import galtenix.org.hrmselfservice.models.tasks.Tasks;

import static galtenix.org.hrmselfservice.activities.tasks.TasksListActivityTest.comeBack;
import static galtenix.org.hrmselfservice.activities.tasks.TasksListActivityTest.rows;
import static galtenix.org.hrmselfservice.activities.tasks.TasksListActivityTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskDescriptionActivityTest extends AppTestSupport {

    /**
     * Lays out the comments list before it is read, because getChildAt returns rows only after
     * measure and layout.
     */
    private static RecyclerView comments(TaskDescriptionActivity details) {
        RecyclerView rv = details.findViewById(R.id.rv_tasks_comments);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    @Test
    public void commentDueDateAndCompletionAreStoredForTheTaskOpened() throws Exception {
        TasksDbHelper store = new TasksDbHelper(RuntimeEnvironment.getApplication());
        // Task 7 is created at 10:00 and task 8 at 09:00. The list puts the newer one first, so
        // row 0 opens Renew licences with its description.
        store.addTaskDetail(task(7, "Renew licences", "Software licences", "Alice Njeri", "2026-12-01 10:00:00", "No due date", new Projects()));
        store.addTaskDetail(task(8, "Order chairs", null, "Alice Njeri", "2026-12-01 09:00:00", "No due date", new Projects()));
        ActivityController<TasksListActivity> listController = start(TasksListActivity.class);
        TasksListActivity list = listController.get();
        rows(list).getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();

        final TaskDescriptionActivity details = Robolectric.buildActivity(TaskDescriptionActivity.class, open).setup().get();
        assertEquals("Software licences", ((TextView) details.findViewById(R.id.tvTaskDescription)).getText().toString());
        ((EditText) details.findViewById(R.id.emojiEditText)).setText("Quote received");
        // Sending adds the typed text as a comment row at once, without reopening the screen.
        details.findViewById(R.id.ivSend).performClick();
        assertEquals(1, comments(details).getAdapter().getItemCount());
        assertEquals("Quote received", ((TextView) comments(details).getChildAt(0).findViewById(R.id.tv_comment_name)).getText().toString());

        details.findViewById(R.id.ll_due_date_calendar).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 0 with day 15 is shown as "Jan 15, 2030".
        picker.updateDate(2030, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Jan 15, 2030", ((TextView) details.findViewById(R.id.tv_task_due_date)).getText().toString());

        // Marking the task complete asks for confirmation. Pressing the positive button stores
        // completion and finishes the screen.
        details.findViewById(R.id.fb_add_task_description).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(details.isFinishing());

        comeBack(listController);
        assertEquals("Jan 15, 2030", ((TextView) rows(list).getChildAt(0).findViewById(R.id.tv_task_due_date)).getText().toString());
        // Reading newest first puts task 7 at index 0 and task 8 at index 1. Only the opened task
        // 7 is completed.
        Tasks stored = (Tasks) store.readTasks("CREATED_AT", "DESC").get(0);
        assertTrue(stored.isCompleted());
        assertTrue(!((Tasks) store.readTasks("CREATED_AT", "DESC").get(1)).isCompleted());

        // The comment is kept with this task only.
        final TaskDescriptionActivity again = Robolectric.buildActivity(TaskDescriptionActivity.class, open).setup().get();
        // The same intent reopens task 7 and shows its one stored comment. Row 1 opens task 8,
        // which shows none.
        idleUntil("stored comment", () -> comments(again).getAdapter().getItemCount() == 1);
        rows(list).getChildAt(1).performClick();
        final TaskDescriptionActivity other = Robolectric.buildActivity(TaskDescriptionActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        idleUntil("no comments", () -> comments(other).getAdapter().getItemCount() == 0);
    }
}
