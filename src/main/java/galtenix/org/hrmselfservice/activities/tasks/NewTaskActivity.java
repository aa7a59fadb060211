/*
 * Fills a Tasks object from the form and from the values its dialogs return, then writes it
 * through TasksDbHelper and finishes. The project starts as an unassigned placeholder and is
 * replaced when SelectProjectDialog calls onComplete with a project. The due date starts as the
 * text "No due date" and becomes the formatted pick from the date dialog. Each
 * AddParticipantsDialogFragment result appends a Team member and rebuilds the participants list.
 * Nothing is saved until the save button passes the title check.
 */
package galtenix.org.hrmselfservice.activities.tasks;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.adapters.tasks.ParticipantsRecyclerAdapter;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.database.dbHelper.TasksDbHelper;
import galtenix.org.hrmselfservice.fragments.taskfragments.AddParticipantsDialogFragment;
import galtenix.org.hrmselfservice.fragments.taskfragments.AddTaskBottomSheet;
import galtenix.org.hrmselfservice.fragments.taskfragments.SelectProjectDialog;
import galtenix.org.hrmselfservice.models.UserProfile;
import galtenix.org.hrmselfservice.models.tasks.Projects;
import galtenix.org.hrmselfservice.models.tasks.Tasks;
import galtenix.org.hrmselfservice.models.tasks.Team;

/**
 * Add-task screen: title (required), description, project (from the server's list or
 * unassigned), due date, urgency and participants; the task is stored in the task store and the
 * screen closes. The quick-add sheet adds several tasks by title alone.
 */
public class NewTaskActivity extends BaseTimerActivity implements View.OnClickListener,
        SelectProjectDialog.OnCompleteListener, AddParticipantsDialogFragment.OnCompleteListener,
        DatePickerDialog.OnDateSetListener {

    private EditText etTaskTitle, etTaskDescription;
    private TextView tvTaskProject, tvDueDate;
    private CheckBox cbUrgent;
    private RecyclerView rvParticipants;
    /**
     * Never null after onCreate, because onCreate sets the unassigned placeholder before any click
     * can arrive.
     */
    private Projects project;
    /**
     * Held as display text, either this literal or "MMM dd, yyyy" in English, and saved unchanged
     * as the task's end date.
     */
    private String dueDate = "No due date";
    /**
     * Grows by one for each participant pick, duplicates included.
     */
    private ArrayList<Team> teamList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_task);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.add_new_task);

        etTaskTitle = findViewById(R.id.et_task_title);
        etTaskDescription = findViewById(R.id.et_task_description);
        tvTaskProject = findViewById(R.id.tv_task_project);
        tvDueDate = findViewById(R.id.tv_new_task_due_date);
        cbUrgent = findViewById(R.id.cb_task_urgent);
        rvParticipants = findViewById(R.id.rv_task_participants);
        rvParticipants.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Goes through the same callback the dialog uses, so the field and the label start in
        // step.
        onComplete(unassigned());
        tvDueDate.setText(dueDate);
        findViewById(R.id.ll_select_project).setOnClickListener(this);
        findViewById(R.id.ll_task_due_date).setOnClickListener(this);
        findViewById(R.id.ll_add_participants).setOnClickListener(this);
        findViewById(R.id.btn_save_task).setOnClickListener(this);
        findViewById(R.id.btn_quick_add).setOnClickListener(this);
    }

    /** The project a task has until one is picked; the select-project dialog offers the same. */
    private Projects unassigned() {
        Projects none = new Projects();
        none.setProjectTitle(getString(R.string.unassigned_task));
        return none;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_select_project) {
            new SelectProjectDialog().show(getSupportFragmentManager(), "select_project");
        } else if (id == R.id.ll_task_due_date) {
            Calendar today = Calendar.getInstance();
            DatePickerDialog picker = new DatePickerDialog(this, this, today.get(Calendar.YEAR),
                    today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            // The minimum is the current instant, so earlier days can't be picked, while today
            // itself stays allowed.
            picker.getDatePicker().setMinDate(today.getTimeInMillis());
            picker.show();
        } else if (id == R.id.ll_add_participants) {
            new AddParticipantsDialogFragment().show(getSupportFragmentManager(), "participants");
        } else if (id == R.id.btn_quick_add) {
            AddTaskBottomSheet.newInstance("").show(getSupportFragmentManager(), "quick_add");
        } else if (id == R.id.btn_save_task) {
            saveTask();
        }
    }

    private void saveTask() {
        String title = etTaskTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            etTaskTitle.setError("Required.");
            return;
        }
        String description = etTaskDescription.getText().toString().trim();
        Tasks task = new Tasks();
        task.setTaskID(System.currentTimeMillis());
        task.setTaskTitle(title);
        // An empty description is stored as null rather than as an empty string.
        task.setTaskDescription(description.isEmpty() ? null : description);
        task.setTaskDetailCreatedBy(creatorName());
        // In UTC, like the store's CURRENT_TIMESTAMP default for tasks added by title alone.
        SimpleDateFormat createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Fixed to UTC so the stamp does not follow the device's zone: at 15:30 local time in
        // UTC+2, it stores 13:30.
        createdAt.setTimeZone(TimeZone.getTimeZone("UTC"));
        task.setTaskCreatedAt(createdAt.format(new Date()));
        task.setTaskEndDate(dueDate);
        task.setUrgent(cbUrgent.isChecked());
        task.setProjects(project);
        new TasksDbHelper(getApplicationContext()).addTaskDetail(task);
        // Closing right after the write returns the user to the screen that opened this one.
        finish();
    }

    /** The signed-in employee's name from the stored profile. */
    private String creatorName() {
        List<UserProfile> profiles = new HRMSDBHandler(getApplicationContext()).getUserProfile();
        // With no stored profile, the creator falls back to "Me". Otherwise it is the first
        // profile row's first and last name, joined by a space.
        if (profiles.isEmpty()) {
            return "Me";
        }
        return profiles.get(0).getFirst_name() + " " + profiles.get(0).getLast_name();
    }

    @Override
    public void onComplete(Projects project) {
        this.project = project;
        tvTaskProject.setText(project.getProjectTitle());
    }

    @Override
    public void onComplete(String tvTeamMemberName, int tvTeamMemberImage) {
        teamList.add(new Team(tvTeamMemberName, tvTeamMemberImage));
        // A new adapter is built over the same list on every pick, so the whole participants list
        // redraws. Tapping a participant does nothing.
        rvParticipants.setAdapter(new ParticipantsRecyclerAdapter(teamList,
                new ParticipantsRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Team participant) {
                    }
                }, R.layout.team_images_recyclerview_item_horizontal));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // c keeps the current time of day, but only the day reaches the stored text, since the
        // pattern has no time fields.
        c.set(year, month, dayOfMonth);
        // English month names keep the text the same on every device. For example, year y,
        // zero-based month 5 and day 3 give "Jun 03, y".
        dueDate = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(c.getTime());
        tvDueDate.setText(dueDate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like Back and drops the unsaved form.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
