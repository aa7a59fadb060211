/*
 * Shows one task's details from the opening intent and lets the user change its due date, add text
 * comments and mark it completed. Every write goes to TABLE_TASKS through the `db` handle, and
 * each write reopens `db` first because writes and onStop close it. Comments follow two paths.
 * Each one is saved through taskDetailsDatabase, and the whole `items` list is also rewritten as
 * JSON into the row's TASK_COMMENTS column. A loader reads comments through a second handle
 * (mDataSource) and refills the adapter. onCreate calls loadStoredComments after getIntentData
 * because the query needs rowId.
 */
package galtenix.org.hrmselfservice.activities.tasks;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiImageView;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener;
import com.vanniktech.emoji.listeners.OnEmojiClickListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardCloseListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardOpenListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.BaseTimerActivity;
import galtenix.org.hrmselfservice.adapters.tasks.CommentsHeterogeneousAdapter;
import galtenix.org.hrmselfservice.database.TasksDatabase;
import galtenix.org.hrmselfservice.database.datasource.TasksDataSource;
import galtenix.org.hrmselfservice.database.dbHelper.TasksDbHelper;
import galtenix.org.hrmselfservice.loaders.SQLiteCommentsDataLoaders;
import galtenix.org.hrmselfservice.models.tasks.Comment;
import galtenix.org.hrmselfservice.models.tasks.Tasks;
import galtenix.org.hrmselfservice.models.tasks.TextComment;

/**
 * Acts as its own date-set listener, as the click handler for the complete button and the send
 * icon, and as the loader callbacks for the comment list.
 */
public class TaskDescriptionActivity extends BaseTimerActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener, LoaderManager.LoaderCallbacks<List<Comment>> {
    private final static String TAG = "TaskDescriptionActivity";
    private static final boolean DEBUG = true;
    /**
     * Source of `db`, which is reopened from here whenever a write finds it closed.
     */
    private TasksDatabase taskDetailsDatabase;
    private SQLiteDatabase db;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView tvTaskDescription;
    private TextView tvDateCreated;
    private TextView tvTaskDueDate;
    private LinearLayout llDueDateCalendar;
    EmojiPopup emojiPopup;
    private FloatingActionButton fbCompletetask;
    DatePickerDialog datePickerDialog;
    /**
     * Today's date, captured once in InitUI and used as the picker's first selection; the month is
     * zero-based, as Calendar.MONTH gives it.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    /**
     * The picked due date, already formatted. updateDatabase writes this value, so onDateSet sets
     * it first.
     */
    private String newDueDate;
    private String commentsStr;
    private static final String COLUMN_UNIQUE_ID = "TASK_ID";
    private static final String COLUMN_TASK_COMMENTS = "TASK_COMMENTS";
    public static final String TABLE_TASKS = "TABLE_TASKS";
    public static final String COLUMN_END_DATE = "TASK_END_DATE";

    private Context context;
    private TextView tvAsUrgent;
    private EmojiEditText editText;
    private ImageButton ibemoji;
    private ImageView sendButton;
    ArrayList<TextComment> textCommentArrayList = new ArrayList<>();
    /**
     * Comments that are serialized into TASK_COMMENTS. It holds the stored ones plus any sent on
     * this screen, so each rewrite keeps earlier comments.
     */
    List<Object> items = new ArrayList<>();
    private long rowId;
    /**
     * A second database path, used only by the comment loader and closed in onDestroy.
     */
    private TasksDbHelper mDbHelper;
    private SQLiteDatabase mDatabase;
    private TasksDataSource mDataSource;
    private CommentsHeterogeneousAdapter commentAdapter;
    private RecyclerView rvComments;

    private List<Comment> commentList = new ArrayList<>();
    private TextView tvInitials;
    private ViewGroup rootView;

