/*
 * Shows the user's tasks from a local SQLite store in a RecyclerView, lets the user re-sort them
 * from a bottom sheet and filter them from a toolbar search box, and slides a coloured banner in
 * and out to report task and connectivity state. onCreate opens two helper-backed writable
 * databases and builds the views. onResume reads the tasks in the current orderby and order and
 * switches between the list and an empty-state image. onComplete, called with a chosen sort key,
 * updates orderby, order and the sort label, then reads the list again. The databases opened in
 * onCreate are closed in both onPause and onStop.
 */
package galtenix.org.hrmselfservice.activities.tasks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.SelfService;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.adapters.tasks.TaskListAdapter;
import galtenix.org.hrmselfservice.broadcastreceivers.ConnectivityReceiver;
import galtenix.org.hrmselfservice.database.datasource.ProjectsDataSource;
import galtenix.org.hrmselfservice.database.datasource.TasksDataSource;
import galtenix.org.hrmselfservice.database.dbHelper.TasksDbHelper;
import galtenix.org.hrmselfservice.fragments.SortTasksFragment;
import galtenix.org.hrmselfservice.models.tasks.Projects;
import galtenix.org.hrmselfservice.models.tasks.Tasks;

public class TasksListActivity extends BaseTimerActivity implements ConnectivityReceiver.ConnectivityReceiverListener,
        AdapterView.OnItemClickListener, SortTasksFragment.OnCompleteListener {

    private static final String TAG = TasksListActivity.class.getSimpleName();

    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    private static final int USER_OPTIONS_ANIMATION_DELAY = 300;
    /**
     * Duration in milliseconds of the face image's slide back to rest in startContentAnimation.
     */
    private static final int ANIM_DURATION_FAB = 400;
    ImageView ivTaskPersonFace;
    /**
     * pendingIntroAnimation is set only on a fresh creation and cleared the first time the menu is
     * built, so the face intro plays once per fresh start and not after state is restored.
     */
    private boolean bound = false, pendingIntroAnimation;
    private ProgressBar taskProgressBar, progressBarRetry;
    private ImageView iv_no_tasks, ivCancelRefresh;
    private LinearLayout llNoTask, llAddTask, llSortTasks;
    private TextView tvTaskListState, tvAddTask, tvSortData;

    private Spinner spinner;
    private LinearLayout ll_filter_container;
    private RecyclerView rvProjectList;
    private TaskListAdapter taskListAdapter;

    private ImageView  ivTaskRefresh;
    private Button btnNetworkRetry;
    private Animation llAnim;
    private View view;
    private SQLiteDatabase mDatabase;
    private TasksDbHelper mDbHelper;
    private TasksDataSource tasksDataSource;
    private TasksDbHelper tasksDbHelper;
    private SQLiteDatabase tasksDatabase;
    /**
     * Replaced by each read in fetchTaskDetails and onResume; its size decides the add-task button
     * text, the empty-state views and whether the search item is visible.
     */
    List<Tasks> taskDetailsList = new ArrayList<>();
    private Context context;
    private ProjectsDataSource mDataSource;
    ArrayList<Projects> projectsArrayList = new ArrayList<>();
    private CardView cvNewTask;
    /**
     * Set only by the retry button's delayed check; loadState branches on this field together with
     * its isOnline argument.
     */
    private boolean isInternetAvailable;
    /**
     * Current sort key and direction, passed to readTasks on every read; they start as CREATED_AT
     * and DESC, the same pair the first branch of onComplete sets.
     */
    public String orderby = "CREATED_AT";
    private int position = 4;
    String order = "DESC";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because setupActionBar and InitUI look up every view with
        // findViewById.
        setContentView(R.layout.activity_task_list);

        // A null bundle means a fresh start and not a restore, so only then is the face intro
        // animation queued for onCreateOptionsMenu.
        if (savedInstanceState == null) {
            pendingIntroAnimation = true;
        }

        this.context = getApplicationContext();
        mDbHelper = new TasksDbHelper(context);
        tasksDbHelper = new TasksDbHelper(context);

        // Each helper gives its own writable database. Both data sources wrap mDatabase,
        // tasksDatabase is only closed later, and task reads go through tasksDbHelper.readTasks.
        mDatabase = mDbHelper.getWritableDatabase();
        tasksDatabase = tasksDbHelper.getWritableDatabase();
        mDataSource = new ProjectsDataSource(mDatabase);
        tasksDataSource = new TasksDataSource(mDatabase);

        // setupActionBar runs first, then InitUI, which binds the views and then calls setupViews
        // to attach the click listeners.
        setupActionBar();
        InitUI();
    }


    private void setupActionBar() {
        //Setup ActionBar for the Menu-Bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow and title are set only when the layout has a toolbar. A tap on the up arrow
        // reaches onOptionsItemSelected as android.R.id.home.
        if (toolbar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("My Tasks");
        }
    }

    /**
     * Loads every project, binds the views and sets the starting state: "fetching" text, the retry
     * spinner visible, and the refresh icon and retry button hidden. It then attaches the sort row
     * and hands over to runState and setupViews.
     */
    public void InitUI() {

        projectsArrayList = mDataSource.readAll();
        spinner = (Spinner) findViewById(R.id.spinner_projects);
        ll_filter_container = (LinearLayout) findViewById(R.id.ll_filter_container);
        llNoTask = (LinearLayout) findViewById(R.id.ll_container_task);
        tvTaskListState = (TextView) findViewById(R.id.tv_task_list_state);
        ivTaskPersonFace = (ImageView) findViewById(R.id.iv_task_person_face);
        ivTaskRefresh = (ImageView) findViewById(R.id.iv_refresh_tasks);
        iv_no_tasks = (ImageView) findViewById(R.id.iv_no_tasks);
        ivCancelRefresh = (ImageView) findViewById(R.id.iv_refresh_tasks_close);
        btnNetworkRetry = (Button) findViewById(R.id.btn_network_retry);
        progressBarRetry = (ProgressBar) findViewById(R.id.progressBarRetry);
        llAddTask = (LinearLayout) findViewById(R.id.ll_add_task);
        tvAddTask = (TextView) findViewById(R.id.tv_add_task);
        view = (View) findViewById(R.id.view_view);
        taskProgressBar = (ProgressBar) findViewById(R.id.task_progress_bar);
        cvNewTask = (CardView) findViewById(R.id.cv_new_task_container);
        rvProjectList = (RecyclerView) findViewById(R.id.rv_project_list);
        // Vertical and not reversed, so item 0 sits at the top and the last task at the bottom.
        rvProjectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvProjectList.setHasFixedSize(true);
        tvTaskListState.setText(R.string.fetching_data);
        ivTaskRefresh.setVisibility(View.GONE);
        btnNetworkRetry.setVisibility(View.GONE);
        progressBarRetry.setVisibility(View.VISIBLE);
        llSortTasks = (LinearLayout) findViewById(R.id.ll_sort_tasks);
        // Opens the sort choices as a bottom sheet. The activity implements
        // SortTasksFragment.OnCompleteListener, and onComplete is where a chosen key is applied.
        llSortTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SortTasksFragment bottomSheetDialogFragment = new SortTasksFragment();
                bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
            }
        });
        tvSortData = (TextView) findViewById(R.id.tv_filter_data);

        runState();
        setupViews();
    }

    private void setupViews() {

        // Retry hides every control except the retry spinner and checks connectivity again 6000 ms
        // later. If connected, loadState shows the online banner. If not, the retry button comes
        // back and the spinner is hidden.
        btnNetworkRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskProgressBar.setVisibility(View.GONE);
                ivCancelRefresh.setVisibility(View.GONE);
                ivTaskRefresh.setVisibility(View.GONE);
                btnNetworkRetry.setVisibility(View.GONE);
                progressBarRetry.setVisibility(View.VISIBLE);
                // A Handler made with no arguments uses the current thread's looper, here the main
                // thread, so the delayed runnable can change views directly.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isInternetAvailable = checkConnection();
                        if (isInternetAvailable) {
                            // checkConnection is called a second time here, so loadState receives
                            // the state at this moment, which can differ from the value just
                            // stored in isInternetAvailable.
                            loadState(checkConnection());
                        } else {
                            taskProgressBar.setVisibility(View.GONE);
                            ivCancelRefresh.setVisibility(View.GONE);
                            ivTaskRefresh.setVisibility(View.GONE);
                            btnNetworkRetry.setVisibility(View.VISIBLE);
                            progressBarRetry.setVisibility(View.GONE);
                        }
                    }
                }, 6000);
            }
        });
        llAddTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), NewTaskActivity.class));
            }
        });

        // Refresh only changes visibilities: it shows the progress bar and the cancel icon for
        // 10000 ms, then restores the refresh icon. No tasks are read again here.
        ivTaskRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskProgressBar.setVisibility(View.VISIBLE);
                ivCancelRefresh.setVisibility(View.VISIBLE);
                ivTaskRefresh.setVisibility(View.GONE);
                progressBarRetry.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        taskProgressBar.setVisibility(View.GONE);
                        ivCancelRefresh.setVisibility(View.GONE);
                        ivTaskRefresh.setVisibility(View.VISIBLE);
                        progressBarRetry.setVisibility(View.GONE);
                    }
                }, 10000);
            }
        });

        // Cancel restores the idle icons at once. A refresh runnable already posted still runs
        // later and sets the same end state.
        ivCancelRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskProgressBar.setVisibility(View.GONE);
                ivTaskRefresh.setVisibility(View.VISIBLE);
                ivCancelRefresh.setVisibility(View.GONE);
                progressBarRetry.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Reads the tasks in the current orderby and order and picks the button text from the count.
     * It then builds a fresh adapter, so the previous adapter and any search filter it held are
     * replaced. Finally it scrolls to the last item, the bottom of the list.
     */
    public void fetchTaskDetails() {
        taskDetailsList = tasksDbHelper.readTasks(orderby, order);
        if (taskDetailsList.size() > 0) {
            tvAddTask.setText(R.string.add_new_task);
        } else {
            tvAddTask.setText(R.string.add_task_start);
        }
        taskListAdapter = new TaskListAdapter(taskDetailsList, this);
        taskListAdapter.notifyDataSetChanged();
        rvProjectList.setAdapter(taskListAdapter);
        rvProjectList.scrollToPosition(taskDetailsList.size() - 1);

    }

    /**
     * Chooses the banner from three inputs: the isOnline argument, the isInternetAvailable field,
     * and whether llNoTask is on screen now. Online and available gives yellow "no task available"
     * with the refresh icon. Online but unavailable gives blue "no fetched data" with the retry
     * button. Offline gives red "no internet connection" with no controls. When the banner is
     * hidden it slides in directly. When it is already shown it slides out first, and the new
     * content is applied in onAnimationEnd, then slid back in.
     */
    private void loadState(boolean isOnline) {
        //online
        if (isOnline) {
            // isShown is true only if the view and all its ancestors are visible and attached, so
            // a GONE banner always takes this slide-in path.
            if (isInternetAvailable && !llNoTask.isShown()) {
                llNoTask.setVisibility(View.VISIBLE);
                llNoTask.setBackgroundColor(ContextCompat
                        .getColor(getApplicationContext(), R.color.translucent_yellow));
                llAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in);
                // setAnimation attaches the slide-in to the newly visible banner so that it plays
                // when the banner is next drawn, rather than starting it at once.
                llNoTask.setAnimation(llAnim);
                tvTaskListState.setText(R.string.no_task_available);
                tvTaskListState.setTextColor(getResources().getColor(R.color.black));
                ivTaskRefresh.setVisibility(View.VISIBLE);
                btnNetworkRetry.setVisibility(View.GONE);
                progressBarRetry.setVisibility(View.GONE);
            } else if (isInternetAvailable && llNoTask.isShown()) {
                llNoTask.setVisibility(View.VISIBLE);
                llNoTask.clearAnimation();
                llAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out);
                llNoTask.setAnimation(llAnim);
                // The listener is attached before startAnimation at the end of this branch, so
                // onAnimationEnd fires when the slide-out finishes.
                llAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        llNoTask.clearAnimation();
                        tvTaskListState.setText(R.string.no_task_available);
                        tvTaskListState.setTextColor(getResources().getColor(R.color.black));
                        ivTaskRefresh.setVisibility(View.VISIBLE);
                        btnNetworkRetry.setVisibility(View.GONE);
                        progressBarRetry.setVisibility(View.GONE);
                        llNoTask.setBackgroundColor(ContextCompat
                                .getColor(getApplicationContext(), R.color.translucent_yellow));
                        llAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in);
                        llNoTask.startAnimation(llAnim);
                        // After the yellow banner has been back on screen for 10000 ms, it slides
                        // out once more.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                llNoTask.clearAnimation();
                                llAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out);
                                llAnim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // Only this path ends with the banner GONE. The other
                                        // shown-banner paths leave it visible with new content.
                                        llNoTask.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                llNoTask.setAnimation(llAnim);
                                llNoTask.startAnimation(llAnim);
                            }
                        }, 10000);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                llNoTask.startAnimation(llAnim);
            } else if (!isInternetAvailable && !llNoTask.isShown()) {
                llNoTask.setVisibility(View.VISIBLE);
                llNoTask.setBackgroundColor(ContextCompat
                        .getColor(getApplicationContext(), R.color.translucent_blue));
                llAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in);
                llNoTask.setAnimation(llAnim);
                tvTaskListState.setText(R.string.no_fetched_data);
                tvTaskListState.setTextColor(getResources().getColor(R.color.white));
                // The white retry text matches the white status text on the blue background.
                btnNetworkRetry.setTextColor(getResources().getColor(R.color.white));
                ivTaskRefresh.setVisibility(View.GONE);
                btnNetworkRetry.setVisibility(View.VISIBLE);
                progressBarRetry.setVisibility(View.GONE);
            } else if (!isInternetAvailable && llNoTask.isShown()) {
                llNoTask.setVisibility(View.VISIBLE);
                llNoTask.clearAnimation();
                llAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out);
                llNoTask.setAnimation(llAnim);
                llAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        llNoTask.clearAnimation();
                        ivTaskRefresh.setVisibility(View.GONE);
                        btnNetworkRetry.setVisibility(View.VISIBLE);
                        progressBarRetry.setVisibility(View.GONE);
                        llNoTask.setBackgroundColor(ContextCompat
                                .getColor(getApplicationContext(), R.color.translucent_blue));
                        tvTaskListState.setText(R.string.no_fetched_data);
                        tvTaskListState.setTextColor(getResources().getColor(R.color.white));
                        btnNetworkRetry.setTextColor(getResources().getColor(R.color.white));
                        llAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in);
                        llNoTask.setAnimation(llAnim);
                        llNoTask.startAnimation(llAnim);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                llNoTask.startAnimation(llAnim);

            }
        }
        //offline
        else if (!isOnline) {
            // Offline ignores isInternetAvailable. The red banner has no refresh or retry control,
            // so it stays until loadState is called again or onStop hides it.
            if (!llNoTask.isShown()) {
                llNoTask.setVisibility(View.VISIBLE);
                llNoTask.setBackgroundColor(ContextCompat
                        .getColor(getApplicationContext(), R.color.translucent_red));
                tvTaskListState.setText(R.string.no_internet_connection);
                tvTaskListState.setTextColor(getResources().getColor(R.color.white));
                llAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in);
                llNoTask.setAnimation(llAnim);
                ivTaskRefresh.setVisibility(View.GONE);
                btnNetworkRetry.setVisibility(View.GONE);
                progressBarRetry.setVisibility(View.GONE);
            } else if (llNoTask.isShown()) {
                llNoTask.setVisibility(View.VISIBLE);
                llNoTask.clearAnimation();
                llAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out);
                llNoTask.setAnimation(llAnim);
                llAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        llNoTask.clearAnimation();
                        ivTaskRefresh.setVisibility(View.GONE);
                        btnNetworkRetry.setVisibility(View.GONE);
                        progressBarRetry.setVisibility(View.GONE);
                        llNoTask.setBackgroundColor(ContextCompat
                                .getColor(getApplicationContext(), R.color.translucent_red));
                        tvTaskListState.setText(R.string.no_internet_connection);
                        tvTaskListState.setTextColor(getResources().getColor(R.color.white));
                        llAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in);
                        llNoTask.setAnimation(llAnim);
                        llNoTask.startAnimation(llAnim);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                llNoTask.startAnimation(llAnim);

            }
        }
    }

    private void startContentAnimation() {
        // Slides the face image from the offset set in onCreateOptionsMenu back to zero over
        // ANIM_DURATION_FAB. The overshoot of tension 1 carries it slightly past rest before it
        // settles. For example, a face_dimen of 40 px starts it 80 px lower.
        ivTaskPersonFace.animate()
                .translationY(0)
                .setInterpolator(new OvershootInterpolator(1.f))
                .setDuration(ANIM_DURATION_FAB)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                })
                .start();
    }

    public void runState() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5000);

    }

    /**
     * Reads connectivity through the static ConnectivityReceiver.isConnected at the moment of the
     * call; nothing is cached here.
     */
    public boolean checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        return isConnected;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both fields are closed here and again in onStop. The isOpen checks make the second close
        // a no-op. onResume does not reopen these fields; its reads go through
        // tasksDbHelper.readTasks.
        if (tasksDatabase.isOpen()) {
            tasksDatabase.close();
        }
        if (mDatabase.isOpen()) {
            mDatabase.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This read is replaced straight away by the one inside fetchTaskDetails, which also
        // rebuilds the adapter.
        taskDetailsList = tasksDbHelper.readTasks(orderby, order);
        fetchTaskDetails();
        Log.e(TAG, "Task List Size: " + taskDetailsList.size());
        // The same empty-state rule as notifyEmptyListView. Running it on every resume means tasks
        // added in NewTaskActivity appear on return.
        if (taskDetailsList.size() > 0) {
            iv_no_tasks.setVisibility(View.GONE);
            ll_filter_container.setVisibility(View.VISIBLE);
            rvProjectList.setVisibility(View.VISIBLE);
        } else {
            iv_no_tasks.setVisibility(View.VISIBLE);
            iv_no_tasks.setImageResource(R.drawable.flat_design_task_wallpaper);
            ll_filter_container.setVisibility(View.GONE);
            rvProjectList.setVisibility(View.GONE);
        }

        runState();
        // Registers this activity with the SelfService singleton as the receiver of
        // onNetworkConnectionChanged callbacks.
        SelfService.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the animation and removing llAnim's listener stops a pending onAnimationEnd
        // from reshowing the banner. Leaving it GONE makes the next loadState take a slide-in
        // branch. The try block catches any exception here, for instance when llAnim is still null
        // because loadState has not run.
        try {
            llNoTask = (LinearLayout) findViewById(R.id.ll_container_task);
            llNoTask.clearAnimation();
            llAnim.setAnimationListener(null);
            llNoTask.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDatabase.isOpen()) {
            mDatabase.close();
        }
        if (tasksDatabase.isOpen()) {
            tasksDatabase.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_tasks, menu);

        // The face is first pushed down by twice face_dimen pixels, then animated back. The flag
        // is cleared first, so a later menu rebuild does not replay the intro.
        if (pendingIntroAnimation) {
            pendingIntroAnimation = false;
            ivTaskPersonFace.setTranslationY(getResources().getDimensionPixelOffset(R.dimen.face_dimen) * 2);
            startContentAnimation();
        }

        MenuItem item = menu.findItem(R.id.action_search);
        // Search is shown only when there is at least one task. The choice uses the list as it is
        // when the menu is built; onComplete does not rebuild the menu.
        if (taskDetailsList.size() < 1) {
            item.setVisible(false);
        } else {
            item.setVisible(true);
        }
        item.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Every keystroke filters the adapter. Trimming means a query of "  report "
                // matches the same as "report".
                taskListAdapter.filter(query.trim());
                rvProjectList.invalidate();

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView carry out its default action on submit;
                // filtering has already happened while typing.
                return false;
            }
        });

        return true;
    }

    /**
     * Up navigation goes through onBackPressed and the new-project item opens
     * ProjectsListActivity. The superclass result is always returned, including for these two
     * items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == R.id.action_new_project) {
            Intent projectsIntent = new Intent(getApplicationContext(), ProjectsListActivity.class);
            startActivity(projectsIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Opens the task's detail screen, using the adapter's item at the clicked position and
        // TaskDescriptionActivity's intentFor factory.
        startActivity(TaskDescriptionActivity.intentFor(this, taskListAdapter.getItem(i)));
    }

    /**
     * With fewer than one task, the wallpaper image replaces the filter bar and the list.
     * Otherwise the list and filter bar are shown.
     */
    private void notifyEmptyListView() {
        if (taskDetailsList.size() < 1) {
            iv_no_tasks.setVisibility(View.VISIBLE);
            iv_no_tasks.setImageResource(R.drawable.flat_design_task_wallpaper);
            ll_filter_container.setVisibility(View.GONE);
            rvProjectList.setVisibility(View.GONE);
        } else {
            iv_no_tasks.setVisibility(View.GONE);
            ll_filter_container.setVisibility(View.VISIBLE);
            rvProjectList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onComplete(String orderby) {
        // CREATED_AT sorts newest first (DESC). Every other recognised key sorts ASC. An
        // unrecognised key is still stored in orderby but leaves order and the label unchanged.
        // The list is then read again in the new order.
        this.orderby = orderby;

        if ("CREATED_AT".equals(orderby)) {
            order = "DESC";
            tvSortData.setText("Date Created");
        } else if ("TASK_END_DATE".equals(orderby)) {
            order = "ASC";
            tvSortData.setText("Due Date");
        } else if ("TASK_URGENCY".equals(orderby)) {
            order = "ASC";
            tvSortData.setText("Urgency");
        } else if (orderby.equals("TASK_IS_COMPLETED")) {
            order = "ASC";
            tvSortData.setText("Completed");
        } else if (this.orderby.equals("PROJECT")) {
            order = "ASC";
            tvSortData.setText("Project Name");
        } else if (this.orderby.equals("TASK_IS_FAVORITE")) {
            order = "ASC";
            tvSortData.setText("Favorite");
        }
        // For example, "TASK_URGENCY" sets ASC and the label "Urgency", so the next read is
        // readTasks("TASK_URGENCY", "ASC"). After that read, the empty-state views are updated
        // from the new list.
        fetchTaskDetails();
        notifyEmptyListView();
    }
}
