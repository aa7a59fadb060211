/*
 * Tests the quick-add sheet and the participant picker of the new-task screen, and the team
 * screen. Dialogs are found by fragment tag after idling the main looper. Quick-added tasks are
 * saved without a save button; they reach the task list once comeBack restarts it.
 */
package galtenix.org.hrmselfservice.activities.tasks;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.R;

import static android.os.Looper.getMainLooper;
import static galtenix.org.hrmselfservice.activities.tasks.ProjectsTest.laidOut;
import static galtenix.org.hrmselfservice.activities.tasks.ProjectsTest.text;
import static galtenix.org.hrmselfservice.activities.tasks.TasksListActivityTest.comeBack;
import static galtenix.org.hrmselfservice.activities.tasks.TasksListActivityTest.rows;
import static galtenix.org.hrmselfservice.activities.tasks.TasksListActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickAddAndTeamTest extends AppTestSupport {

    @Test
    public void quickAddedTasksReachTheTaskListAndAnEmptyOneIsRefused() {
        ActivityController<TasksListActivity> controller = start(TasksListActivity.class);
        TasksListActivity list = controller.get();
        list.findViewById(R.id.ll_add_task).performClick();
        NewTaskActivity add = Robolectric.buildActivity(NewTaskActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.btn_quick_add).performClick();
        shadowOf(getMainLooper()).idle();
        // The sheet is a dialog fragment tagged quick_add. Its views are read from its dialog, not
        // from the activity.
        DialogFragment sheet = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("quick_add");
        EditText field = sheet.getDialog().findViewById(R.id.tv_add_task);

        // Pressing the keyboard's next action on an empty field shows a toast and adds no item.
        // The preview count of two later confirms this.
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals("Can't add empty task detail", ShadowToast.getTextOfLatestToast());
        field.setText("Call the bank");
        // Each next action turns the typed text into one preview item; two presses give two items,
        // in the order typed.
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        field.setText("Sign leave forms");
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        RecyclerView preview = laidOut(sheet.getDialog().findViewById(R.id.rv_add_task_item));
        assertEquals(2, preview.getAdapter().getItemCount());
        assertEquals("Call the bank", text(preview.getChildAt(0), R.id.tv_new_task));

        // After the restart, both quick-added tasks are in the list. Titles are compared as a set,
        // so the test does not depend on their order.
        comeBack(controller);
        RecyclerView tasks = rows(list);
        assertEquals(2, tasks.getAdapter().getItemCount());
        assertEquals(new HashSet<>(Arrays.asList("Call the bank", "Sign leave forms")),
                new HashSet<>(Arrays.asList(title(tasks, 0), title(tasks, 1))));
    }

    @Test
    public void participantSearchWidensAgainAndThePickJoinsTheTask() throws Exception {
        TasksListActivity list = start(TasksListActivity.class).get();
        list.findViewById(R.id.ll_add_task).performClick();
        NewTaskActivity add = Robolectric.buildActivity(NewTaskActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.ll_add_participants).performClick();
        shadowOf(getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("participants");
        EditText search = picker.getDialog().findViewById(R.id.search_filter);
        final RecyclerView team = picker.getDialog().findViewById(R.id.rv_team);
        // "dana" narrows the team to one member. Changing to "an" widens the list to two, so the
        // filter is applied again to the whole team rather than to the previous matches.
        search.setText("dana");
        idleUntil("one match", () -> team.getAdapter().getItemCount() == 1);
        search.setText("an");
        idleUntil("wider matches", () -> team.getAdapter().getItemCount() == 2);
        // Tapping the first match adds Dana Brooks to the task's participants, and only her.
        laidOut(team).getChildAt(0).performClick();
        RecyclerView participants = laidOut(add.findViewById(R.id.rv_task_participants));
        assertEquals(1, participants.getAdapter().getItemCount());
        assertEquals("Dana Brooks", text(participants.getChildAt(0), R.id.tv_team_member_name));
    }

    @Test
    public void teamScreenListsTheTeam() {
        TeamActivity team = start(TeamActivity.class).get();
        RecyclerView members = laidOut(team.findViewById(R.id.rv_team));
        // The team screen lists five members, with Alex Rivers first.
        assertEquals(5, members.getAdapter().getItemCount());
        assertEquals("Alex Rivers", text(members.getChildAt(0), R.id.tv_team_member_name));
    }
}