    /**
     * Identifies the single comment loader to the LoaderManager.
     */
    private static final int LOADER_ID = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_description);
        context = this;
        mDbHelper = new TasksDbHelper(context);
        mDatabase = mDbHelper.getWritableDatabase();

        mDataSource = new TasksDataSource(mDatabase);
        taskDetailsDatabase = new TasksDatabase(getApplicationContext());
        db = taskDetailsDatabase.getReadableDatabase();

        InitUI();
        getIntentData();
        loadStoredComments();
    }

    /**
     * Wires the toolbar, due-date picker, comment input with send and emoji buttons, and the
     * comment list, then starts the loader. It runs before getIntentData, so rowId is still unset
     * here. onCreateLoader reads the task id from the intent itself for that reason.
     */
    public void InitUI() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rootView = findViewById(R.id.main_content);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        fbCompletetask = (FloatingActionButton) findViewById(R.id.fb_add_task_description);
        fbCompletetask.setOnClickListener(this);

        llDueDateCalendar = findViewById(R.id.ll_due_date_calendar);
        tvTaskDueDate = (TextView) findViewById(R.id.tv_task_due_date);

        tvInitials = findViewById(R.id.tvInitials);
        tvInitials.setBackgroundResource(R.drawable.circle_bg);
        GradientDrawable bgShape = (GradientDrawable) tvInitials.getBackground();
        bgShape.setColor(Color.RED);
        bgShape.setStroke(5, Color.RED);
        tvInitials.setText("JD");

        tvAsUrgent = (TextView) findViewById(R.id.tv_mark_urgent);
        tvTaskDescription = (TextView) findViewById(R.id.tvTaskDescription);
        tvDateCreated = (TextView) findViewById(R.id.tvDateCreated);
        // Final so the picker listener can use it as the minimum date, which is the moment this
        // screen was set up.
        final Calendar calendar = Calendar.getInstance();

        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);


        llDueDateCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap. It always opens on the date captured in
                // InitUI, not on the task's current due date.
                datePickerDialog = new DatePickerDialog(TaskDescriptionActivity.this, TaskDescriptionActivity.this, startYear, startMonth, startDay);
                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        editText = findViewById(R.id.emojiEditText);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ibemoji = findViewById(R.id.ibemoji);
        sendButton = findViewById(R.id.ivSend);

        sendButton.setOnClickListener(this);

        ibemoji.setColorFilter(ContextCompat.getColor(this, R.color.emoji_icons), android.graphics.PorterDuff.Mode.SRC_IN);
        sendButton.setColorFilter(ContextCompat.getColor(this, R.color.emoji_icons), android.graphics.PorterDuff.Mode.SRC_IN);
        sendButton.setActivated(false);

        ibemoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // emojiPopup is assigned by setUpEmojiPopup later in InitUI, before any tap can
                // reach this.
                emojiPopup.toggle();
            }
        });

        /*
        * check if text entered in edittext*/
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only styling and the activated state change here. onClick still runs on a tap,
                // so its own length check decides whether a comment is added.
                if (s.length() > 0) {
                    //if text found, change color of send button to bright
                    sendButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                    sendButton.setActivated(true);
                } else {
                    //if no text entered, dim the icon and deactivate it
                    sendButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.emoji_icons), android.graphics.PorterDuff.Mode.SRC_IN);
                    sendButton.setActivated(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        rvComments = findViewById(R.id.rv_tasks_comments);
        rvComments.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvComments.setHasFixedSize(true);
        rvComments.setItemAnimator(new DefaultItemAnimator());
        // The list starts empty. onLoadFinished fills it with the loader's result for this task.
        commentList = new ArrayList<>();
        Log.e(TAG, "Comment List size" + commentList.size());

        commentAdapter = new CommentsHeterogeneousAdapter(commentList);
        rvComments.setAdapter(commentAdapter);

        commentAdapter.notifyItemInserted(items.size() - 1);
        rvComments.smoothScrollToPosition(0);

        setUpEmojiPopup();

        //init the loader that will load the comments in the background
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);

        TextComment commentPojo = new TextComment();
    }

    private void setUpEmojiPopup() {
        // Built on the root view and bound to editText, so chosen emojis go into the comment
        // input.
        emojiPopup = EmojiPopup.Builder.fromRootView(rootView).setOnEmojiBackspaceClickListener(new OnEmojiBackspaceClickListener() {
            @Override
            public void onEmojiBackspaceClick(View v) {
            }
        }).setOnEmojiClickListener(new OnEmojiClickListener() {
            @Override
            public void onEmojiClick(@NonNull EmojiImageView emojiImageView, @NonNull Emoji emoji) {
                Log.d(TAG, "Emoji clicked");
            }
        }).setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
            @Override
            public void onEmojiPopupShown() {
                // While the popup shows, the button displays a keyboard icon. The dismiss listener
                // puts the emoji icon back, so one button toggles both ways.
                ibemoji.setImageResource(R.drawable.ic_keyboard);
            }
        }).setOnSoftKeyboardOpenListener(new OnSoftKeyboardOpenListener() {
            @Override
            public void onKeyboardOpen(final int keyBoardHeight) {
                Log.d(TAG, "Opened soft keyboard");
            }
        }).setOnEmojiPopupDismissListener(new OnEmojiPopupDismissListener() {
            @Override
            public void onEmojiPopupDismiss() {
                ibemoji.setImageResource(R.drawable.emoji_ios_category_smileysandpeople);
            }
        }).setOnSoftKeyboardCloseListener(new OnSoftKeyboardCloseListener() {
            @Override
            public void onKeyboardClose() {
                Log.d(TAG, "Closed soft keyboard");
            }
        }).build(editText);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emoji popup and leaves the screen only on a later press.
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        if (emojiPopup != null) {
            emojiPopup.dismiss();
        }

        // Later writes check isOpen and reopen `db`, so closing it here does not block them.
        if (db.isOpen()) {
            db.close();
        }
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_task_description, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow goes through onBackPressed, so it also closes the emoji
                // popup first.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        final Calendar c = Calendar.getInstance();
        // `month` is zero-based as the picker reports it. With "MMM dd, yyyy", month 0 and day 5
        // format as "Jan 05" followed by the four-digit year.
        c.set(year, month, dayOfMonth);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        newDueDate = sdf.format(c.getTime());
        // The new date is stored first and then shown.
        updateDatabase();

        tvTaskDueDate.setText(newDueDate);
    }

    /**
     * The intent that opens a task here, with the extras this screen reads.
     */
    public static Intent intentFor(Context context, Tasks task) {
        // The extra keys must match the ones getIntentData reads. No TASK_COMMENTS extra is added,
        // so commentsStr is null for intents built here.
        Intent intent = new Intent(context, TaskDescriptionActivity.class);
        intent.putExtra("TASK_TITLE", task.getTaskTitle());
        intent.putExtra(COLUMN_END_DATE, task.getTaskEndDate());
        intent.putExtra("TASK_DESCRIPTION", task.getTaskDescription());
        intent.putExtra("CREATED_BY", task.getTaskDetailCreatedBy());
        intent.putExtra("TASK_CREATED_AT", task.getTaskCreatedAt());
        // The task id goes under this key. getIntentData and onCreateLoader read it back with
        // getLongExtra.
        intent.putExtra("TASK_PROJECT_ID", task.getTaskID());
        return intent;
    }

    /**
     * Fills the toolbar title, due date, description and created date from extras. A missing extra
     * yields null text in its view.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            String taskTitle = intent.getStringExtra("TASK_TITLE");
            collapsingToolbar.setTitle(taskTitle);
            String dueDate = intent.getStringExtra(COLUMN_END_DATE);
            tvTaskDueDate.setText(dueDate);
            String taskDesc = intent.getStringExtra("TASK_DESCRIPTION");
            tvTaskDescription.setText(taskDesc);
            String createdDate = intent.getStringExtra("TASK_CREATED_AT");
            tvDateCreated.setText(createdDate);
            commentsStr = intent.getStringExtra(COLUMN_TASK_COMMENTS);
            // The task's id: updates and comments name the task by it. A missing extra gives 0. A
            // missing string extra gives null.
            rowId = intent.getLongExtra("TASK_PROJECT_ID", 0);
        }
    }

    /**
     * Sets TASK_END_DATE to newDueDate on the row whose TASK_ID equals rowId, then closes `db`, so
     * the next write reopens it.
     */
    public void updateDatabase() {
        if (!db.isOpen()) {
            db = taskDetailsDatabase.getReadableDatabase();
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_END_DATE, newDueDate);
        db.update(TABLE_TASKS, contentValues, COLUMN_UNIQUE_ID + " = ? ", new String[]{String.valueOf(rowId)});
        db.close();
    }

    /**
     * Seeds `items` from the JSON array stored in the task's TASK_COMMENTS column. No row, a SQL
     * NULL, or JSON that parses to null leaves `items` unchanged. It runs once in onCreate, where
     * `db` was just opened, so it does no isOpen check.
     */
    private void loadStoredComments() {
        Cursor cursor = db.query(TABLE_TASKS, new String[]{COLUMN_TASK_COMMENTS}, COLUMN_UNIQUE_ID + " = ? ", new String[]{String.valueOf(rowId)}, null, null, null);
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                TextComment[] stored = new Gson().fromJson(cursor.getString(0), TextComment[].class);
                if (stored != null) {
                    items.addAll(Arrays.asList(stored));
                }
            }
        } finally {
            cursor.close();
        }
    }

    public void updateCommentDB() {
        // Serializes the full `items` list, and the update replaces the column's previous JSON
        // with it.
        final String json = new Gson().toJson(items);
        if (!db.isOpen()) {
            db = taskDetailsDatabase.getReadableDatabase();
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_TASK_COMMENTS, json);
            db.update(TABLE_TASKS, contentValues, COLUMN_UNIQUE_ID + " = ? ", new String[]{String.valueOf(rowId)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Parses a JSON array into a list of the given element type. If Gson returns null, for a null
     * or "null" input, Arrays.asList throws NullPointerException.
     */
    public static <T> List<T> stringToArray(String s, Class<T[]> clazz) {
        final T[] arr = new Gson().fromJson(s, clazz);

        //Arrays.asList returns a fixed-size list backed by the specified array
        return Arrays.asList(arr);
    }

    @Override
    public void onClick(View view) {
        // The two checks are independent. A click matches at most one of the two ids.
        int viewId = view.getId();
        if (viewId == R.id.fb_add_task_description) {
            showCompleteDialog();
        }
        if (viewId == R.id.ivSend) {
            // After trim, whitespace-only input has length 0 and adds nothing.
            String commentText = editText.getText().toString().trim();
            if (commentText.length() > 0) {
                // Only the text comes from input; the comment is stored under this task's id. The
                // author name and date are fixed values.
                TextComment textComment = new TextComment(String.valueOf(rowId), "Jane Doe", "10/10/2017", "text", commentText);
                // The comment is saved through taskDetailsDatabase, added to `items` for the JSON
                // column and shown in the adapter. updateCommentDB then rewrites TASK_COMMENTS
                // from `items`.
                taskDetailsDatabase.addTextCommentDetail(textComment);
                items.add(textComment);
                commentAdapter.add(textComment);
                Log.e("Item", items + "");
                updateCommentDB();
                // Clearing the input triggers onTextChanged with empty text, which dims and
                // deactivates the send icon.
                editText.setText("");
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Confirms before completing the task. setCancelable(false) means only Yes or No closes the
     * dialog.
     */
    private void showCompleteDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.complete_task);
        alertDialogBuilder
                .setMessage("Mark task as completed? All correspondents will be notified of task completion.")
                .setIcon(R.drawable.hrms_logo_1)
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Yes stores the task as completed and closes this screen. No only
                                // dismisses the dialog.
                                if (!db.isOpen()) {
                                    db = taskDetailsDatabase.getReadableDatabase();
                                }
                                ContentValues completed = new ContentValues();
                                completed.put("TASK_IS_COMPLETED", true);
                                // Reopens `db` if needed and sets TASK_IS_COMPLETED on the row for
                                // rowId. Unlike the other writes, `db` is left open here.
                                db.update(TABLE_TASKS, completed, COLUMN_UNIQUE_ID + " = ? ", new String[]{String.valueOf(rowId)});
                                finish();
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public Loader<List<Comment>> onCreateLoader(int id, Bundle args) {
        // The loader reads this task's comments through mDataSource, whose handle is closed in
        // onDestroy.
        return new SQLiteCommentsDataLoaders(context, mDataSource, "TASK_ID = ?",
                new String[]{String.valueOf(getIntent().getLongExtra("TASK_PROJECT_ID", 0))}, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<List<Comment>> loader, List<Comment> data) {
        // The adapter is cleared before re-adding, so each new load result replaces the shown
        // comments instead of appending to them.
        commentAdapter.clear();
        for (Comment comment : data) {
            commentAdapter.add(comment);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Comment>> loader) {
        // On reset the old data is no longer valid, so the adapter drops it.
        commentAdapter.clear();
    }

    @Override
    public void onDestroy() {
        // Closes the loader's database path and nulls its fields. After this, mDataSource can no
        // longer be used.
        super.onDestroy();
        mDbHelper.close();
        mDatabase.close();
        mDataSource = null;
        mDbHelper = null;
        mDatabase = null;
    }
}
