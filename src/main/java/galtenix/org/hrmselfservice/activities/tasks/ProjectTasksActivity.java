/*
 * Rebuilds the task lists on every resume, so changes made on other screens show up on return. It
 * reads all stored tasks and keeps those whose project ID equals the "ProjectId" extra. The open
 * ones fill the RecyclerView through TaskListAdapter. The full matching list goes to a newly made
 * DoneTaskDetailsFragment as its "taskDetails" argument. Tapping an open task opens its
 * description screen.
 */
package galtenix.org.hrmselfservice.activities.tasks;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.adapters.tasks.TaskListAdapter;
import galtenix.org.hrmselfservice.database.datasource.TasksDataSource;
import galtenix.org.hrmselfservice.database.dbHelper.TasksDbHelper;
import galtenix.org.hrmselfservice.fragments.taskfragments.DoneTaskDetailsFragment;
import galtenix.org.hrmselfservice.models.tasks.Tasks;

/**
 * One project's tasks: the open ones in a list, the completed ones in the done tab below. Opened
 * from a project card with extras "Category" (the project's title) and "ProjectId".
 */
public class ProjectTasksActivity extends BaseTimerActivity implements AdapterView.OnItemClickListener {

    private RecyclerView rvTasks;
    private TaskListAdapter taskListAdapter;
    private long projectId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_tasks);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("Category"));
        // Defaults to 0 when the extra is missing, in which case only tasks whose project ID is 0
        // match.
        projectId = getIntent().getLongExtra("ProjectId", 0);
        rvTasks = findViewById(R.id.rv_project_tasks);
        rvTasks.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        SQLiteDatabase database = new TasksDbHelper(getApplicationContext()).getWritableDatabase();
        ArrayList<Tasks> open = new ArrayList<>();
        ArrayList<Tasks> all = new ArrayList<>();
        for (Object row : new TasksDataSource(database).readTasks()) {
            Tasks task = (Tasks) row;
            // Assumes every stored task has a Projects object attached.
            if (task.getProjects().getProjectID() == projectId) {
                all.add(task);
                if (!task.isCompleted()) {
                    open.add(task);
                }
            }
        }
        // Closed once reading is done, before the views are filled.
        database.close();
        taskListAdapter = new TaskListAdapter(open, this);
        rvTasks.setAdapter(taskListAdapter);
        // The empty message follows all matching tasks, not the open ones. A project whose tasks
        // are all done shows an empty open list and no message.
        findViewById(R.id.tv_no_project_tasks).setVisibility(all.isEmpty() ? View.VISIBLE : View.GONE);

        Bundle args = new Bundle();
        args.putParcelableArrayList("taskDetails", all);
        DoneTaskDetailsFragment done = DoneTaskDetailsFragment.newInstance();
        done.setArguments(args);
        // commitNow puts the new done fragment in place before onResume returns. Each resume
        // replaces the previous instance rather than adding another.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_done_tasks, done).commitNow();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the open list given to the adapter, not the full list.
        startActivity(TaskDescriptionActivity.intentFor(this, taskListAdapter.getItem(position)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
