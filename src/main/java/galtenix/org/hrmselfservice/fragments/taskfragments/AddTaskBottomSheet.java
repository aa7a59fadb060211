/*
 * A bottom sheet for typing tasks quickly into the local task database and previewing every stored
 * task. onCreate opens TasksDatabase and loads all tasks, and setupDialog expands the sheet,
 * brings up the keyboard and connects the text field, the delete-all icon and the list's row taps.
 * Each change writes to the database first and then calls fetchTaskDetails, which reads everything
 * again and rebuilds the adapter. The helper opened in onCreate is closed in onDestroy, so every
 * database call must come between those two.
 */
package galtenix.org.hrmselfservice.fragments.taskfragments;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.adapters.tasks.TaskPreviewRecyclerAdapter;
import galtenix.org.hrmselfservice.database.TasksDatabase;
import galtenix.org.hrmselfservice.models.tasks.Projects;
import galtenix.org.hrmselfservice.models.tasks.Tasks;
import galtenix.org.hrmselfservice.utils.ShowToast;

public class AddTaskBottomSheet extends BottomSheetDialogFragment implements AdapterView.OnItemClickListener {
    private ImageView ivAddNewTaskMember, ivDeleteAll, ivAttachFile;
    private TextView tvInitials;
    private EditText etAddTask;
    private RecyclerView mTaskRecyclerView;
    private TaskPreviewRecyclerAdapter taskPreviewAdapter;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Replaced with a fresh list from the database on every fetch; the current adapter holds
     * whichever list was last read.
     */
    List<Tasks> taskDetailsList = new ArrayList<>();
    private Button btnAddTask;
    private SQLiteDatabase db;
    private TasksDatabase taskDetailsDB;

    public AddTaskBottomSheet() {
    }

    /**
     * Returns a new instance without arguments.
     */
    public static AddTaskBottomSheet newInstance(String param1) {
        AddTaskBottomSheet fragment = new AddTaskBottomSheet();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before the dialog view exists, so the task list is loaded by the time setupDialog
        // runs. It stays open until onDestroy.
        taskDetailsDB = new TasksDatabase(getContext());
        db = taskDetailsDB.getReadableDatabase();
        taskDetailsList = taskDetailsDB.getAllTasks();
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Set the content view to the custom layout which was created before
        View view = View.inflate(getContext(), R.layout.add_task_dialog_fragment, null);
        // A tap outside leaves the sheet open.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        // Get the parent of the content view inside the dialog's CoordinatorLayout
        View bottomSheet = (View) view.getParent();

        // Get the parent's LayoutParams and the behavior attached to it
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams()).getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            // Set the callback for the bottom sheet behavior
            BottomSheetBehavior castBottomSheetBehavior = (BottomSheetBehavior) behavior;
            castBottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
            // The sheet opens fully expanded and, once not hideable, cannot be dragged to the
            // hidden state.
            castBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            castBottomSheetBehavior.setHideable(false);
        }

        // Changes the host activity's window, not the dialog's. The callback sets it back to
        // always hidden when the sheet reaches the hidden state.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        etAddTask = view.findViewById(R.id.tv_add_task);

        etAddTask.requestFocus();
        // The 200 ms delay lets the field attach and take focus first; a showSoftInput call on a
        // view that is not yet ready can be ignored.
        etAddTask.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etAddTask, 0);
            }
        }, 200);

        // Get the widget references from the layout
        tvInitials = view.findViewById(R.id.tvInitials);
        // circle_bg must inflate to a GradientDrawable, or the cast on the next line throws
        // ClassCastException.
        tvInitials.setBackgroundResource(R.drawable.circle_bg);
        GradientDrawable circleColor = (GradientDrawable) tvInitials.getBackground();
        circleColor.setColor(Color.RED);
        // The stroke width is in pixels and matches the fill colour, so the circle shows no
        // visible border.
        circleColor.setStroke(5, Color.RED);
        mTaskRecyclerView = view.findViewById(R.id.rv_add_task_item);
        mTaskRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
        mTaskRecyclerView.setHasFixedSize(true);

        btnAddTask = view.findViewById(R.id.btn_add_new_task);
        btnAddTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        ivDeleteAll = view.findViewById(R.id.iv_delete_all_tasks);

        ivDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the table is emptied, the fetch reads an empty list and the preview
                // clears.
                taskDetailsDB.deleteAll();
                fetchTaskDetails();
                Log.e("Delete", "files deleted");
            }
        });

        etAddTask.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
                // Only the Next action saves a task. Returning true consumes it, so focus does not
                // move on, and any other action falls back to the default handling by returning
                // false.
                if (id == EditorInfo.IME_ACTION_NEXT) {
                    finishEvent();
                    return true;
                }
                return false;
            }
        });

        fetchTaskDetails();
    }

    /**
     * Builds a new adapter on each call and passes this fragment as its row-click listener. It
     * then scrolls to the last row: with 3 tasks that is position 2, and with none the position
     * passed is -1.
     */
    public void fetchTaskDetails() {
        taskDetailsList = taskDetailsDB.getAllTasks();
        taskPreviewAdapter = new TaskPreviewRecyclerAdapter(taskDetailsList, this, getContext());
        taskPreviewAdapter.notifyDataSetChanged();
        mTaskRecyclerView.setAdapter(taskPreviewAdapter);
        mTaskRecyclerView.scrollToPosition(taskDetailsList.size() - 1);
    }

    public void finishEvent() {
        // Only a completely empty field is rejected; text made only of spaces is saved as typed.
        if (!etAddTask.getText().toString().equals("")) {
            String newTask = etAddTask.getText().toString();
            Tasks taskDetails = new Tasks();
            taskDetails.setTaskTitle(newTask);
            // The ID is the current time in milliseconds. onItemClick later deletes by this value
            // as a string, so two tasks added in the same millisecond would share an ID.
            taskDetails.setTaskID(System.currentTimeMillis());
            // A new, empty Projects object is attached to each quick-added task.
            taskDetails.setProjects(new Projects());
            taskDetailsDB.addTaskDetail(taskDetails);
            taskDetailsList = taskDetailsDB.getAllTasks();
            fetchTaskDetails();
            // Clearing the field lets the next task be typed straight away.
            etAddTask.setText("");
        } else {
            ShowToast.showMessage("Can't add empty task detail", getContext());
        }
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Only the hidden state is acted on; the other states leave the sheet and keyboard as
            // they are.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                // Always hide the soft keyboard
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Dismiss the dialog
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing here ends every database call; nothing in this fragment may reach taskDetailsDB
        // after onDestroy.
        taskDetailsDB.close();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The task is read before removeItem shifts the positions. The row is deleted from the
        // database first and then from the adapter's list, so the screen matches the stored data.
        Tasks elements = taskPreviewAdapter.getItem(position);
        taskDetailsDB.deleteItem(String.valueOf(elements.getTaskID()));
        taskPreviewAdapter.removeItem(position);
        taskPreviewAdapter.notifyDataSetChanged();
    }
}
