/*
 * Stores and reads back tasks, projects and text comments in SQLite through the TasksDbHelper
 * connection. Each insert copies a model object's getters into ContentValues. getAllTasks rebuilds
 * Tasks objects from TABLE_TASKS and pulls each project's title from TABLE_PROJECTS with a
 * subquery on the shared PROJECT_ID value. Updates and single deletes match on the TASK_ID column,
 * which the schema does not make unique, so one call can touch several rows. The public constants
 * hold table names, column names and CREATE TABLE statements.
 */
package galtenix.org.hrmselfservice.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.database.dbHelper.TasksDbHelper;
import galtenix.org.hrmselfservice.models.tasks.Projects;
import galtenix.org.hrmselfservice.models.tasks.Tasks;
import galtenix.org.hrmselfservice.models.tasks.TextComment;

/**
 * Helper for the task, project and comment tables, all kept in the one task store that
 * TasksDbHelper creates ("taskdetails.db"), so what this class writes the task screens read; each
 * method opens the database itself and closes it before it finishes.
 */
public class TasksDatabase  extends TasksDbHelper {

    private static final String TAG = TasksDatabase.class.getSimpleName();

    private static final String DATABASE_NAME = "taskdetailsnotused.db";
    private static final Integer DATABASE_VERSION = 1;

    //TASK
    public static final String TABLE_TASKS_NOT_USED = "TABLE_TASKS";
    public static final String TABLE_TEMPORARY_TASKS = "TEMP_TASKS";
    public static final String COLUMN_UNIQUE_ID = "UNIQUE_ID";
    public static final String COLUMN_TASK_ID = "TASK_ID";
    public static final String COLUMN_TASK_CREATED_BY = "CREATED_BY";
    public static final String COLUMN_CREATED_AT = "CREATED_AT";
    public static final String COLUMN_TASK_TITLE = "TASK_TITLE";
    public static final String COLUMN_TASK_DESCRIPTION = "TASK_DESCRIPTION";
    public static final String COLUMN_START_DATE = "TASK_START_DATE";
    public static final String COLUMN_END_DATE = "TASK_END_DATE";
    /**
     * Holds the same string as COLUMN_PROJECT_ID, so a task row's project column and a project
     * row's id column share one name; getAllTasks relies on this when it reads the task's project
     * id through COLUMN_PROJECT_ID.
     */
    public static final String COLUMN_PROJECT = "PROJECT_ID";
    public static final String COLUMN_TASK_URGENCY = "TASK_URGENCY";
    public static final String COLUMN_TASK_IS_COMPLETED = "TASK_IS_COMPLETED";
    public static final String COLUMN_TASK_IS_FAVORITE = "TASK_IS_FAVORITE";
    public static final String COLUMN_TASK_IS_SENT = "TASK_IS_SENT";
    public static final String COLUMN_TASK_IS_ARCHIVED = "TASK_IS_ARCHIVED";
    public static final String COLUMN_TASK_ATTACHMENTS = "TASK_ATTACHMENTS";
    public static final String COLUMN_TASK_SUB_TASKS = "TASK_SUB_TASKS";
    public static final String COLUMN_TASK_COMMENTS = "TASK_COMMENTS";
    public static final String COLUMN_TASK_TEAM = "TASK_TEAM";

    // PROJECT
    public static final String TABLE_PROJECTS = "TABLE_PROJECTS";
    public static final String COLUMN_PROJECT_UNIQUE_ID = "PROJECT_UNIQUE_ID";
    public static final String COLUMN_PROJECT_ID = "PROJECT_ID";
    public static final String COLUMN_PROJECT_TITLE = "PROJECT_TITLE";
    public static final String COLUMN_PROJECT_CREATED_BY = "PROJECT_CREATED_BY";
    public static final String COLUMN_PROJECT_CREATED_AT = "PROJECT_CREATED_AT";
    public static final String COLUMN_PROJECT_COLOR = "PROJECT_COLOR";
    public static final String COLUMN_PROJECT_ICON = "PROJECT_ICON";

    /**
     * PROJECT_UNIQUE_ID is the local autoincrement key, while PROJECT_ID is plain TEXT with no
     * UNIQUE constraint, so adding the same project id twice leaves two rows.
     */
    public static final String KEY_CREATE_TABLE_PROJECTS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_PROJECTS + " (" + COLUMN_PROJECT_UNIQUE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_PROJECT_ID + " TEXT," + COLUMN_PROJECT_TITLE
            + " TEXT," + COLUMN_PROJECT_CREATED_BY + " TEXT," + COLUMN_PROJECT_CREATED_AT + " TEXT,"
            + COLUMN_PROJECT_COLOR + " TEXT," + COLUMN_PROJECT_ICON + " TEXT);";

