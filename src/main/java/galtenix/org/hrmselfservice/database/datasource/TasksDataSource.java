/*
 * Stores task rows in SQLite and reads tasks and their comments back, and also holds the DDL for
 * the task, attachment, subtask and comment tables plus a group of event, track, bookmark and day
 * tables and indexes. insert writes one task through generateContentValuesFromObject; readTasks
 * joins tasks with the projects table of ProjectsDataSource to attach each task's project title;
 * the filtered read and readAll read the comment table and return TextComment objects, not Tasks.
 * delete and update return false and read() returns null, without touching the database. The
 * tables, including ProjectsDataSource.CREATE_COMMAND, must be created before these calls succeed.
 */
package galtenix.org.hrmselfservice.database.datasource;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import galtenix.org.hrmselfservice.models.tasks.Comment;
import galtenix.org.hrmselfservice.models.tasks.Projects;
import galtenix.org.hrmselfservice.models.tasks.Tasks;
import galtenix.org.hrmselfservice.models.tasks.TextComment;

public class TasksDataSource extends DataSource<Tasks> {

    private static final String TAG = TasksDataSource.class.getSimpleName();

    public static final String TABLE_TASKS = "TABLE_TASKS";
    public static final String TABLE_SUBTASKS = "TABLE_SUBTASKS";
    public static final String TABLE_ATTACHMENTS = "TABLE_ATTACHMENTS";
    public static final String TABLE_COMMENTS = "TABLE_COMMENTS";
    /**
     * Autoincrement key shared by name by the task, attachment, subtask and comment tables.
     */
    public static final String COLUMN_UNIQUE_ID = "UNIQUE_ID";
    /**
     * Column of the task table that the attachment, subtask and comment tables each use as their
     * foreign key.
     */
    public static final String COLUMN_TASK_ID = "TASK_ID";
    /**
     * Same name as ProjectsDataSource.COLUMN_PROJECT_ID; readTasks matches the two to pair a task
     * with its project.
     */
    public static final String COLUMN_PROJECT_ID = "PROJECT_ID";
    public static final String COLUMN_TASK_CREATED_BY  = "CREATED_BY";
    public static final String COLUMN_CREATED_AT = "CREATED_AT";
    /**
     * NOT NULL in the task table and indexed by KEY_CREATE_INDEX_EVENT_DAY.
     */
    public static final String COLUMN_DAY_INDEX = "DAY_INDEX";
    public static final String COLUMN_TASK_TITLE = "TASK_TITLE";
    public static final String COLUMN_TASK_DESCRIPTION = "TASK_DESCRIPTION";
    public static final String COLUMN_START_DATE = "TASK_START_DATE";
    public static final String COLUMN_END_DATE = "TASK_END_DATE";
    public static final String COLUMN_TASK_URGENCY = "TASK_URGENCY";
    public static final String COLUMN_TASK_IS_COMPLETED = "TASK_IS_COMPLETED";
    public static final String COLUMN_TASK_IS_FAVORITE = "TASK_IS_FAVORITE";
    public static final String COLUMN_TASK_IS_SENT = "TASK_IS_SENT";
    public static final String COLUMN_TASK_IS_ARCHIVED = "TASK_IS_ARCHIVED";
    public static final String COLUMN_TASK_ATTACHMENTS = "TASK_ATTACHMENTS";
    public static final String COLUMN_TASK_SUB_TASKS = "TASK_SUB_TASKS";
    public static final String COLUMN_TASK_COMMENTS = "TASK_COMMENTS";
    public static final String COLUMN_TASK_TEAM = "TASK_TEAM";

    public static final String COLUMN_FILE_ID = "FILE_ID";
    public static final String COLUMN_FILE_NAME = "FILE_NAME";
    public static final String COLUMN_FILE_SIZE = "FILE_SIZE";
    public static final String COLUMN_FILE_EXTENSION = "FILE_EXTENSION";
    public static final String COLUMN_FILE_PATH = "FILE_PATH";

    public static final String COLUMN_SUB_TASK_ID = "SUB_TASK_ID";
    public static final String COLUMN_SUB_TASK_TITLE = "SUB_TASK_TITLE";
    public static final String COLUMN_SUB_TASK_IS_COMPLETED = "SUB_TASK_IS_COMPLETED";

    public static final String COLUMN_COMMENT_ID = "COMMENT_ID";
    public static final String COLUMN_COMMENT_CREATED_BY = "COMMENT_CREATED_BY";
    public static final String COLUMN_COMMENT_TYPE = "COLUMN_COMMENT_TYPE";
    public static final String COLUMN_COMMENT = "COLUMN_COMMENT";
    public static final String COLUMN_COMMENT_CREATED_AT = "COMMENT_CREATED_AT";