    //FILES
    public static final String TABLE_FILES = "TABLE_FILES";
    public static final String COLUMN_FILE_ID = "FILE_ID";
    public static final String COLUMN_FILE_NAME = "FILE_NAME";
    public static final String COLUMN_FILE_PATH = "FILE_PATH";
    public static final String COLUMN_FILE_SIZE = "FILE_SIZE";
    public static final String COLUMN_FILE_EXTENSION = "FILE_EXTENSION";

    //COMMENTS
    public static final String TABLE_COMMENTS = "TABLE_COMMENTS";
    public static final String COLUMN_COMMENT_UNIQUE_ID = "COMMENT_UNIQUE_ID";
    public static final String COLUMN_COMMENT_ID = "COMMENT_ID";
    public static final String COLUMN_COMMENT_CREATED_BY = "COMMENT_CREATED_BY";
    public static final String COLUMN_COMMENT_CREATED_AT = "COMMENT_CREATED_AT";

    //TEXT COMMENTS
    public static final String COLUMN_TEXT_COMMENT_ID = "TASK_ID";
    public static final String COLUMN_TEXT_COMMENT_STRING = "COLUMN_COMMENT";

    /**
     * Besides its own COMMENT_ID, a comment row has a TASK_ID column (COLUMN_TEXT_COMMENT_ID) and
     * the comment text; COMMENT_UNIQUE_ID is the autoincrement key.
     */
    public static final String KEY_CREATE_TABLE_COMMENTS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_COMMENTS + " (" + COLUMN_COMMENT_UNIQUE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_COMMENT_ID + " TEXT," + COLUMN_COMMENT_CREATED_BY
            + " TEXT," + COLUMN_COMMENT_CREATED_AT + " TEXT," + COLUMN_TEXT_COMMENT_ID + " TEXT," + COLUMN_TEXT_COMMENT_STRING + " TEXT);";

    /**
     * This statement builds TEMP_TASKS, not TABLE_TASKS. Here CREATED_AT has no default and
     * TASK_START_DATE is declared INTEGER.
     */
    public static final String KEY_CREATE_TABLE_TASK_DETAILS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_TEMPORARY_TASKS + " (" + COLUMN_UNIQUE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_TASK_ID + " TEXT," + COLUMN_TASK_CREATED_BY
            + " TEXT," + COLUMN_CREATED_AT + " DATETIME," + COLUMN_TASK_TITLE + " TEXT," + COLUMN_TASK_DESCRIPTION
            + " TEXT," + COLUMN_START_DATE + " INTEGER," + COLUMN_END_DATE + " TEXT," + COLUMN_TASK_URGENCY
            + " INTEGER DEFAULT 0," + COLUMN_TASK_IS_COMPLETED + " INTEGER DEFAULT 0," + COLUMN_TASK_IS_FAVORITE
            + " INTEGER DEFAULT 0," + COLUMN_TASK_IS_SENT + " INTEGER DEFAULT 0," + COLUMN_TASK_IS_ARCHIVED
            + " INTEGER DEFAULT 0," + COLUMN_TASK_ATTACHMENTS + " TEXT," + COLUMN_TASK_SUB_TASKS
            + " TEXT," + COLUMN_TASK_COMMENTS + " TEXT," + COLUMN_TASK_TEAM
            + " TEXT," + COLUMN_PROJECT + " TEXT NOT NULL, " + "FOREIGN KEY ("+COLUMN_PROJECT+") REFERENCES "+TABLE_PROJECTS+"("+COLUMN_PROJECT_ID+"));";