    /**
     * The "task" prefix must match the alias given to the task table in the FROM clause of
     * readTasks.
     */
    public static final String TASK_ID_WITH_PREFIX = "task." +
            COLUMN_TASK_ID;

    public static final String TASK_PROJECT_ID_WITH_PREFIX = "task." +
            COLUMN_PROJECT_ID;

    public static final String TASK_TITLE_WITH_PREFIX = "task." +
            COLUMN_TASK_TITLE;

    /**
     * The "project" prefix must match the alias of the projects table in readTasks.
     */
    public static final String PROJECT_NAME_WITH_PREFIX = "project." +
            ProjectsDataSource.COLUMN_PROJECT_TITLE;

    private static final String WHERE_ID_EQUALS = COLUMN_TASK_ID + " =?";

    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);


    public TasksDataSource(SQLiteDatabase database) {
        super(database);
    }

    @Override
    public boolean insert(Tasks pEntity) {
        if (pEntity == null) {
            return false;
        }
        // A -1 result from SQLiteDatabase.insert means the insert failed and becomes false.
        long insertId = mDatabase.insert(TABLE_TASKS, null, generateContentValuesFromObject(pEntity));
        return insertId != -1;
    }

    @Override
    public boolean delete(Tasks pEntity) {
        // Returns false with no database access, whatever the entity.
        return false;
    }

    @Override
    public boolean update(Tasks pEntity) {
        // Returns false with no database access, whatever the entity.
        return false;
    }

    @Override
    public ArrayList read() {
        // Returns null rather than a list, so a caller must check before iterating.
        return null;
    }

    /**
     * Reads a task's comments (TABLE_COMMENTS), which the task details screen lists through this
     * source; each row comes back as a TextComment. Null clauses are left out.
     */
    @Override
    public List read(String pSelectClause, String[] pSelectArgs, String pGroupBy, String pHaving, String pSortOrder) {
        // Comments keep the cursor's order, which pSortOrder sets when given.
        List<Comment> comments = new ArrayList<>();
        // Null columns select every column; the cursor is used without a null check.
        Cursor cursor = mDatabase.query(TABLE_COMMENTS, null, pSelectClause, pSelectArgs, pGroupBy, pHaving, pSortOrder);
        // A fresh cursor sits before the first row, so moveToNext visits each row once and an
        // empty result leaves the list empty.
        while (cursor.moveToNext()) {
            // Every row becomes a TextComment whatever its stored type; the arguments go in the
            // order id, creator, created-at, type, text, which must match the TextComment
            // constructor.
            comments.add(new TextComment(cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT_ID)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT_CREATED_BY)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT_CREATED_AT)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT_TYPE)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT))));
        }
        cursor.close();
        return comments;
    }

    @Override
    public ArrayList readAll() {
        // With every clause null this returns all comment rows of all tasks, copied into an
        // ArrayList.
        return new ArrayList(read(null, null, null, null, null));
    }

    /**
     * Inner join: a task appears only when a projects row has the same PROJECT_ID, and it appears
     * once per matching projects row, so a task whose project id is 3 is dropped if no project 3
     * exists and listed twice if two rows hold project 3.
     */
    public ArrayList readTasks() {
        ArrayList tasksList = new ArrayList();
        try {
            // This string is only logged; the same text is written out again in the rawQuery call,
            // so a change to the query must be made in both places.
            String query = "SELECT " + TASK_ID_WITH_PREFIX + "," +
                    TASK_TITLE_WITH_PREFIX + "," +
                    TASK_PROJECT_ID_WITH_PREFIX + "," +
                    COLUMN_TASK_TITLE + "," +
                    COLUMN_TASK_DESCRIPTION + "," +
                    COLUMN_TASK_CREATED_BY  + "," +
                    COLUMN_CREATED_AT + "," +
                    COLUMN_START_DATE + "," +
                    COLUMN_END_DATE + "," +
                    COLUMN_TASK_URGENCY + "," +
                    COLUMN_TASK_IS_COMPLETED + "," +
                    COLUMN_TASK_IS_SENT + "," +
                    COLUMN_TASK_IS_FAVORITE + "," +
                    COLUMN_TASK_IS_ARCHIVED + "," +
                    PROJECT_NAME_WITH_PREFIX +
                    " FROM " + TABLE_TASKS + " AS task" + ", " + ProjectsDataSource.TABLE_PROJECTS + " project" +
                    " WHERE " + TASK_PROJECT_ID_WITH_PREFIX + " = " + "project." + ProjectsDataSource.COLUMN_PROJECT_ID;

            Log.d("query", query);


            // Task columns are prefixed with the alias where names exist in both tables, and the
            // project title is taken from the joined projects row.
            Cursor cursor = mDatabase.rawQuery("SELECT " + TASK_ID_WITH_PREFIX + "," +
                    TASK_TITLE_WITH_PREFIX + "," +
                    TASK_PROJECT_ID_WITH_PREFIX + "," +
                    COLUMN_TASK_TITLE + "," +
                    COLUMN_TASK_DESCRIPTION + "," +
                    COLUMN_TASK_CREATED_BY  + "," +
                    COLUMN_CREATED_AT + "," +
                    COLUMN_START_DATE + "," +
                    COLUMN_END_DATE + "," +
                    COLUMN_TASK_URGENCY + "," +
                    COLUMN_TASK_IS_COMPLETED + "," +
                    COLUMN_TASK_IS_SENT + "," +
                    COLUMN_TASK_IS_FAVORITE + "," +
                    COLUMN_TASK_IS_ARCHIVED + "," +
                    PROJECT_NAME_WITH_PREFIX +
                    " FROM " + TABLE_TASKS + " AS task" + ", " + ProjectsDataSource.TABLE_PROJECTS + " project" +
                    " WHERE " + TASK_PROJECT_ID_WITH_PREFIX + " = " + "project." + ProjectsDataSource.COLUMN_PROJECT_ID, null);

            // The finally closes the cursor even when mapping a row throws; the outer catch then
            // logs and returns the tasks collected so far.
            try {
            while (cursor.moveToNext()) {
                Tasks tasks = new Tasks();

                // Values are looked up by bare column name; getLong turns the TEXT task id back
                // into a number.
                tasks.setTaskID(cursor.getLong(cursor.getColumnIndex(COLUMN_TASK_ID)));
                tasks.setTaskDetailCreatedBy(cursor.getString(cursor.getColumnIndex(COLUMN_TASK_CREATED_BY)));
                tasks.setTaskCreatedAt(cursor.getString(cursor.getColumnIndex(COLUMN_CREATED_AT)));
                tasks.setTaskTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TASK_TITLE)));
                tasks.setTaskDescription(cursor.getString(cursor.getColumnIndex(COLUMN_TASK_DESCRIPTION)));
                tasks.setTaskStrDate(cursor.getString(cursor.getColumnIndex(COLUMN_START_DATE)));
                tasks.setTaskEndDate(cursor.getString(cursor.getColumnIndex(COLUMN_END_DATE)));
                // Flags are stored as 1 or 0 and default to 0 in the table, so only a stored 1
                // reads as true.
                tasks.setUrgent(cursor.getInt(cursor.getColumnIndex(COLUMN_TASK_URGENCY)) == 1);
                tasks.setCompleted(cursor.getInt(cursor.getColumnIndex(COLUMN_TASK_IS_COMPLETED)) == 1);
                tasks.setIsFavorite(cursor.getInt(cursor.getColumnIndex(COLUMN_TASK_IS_FAVORITE)) == 1);
                tasks.setSent(cursor.getInt(cursor.getColumnIndex(COLUMN_TASK_IS_SENT)) == 1);
                tasks.setArchived(cursor.getInt(cursor.getColumnIndex(COLUMN_TASK_IS_ARCHIVED)) == 1);
                // Only the project's id and title are filled; the other Projects fields keep their
                // defaults.
                Projects projects = new Projects();
                projects.setProjectID(cursor.getLong(cursor.getColumnIndex(COLUMN_PROJECT_ID)));
                projects.setProjectTitle(cursor.getString(cursor.getColumnIndex(ProjectsDataSource.COLUMN_PROJECT_TITLE)));
                tasks.setProjects(projects);

                tasksList.add(tasks);
            }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            // The error is only logged, so an empty or partial list looks the same to the caller
            // as a normal result.
            Log.e(TAG, "Database Exception: " + e.getMessage());
        }

        return tasksList;
    }

    // This method take an Task and creates a Content Values object
    public ContentValues generateContentValuesFromObject(Tasks pEntity) {
        if (pEntity == null) {
            // insert already rejects null, so it never passes this null on to
            // SQLiteDatabase.insert.
            return null;
        }
        ContentValues values = new ContentValues();

        // COLUMN_UNIQUE_ID is not put, so SQLite assigns the key on insert.
        values.put(COLUMN_TASK_ID, pEntity.getTaskID());
        // getProjects() must be non-null here or this line throws; the task's project id is what
        // readTasks later joins on.
        values.put(COLUMN_PROJECT_ID, pEntity.getProjects().getProjectID());
        values.put(COLUMN_TASK_CREATED_BY , pEntity.getTaskDetailCreatedBy());
        values.put(COLUMN_TASK_TITLE, pEntity.getTaskTitle());
        values.put(COLUMN_TASK_DESCRIPTION, pEntity.getTaskDescription());
        values.put(COLUMN_START_DATE, pEntity.getTaskStrDate());
        values.put(COLUMN_END_DATE, pEntity.getTaskEndDate());
        // Boolean values are stored by SQLite as 1 or 0, which matches the == 1 checks in
        // readTasks.
        values.put(COLUMN_TASK_URGENCY, pEntity.isUrgent());
        values.put(COLUMN_TASK_IS_COMPLETED, pEntity.isCompleted());
        values.put(COLUMN_TASK_IS_FAVORITE, pEntity.isFavorite());
        values.put(COLUMN_TASK_IS_SENT, pEntity.isSent());
        values.put(COLUMN_TASK_IS_ARCHIVED, pEntity.isArchived());

        return values;
    }

    /**
     * Events
     */

    public static final String EVENTS_TITLES_TABLE_NAME = "events_titles";

    public static final String EVENTS_TABLE_NAME = "events";

    public static final String TRACKS_TABLE_NAME = "tracks";

    public static final String BOOKMARKS_TABLE_NAME = "bookmarks";

    /**
     * The days table keys each row by _index with a required integer date.
     */
    public static final String DAYS_TABLE_NAME = "days";

    // Events table creation statement.
    public static final String KEY_CREATE_TABLE_EVENTS = "CREATE TABLE "
            + EVENTS_TABLE_NAME
            + " (id INTEGER PRIMARY KEY, "
            + "day_index INTEGER NOT NULL, "
            + "start_time INTEGER, "
            + "end_time INTEGER, "
            + "track_id INTEGER);";

    // Index for getting all the tasks by start date.
    public static final String KEY_CREATE_INDEX_START_TIME = "CREATE INDEX event_start_time_idx ON "
            + TasksDataSource.TABLE_TASKS + " ("
            + COLUMN_START_DATE + ")";

    // Index for getting all the tasks by end date.
    public static final String KEY_CREATE_INDEX_END_TIME = "CREATE INDEX event_end_time_idx ON "
            + TasksDataSource.TABLE_TASKS + " ("
            + COLUMN_END_DATE + ")";

    // Index for getting all the tasks on a particular day.
    public static final String KEY_CREATE_INDEX_EVENT_DAY = "CREATE INDEX event_day_index_idx ON "
            + TasksDataSource.TABLE_TASKS + " ("
            + COLUMN_DAY_INDEX + ")";

    // Index for getting all the events for a track.
    public static final String KEY_CREATE_INDEX_TRACK = "CREATE INDEX event_track_id_idx ON "
            + EVENTS_TABLE_NAME + " (track_id)";

    // Tracks table creation statement
    public static final String KEY_CREATE_TABLE_TRACKS = "CREATE TABLE "
            + TRACKS_TABLE_NAME
            + " (id INTEGER PRIMARY KEY, "
            + "name TEXT NOT NULL, "
            + "type TEXT NOT NULL);";

    // Enforce uniqueness on 'name' and 'type'.
    public static final String KEY_CREATE_UNIQUE_INDEX_TRACKS = "CREATE UNIQUE INDEX track_main_idx ON "
            + TRACKS_TABLE_NAME + " (name, type)";

    // Event titles virtual table creation statement.
    public static final String KEY_CREATE_VIRTUAL_TABLE_EVENTS = "CREATE VIRTUAL TABLE "
            + EVENTS_TITLES_TABLE_NAME
            + " USING fts3(title TEXT, subtitle TEXT);";

    // Bookmarks table creation statement
    public static final String KEY_CREATE_TABLE_BOOKMARKS = "CREATE TABLE "
            + BOOKMARKS_TABLE_NAME
            + " (event_id INTEGER PRIMARY KEY);";

    // Days table creation statement
    public static final String KEY_CREATE_TABLE_DAYS = "CREATE TABLE "
            + DAYS_TABLE_NAME
            + " (_index INTEGER PRIMARY KEY, "
            + "date INTEGER NOT NULL);";

    /**
     * The attachment, subtask, comment and team TEXT columns exist here but neither
     * generateContentValuesFromObject nor readTasks uses them; the foreign key to the projects
     * table is enforced only when foreign key support is on for the connection.
     */
    public static final String KEY_CREATE_TABLE_TASK_COMMAND = "CREATE TABLE IF NOT EXISTS " + TABLE_TASKS + " ("
            + COLUMN_UNIQUE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_TASK_ID + " TEXT," +
            COLUMN_TASK_CREATED_BY + " TEXT," +
            COLUMN_CREATED_AT + " DATETIME," +
            COLUMN_DAY_INDEX + "  INTEGER NOT NULL," +
            COLUMN_TASK_TITLE + " TEXT," +
            COLUMN_TASK_DESCRIPTION + " TEXT," +
            COLUMN_START_DATE + " INTEGER," +
            COLUMN_END_DATE + " TEXT," +
            COLUMN_TASK_URGENCY + " INTEGER DEFAULT 0," +
            COLUMN_TASK_IS_COMPLETED + " INTEGER DEFAULT 0," +
            COLUMN_TASK_IS_FAVORITE + " INTEGER DEFAULT 0," +
            COLUMN_TASK_IS_SENT + " INTEGER DEFAULT 0," +
            COLUMN_TASK_IS_ARCHIVED + " INTEGER DEFAULT 0," +

            COLUMN_TASK_ATTACHMENTS + " TEXT," +
            COLUMN_TASK_SUB_TASKS + " TEXT," +
            COLUMN_TASK_COMMENTS + " TEXT," +
            COLUMN_TASK_TEAM + " TEXT," +
            COLUMN_PROJECT_ID + " TEXT NOT NULL," +
            " FOREIGN KEY (" + COLUMN_PROJECT_ID + ") REFERENCES " + ProjectsDataSource.TABLE_PROJECTS + "(" + ProjectsDataSource.COLUMN_PROJECT_ID + ")" +
            ");";

    /**
     * Each attachment row belongs to one task through TASK_ID and must have a file name; size,
     * extension and path may be null.
     */
    public static final String KEY_CREATE_TABLE_ATTACHMENTS_COMMAND = "CREATE TABLE IF NOT EXISTS " + TABLE_ATTACHMENTS + " ("
            + COLUMN_UNIQUE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_FILE_ID + " TEXT," +
            COLUMN_FILE_NAME + " TEXT NOT NULL," +
            COLUMN_FILE_SIZE + " TEXT, " +
            COLUMN_FILE_EXTENSION + " TEXT, " +
            COLUMN_FILE_PATH + " TEXT, " +
            COLUMN_TASK_ID + " TEXT NOT NULL," +
            " FOREIGN KEY (" + COLUMN_TASK_ID + ") REFERENCES " + TABLE_TASKS + "(" + COLUMN_TASK_ID + ")" +
            ");";

    /**
     * Each subtask row belongs to one task through TASK_ID, needs a title, and starts not
     * completed because the flag defaults to 0.
     */
    public static final String KEY_CREATE_TABLE_SUB_TASKS_COMMAND = "CREATE TABLE IF NOT EXISTS " + TABLE_SUBTASKS + " ("
            + COLUMN_UNIQUE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_SUB_TASK_ID + " TEXT," +
            COLUMN_SUB_TASK_TITLE + " TEXT NOT NULL," +
            COLUMN_SUB_TASK_IS_COMPLETED + " INTEGER DEFAULT 0, " +
            COLUMN_TASK_ID + " TEXT NOT NULL," +
            " FOREIGN KEY (" + COLUMN_TASK_ID + ") REFERENCES " + TABLE_TASKS + "(" + COLUMN_TASK_ID + ")" +
            ");";

    /**
     * This is the table the filtered read and readAll query; a row without a creator is rejected
     * by the NOT NULL constraint.
     */
    public static final String KEY_CREATE_TABLE_COMMENTS_COMMAND = "CREATE TABLE IF NOT EXISTS " + TABLE_COMMENTS + " ("
            + COLUMN_UNIQUE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_COMMENT_ID + " TEXT," +
            COLUMN_COMMENT_CREATED_BY + " TEXT NOT NULL," +
            COLUMN_COMMENT_CREATED_AT + " TEXT, " +
            COLUMN_COMMENT + " TEXT, " +
            COLUMN_COMMENT_TYPE + " TEXT, " +
            COLUMN_TASK_ID + " TEXT NOT NULL," +
            " FOREIGN KEY (" + COLUMN_TASK_ID + ") REFERENCES " + TABLE_TASKS + "(" + COLUMN_TASK_ID + ")" +
            ");";
}