    /**
     * This statement builds TABLE_TASKS, the table every task method below reads and writes. When
     * the table comes from it, CREATED_AT is filled by CURRENT_TIMESTAMP, because addTaskDetail
     * never puts that column. PROJECT_ID is NOT NULL. SQLite checks the foreign key only when
     * foreign_keys is enabled on the connection.
     */
    public static final String KEY_CREATE_TABLE_TEMPORARY_TASK_DETAILS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_TASKS_NOT_USED + " (" + COLUMN_UNIQUE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_TASK_ID + " TEXT," + COLUMN_TASK_CREATED_BY
            + " TEXT," + COLUMN_CREATED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP," + COLUMN_TASK_TITLE + " TEXT," + COLUMN_TASK_DESCRIPTION
            + " TEXT," + COLUMN_START_DATE + " DATE_TIME," + COLUMN_END_DATE + " TEXT," + COLUMN_TASK_URGENCY
            + " INTEGER DEFAULT 0," + COLUMN_TASK_IS_COMPLETED + " INTEGER DEFAULT 0," + COLUMN_TASK_IS_FAVORITE
            + " INTEGER DEFAULT 0," + COLUMN_TASK_IS_SENT + " INTEGER DEFAULT 0," + COLUMN_TASK_IS_ARCHIVED
            + " INTEGER DEFAULT 0," + COLUMN_TASK_ATTACHMENTS + " TEXT," + COLUMN_TASK_SUB_TASKS
            + " TEXT," + COLUMN_TASK_COMMENTS + " TEXT," + COLUMN_TASK_TEAM
            + " TEXT," + COLUMN_PROJECT + " TEXT NOT NULL, " + "FOREIGN KEY ("+COLUMN_PROJECT+") REFERENCES "+TABLE_PROJECTS+"("+COLUMN_PROJECT_ID+"));";

    public static final String TABLE_REMINDER = "TABLE_REMINDER";
    public static final String TABLE_SUBTASKS = "TABLE_SUBTASKS";
    public static final String TABLE_PARTICIPANTS = "TABLE_PARTICIPANTS";

    public static final String KEY_CREATE_TABLE_REMINDER = "CREATE TABLE IF NOT EXISTS "
            + TABLE_REMINDER + " (" + COLUMN_COMMENT_UNIQUE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_COMMENT_ID + " TEXT," + COLUMN_COMMENT_CREATED_BY
            + " TEXT," + COLUMN_COMMENT_CREATED_AT + " TEXT,);";

    public static final String KEY_CREATE_TABLE_SUBTASKS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_SUBTASKS + " (" + COLUMN_COMMENT_UNIQUE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_COMMENT_ID + " TEXT," + COLUMN_COMMENT_CREATED_BY
            + " TEXT," + COLUMN_COMMENT_CREATED_AT + " TEXT,);";

    public static final String KEY_CREATE_TABLE_PARTICIPANTS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_PARTICIPANTS + " (" + COLUMN_COMMENT_UNIQUE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_COMMENT_ID + " TEXT," + COLUMN_COMMENT_CREATED_BY
            + " TEXT," + COLUMN_COMMENT_CREATED_AT + " TEXT,);";

    public static final String KEY_CREATE_TABLE_FILE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_FILES + " (" + COLUMN_COMMENT_UNIQUE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_COMMENT_ID + " TEXT," + COLUMN_COMMENT_CREATED_BY
            + " TEXT," + COLUMN_COMMENT_CREATED_AT + " TEXT,);";

    public TasksDatabase(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Table creation is left to TasksDbHelper.onCreate; this override only logs after it
        // returns.
        super.onCreate(db);
        Log.d(TAG, "Tasks Database tables created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(EventsDatabaseManager.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Everything in these four tables is dropped before onCreate runs, so no rows survive a
        // version change. TABLE_REMINDER, TABLE_SUBTASKS, TABLE_PARTICIPANTS and TABLE_FILES are
        // not dropped here.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TASKS_NOT_USED);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEMPORARY_TASKS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROJECTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMMENTS);
        onCreate(db);
    }

    //Adds a new task
    public void addTaskDetail(Tasks tasks) {
        // getWritableDatabase runs outside the try, so a failure to open the database reaches the
        // caller instead of being logged.
        SQLiteDatabase db =this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TASK_ID, tasks.getTaskID());
            // getProjects() is dereferenced, so a task without a Projects object throws here and
            // the catch logs it. A null project id instead breaks the NOT NULL PROJECT_ID
            // constraint, which insert reports by returning -1 rather than throwing.
            values.put(COLUMN_PROJECT, tasks.getProjects().getProjectID());
            values.put(COLUMN_TASK_CREATED_BY, tasks.getTaskDetailCreatedBy());
            values.put(COLUMN_TASK_TITLE, tasks.getTaskTitle());
            values.put(COLUMN_TASK_DESCRIPTION, tasks.getTaskDescription());
            values.put(COLUMN_START_DATE, tasks.getTaskStrDate());
            values.put(COLUMN_END_DATE, tasks.getTaskEndDate());
            // The flags land in INTEGER columns, and getAllTasks treats only a stored 1 as true.
            values.put(COLUMN_TASK_URGENCY, tasks.isUrgent());
            values.put(COLUMN_TASK_IS_COMPLETED, tasks.isCompleted());
            values.put(COLUMN_TASK_IS_FAVORITE, tasks.isFavorite());
            values.put(COLUMN_TASK_IS_SENT, tasks.isSent());
            values.put(COLUMN_TASK_IS_ARCHIVED, tasks.isArchived());

            // UNIQUE_ID and CREATED_AT are not put, so they take the table defaults. insert
            // returns the new row id, or -1 on failure, and that value only goes to the log.
            long insert = db.insert(TABLE_TASKS_NOT_USED, null, values);

            Log.d(TAG, "New task inserted into task db: " + insert);
        }catch (Exception e){ Log.e("Tasks db problem", e.getMessage());}
        // close sits after the catch, so the connection is closed whether or not the insert
        // succeeded, and the caller gets no failure signal.
        db.close();
    }

    //Adds a new project
    public void addProjectDetail(Projects project) {
        SQLiteDatabase db =this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_PROJECT_ID, project.getProjectID());
            values.put(COLUMN_PROJECT_TITLE, project.getProjectTitle());
            values.put(COLUMN_PROJECT_CREATED_BY, project.getProjectCreatedBy());
            values.put(COLUMN_PROJECT_CREATED_AT, project.getProjectCreatedAt());
            values.put(COLUMN_PROJECT_COLOR, project.getProjectColor());
            values.put(COLUMN_PROJECT_ICON, project.getProjectIcon());

            // No duplicate check is made. If two rows share a PROJECT_ID, getAllTasks's title
            // subquery returns the title of only one of them.
            long insert = db.insert(TABLE_PROJECTS, null, values);
            Log.d(TAG, "New project inserted into task db: " + insert);
        }catch (Exception e){ Log.e("Tasks db problem", e.getMessage());}
        db.close();
    }

    //Adds a comment
    public void addTextCommentDetail(TextComment comment) {
        SQLiteDatabase db =this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_COMMENT_ID, comment.getCommentID());
            // COMMENT_CREATED_BY is filled from getCommentName().
            values.put(COLUMN_COMMENT_CREATED_BY, comment.getCommentName());
            values.put(COLUMN_COMMENT_CREATED_AT, comment.getCommentDatePosted());
            // The comment row's TASK_ID column receives getCommentID(), the same value already
            // written to COMMENT_ID.
            values.put(COLUMN_TEXT_COMMENT_ID,comment.getCommentID());
            values.put(COLUMN_TEXT_COMMENT_STRING,comment.getComment());
            long insert = db.insert(TABLE_COMMENTS, null, values);

            Log.d(TAG, "New text comment inserted into task db: " + insert);
        }catch (Exception e){ Log.e("Tasks db problem", e.getMessage());}
        db.close();
    }

    public ArrayList<Tasks> getAllTasks() {
        ArrayList<Tasks> taskList = new ArrayList<Tasks>();

        // Only reads happen here, but the writable handle is used, and it is closed once the
        // cursor is done.
        SQLiteDatabase db = this.getWritableDatabase();

        // The correlated subquery runs once per task row. It returns the title of a project whose
        // PROJECT_ID equals the task's, or NULL when none matches. For example, a task with
        // PROJECT_ID "7" and a project row "7" titled "Payroll" yields PROJECT_TITLE "Payroll".
        // Aliasing it as COLUMN_PROJECT_TITLE lets getColumnIndex find it by the usual name.
        String selectQuery = "SELECT  *, (SELECT " + COLUMN_PROJECT_TITLE + " FROM " + TABLE_PROJECTS + " WHERE "
                + TABLE_PROJECTS + "." + COLUMN_PROJECT_ID + " = " + TABLE_TASKS_NOT_USED + "." + COLUMN_PROJECT
                + ") AS " + COLUMN_PROJECT_TITLE + " FROM " + TABLE_TASKS_NOT_USED;

        //Building for iteration
        Cursor cursor = db.rawQuery(selectQuery, null);

        // With an empty table moveToFirst returns false, so the method returns an empty list,
        // never null.
        if (cursor.moveToFirst()) { // Traverse all data
            do {
                //Adds task to arraylist if there are tasks
                Tasks task = new Tasks();
                // TASK_ID is a TEXT column read with getLong. SQLite converts a numeric string
                // such as "42" to 42 and a non-numeric one to 0.
                task.setTaskID(cursor.getLong(cursor.getColumnIndex(COLUMN_TASK_ID)));
                task.setTaskDetailCreatedBy(cursor.getString(cursor.getColumnIndex(COLUMN_TASK_CREATED_BY)));
                task.setTaskCreatedAt(cursor.getString(cursor.getColumnIndex(COLUMN_CREATED_AT)));
                task.setTaskTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TASK_TITLE)));
                task.setTaskDescription(cursor.getString(cursor.getColumnIndex(COLUMN_TASK_DESCRIPTION)));
                task.setTaskStrDate(cursor.getString(cursor.getColumnIndex(COLUMN_START_DATE)));
                task.setTaskEndDate(cursor.getString(cursor.getColumnIndex(COLUMN_END_DATE)));
                // Only exactly 1 sets the flag. Any other value, including NULL (read as 0),
                // leaves it false, and the same rule applies to the four flags below.
                if(cursor.getInt(cursor.getColumnIndex(COLUMN_TASK_URGENCY)) == 1) {
                    task.setUrgent(true);
                }else{
                    task.setUrgent(false);
                }
                if(cursor.getInt(cursor.getColumnIndex(COLUMN_TASK_IS_COMPLETED)) == 1) {
                    task.setCompleted(true);
                }else{
                    task.setCompleted(false);
                }
                if(cursor.getInt(cursor.getColumnIndex(COLUMN_TASK_IS_FAVORITE)) == 1) {
                    task.setIsFavorite(true);
                }else{
                    task.setIsFavorite(false);
                }
                if(cursor.getInt(cursor.getColumnIndex(COLUMN_TASK_IS_SENT)) == 1) {
                    task.setSent(true);
                }else{
                    task.setSent(false);
                }
                if(cursor.getInt(cursor.getColumnIndex(COLUMN_TASK_IS_ARCHIVED)) == 1) {
                    task.setArchived(true);
                }else{
                    task.setArchived(false);
                }
                Projects project =  new Projects();
                // SELECT * includes the task's own PROJECT_ID column, so the project id comes from
                // the task row and is set even when no project matched and the title is null.
                project.setProjectID(cursor.getLong(cursor.getColumnIndex(COLUMN_PROJECT_ID)));
                project.setProjectTitle(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_TITLE)));
                task.setProjects(project);

                taskList.add(task);
            } while (cursor.moveToNext()); //Check if there are tasks
        }
        // The cursor is closed before the database it reads from.
        cursor.close();
        db.close();

        return taskList;
    }

    /**
     * Only the columns put below are changed; PROJECT, IS_SENT and IS_ARCHIVED keep their stored
     * values. The method returns true only when update reports at least one changed row.
     */
    public boolean updateTask(Tasks task) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_TASK_ID, task.getTaskID());
        values.put(COLUMN_TASK_CREATED_BY, task.getTaskDetailCreatedBy());
        values.put(COLUMN_TASK_TITLE, task.getTaskTitle());
        values.put(COLUMN_TASK_DESCRIPTION, task.getTaskDescription());
        values.put(COLUMN_START_DATE, task.getTaskStrDate());
        values.put(COLUMN_END_DATE, task.getTaskEndDate());
        values.put(COLUMN_TASK_URGENCY, task.isUrgent());
        values.put(COLUMN_TASK_IS_COMPLETED, task.isCompleted());
        values.put(COLUMN_TASK_IS_FAVORITE, task.isFavorite());

        // The id is passed as text, so a task id of 42 becomes the argument "42". Every row whose
        // TASK_ID equals it is updated, not just the first.
        int rows = db.update(TABLE_TASKS_NOT_USED, values, "TASK_ID = ? ", new String[]{String.valueOf(task.getTaskID())});

        db.close();
        // The method returns false both when no row has that TASK_ID and when nothing was written.
        return rows > 0;
    }

    //Deletes all tasks
    public Integer deleteAll(){
        SQLiteDatabase db =this.getWritableDatabase();
        // A null where clause deletes every row, and the returned count is the number removed; 0
        // on an empty table.
        int deletedItems = db.delete(TABLE_TASKS_NOT_USED, null, null);
        db.close();
        return deletedItems;
    }

    //Deletes all projects
    public Integer deleteAllProjects(){
        SQLiteDatabase db =this.getWritableDatabase();
        // Task rows keep their PROJECT_ID values, so after this getAllTasks still returns those
        // ids but null project titles.
        int deletedItems = db.delete(TABLE_PROJECTS, null, null);
        db.close();
        return deletedItems;
    }

    public Integer deleteItem(String id){
        SQLiteDatabase db =this.getWritableDatabase();
        // Every row sharing the given TASK_ID is removed, and the count is returned; 0 means no
        // row matched.
        int deletedItems = db.delete(TABLE_TASKS_NOT_USED, "TASK_ID = ? ",new String[]{id});
        db.close();
        return deletedItems;
    }


}
