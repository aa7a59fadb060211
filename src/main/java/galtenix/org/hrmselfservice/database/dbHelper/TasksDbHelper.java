/*
 * Creates and upgrades the SQLite schema for tasks, projects, subtasks, attachments and comments,
 * plus event, bookmark, day and track tables, and writes and reads task rows. getHelper hands out
 * one shared helper, and TasksDBDAO takes its writable connection from that helper. addTaskDetail
 * maps a Tasks object onto one TABLE_TASKS row. readTasks maps rows back into Tasks objects, each
 * holding a Projects with the ID and the title looked up in TABLE_PROJECTS. readTasks and
 * isTableExists store their connection in the shared mDatabase field, so isTableExists with openDb
 * false depends on an earlier call having set it.
 */
package galtenix.org.hrmselfservice.database.dbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.models.tasks.Projects;
import galtenix.org.hrmselfservice.models.tasks.Tasks;

public class TasksDbHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper keeps this file in the app's database directory, and every DAO built
     * through getHelper opens the same file.
     */
    private static final String DATABASE_NAME = "taskdetails.db";
    private static final String TAG = "TasksDbHelper";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on the next open, which drops and
     * recreates most of the tables.
     */
    private static final Integer DATABASE_VERSION = 1;
    /**
     * getHelper creates this on first use and keeps it for the life of the process, but the public
     * constructor can still build separate helpers that bypass it.
     */
    private static TasksDbHelper instance;
    /**
     * readTasks and isTableExists each reassign this shared field, while addTaskDetail uses a
     * local connection instead.
     */
    protected SQLiteDatabase mDatabase;

    /**
     * Return instance of TasksDbHelper
     *
     * @param context context
     * @return instance
     */
    public synchronized static TasksDbHelper getHelper(Context context) {

        // Because the method is synchronized, two threads calling it at the same moment still end
        // up sharing one helper.
        if (instance == null) {
            instance = new TasksDbHelper(context);
        }

        return instance;
    }

    /**
     * Instantiate an instance of TaskDBHelper
     *
     * @param context
     *            : non null context
     */
    public TasksDbHelper(Context context) {
        // Passing null selects the default cursor factory. Nothing is opened here; onCreate or
        // onUpgrade runs only on the first getWritableDatabase or getReadableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Foreign keys stay off: the task tables name parent columns that are not unique (PROJECT_ID,
     * TASK_ID), which SQLite refuses as a "foreign key mismatch" on every insert when they are on.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Create Tasks table and associated tables.
     */

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Creating required tables
        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_PROJECTS(PROJECT_UNIQUE_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "PROJECT_ID TEXT," +
                "PROJECT_TITLE TEXT," +
                "PROJECT_DESCRIPTION TEXT," +
                "PROJECT_CREATED_BY TEXT," +
                "PROJECT_CREATED_AT TEXT," +
                "PROJECT_COLOR TEXT," +
                "PROJECT_PERCENTAGE_COMPLETE TEXT," +
                "PROJECT_ICON TEXT);");

        // PROJECT_ID is NOT NULL, so a task without a project ID is rejected. DAY_INDEX is never
        // supplied by addTaskDetail, so its rows get 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_TASKS (UNIQUE_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "TASK_ID TEXT," +
                "CREATED_BY TEXT," +
                "CREATED_AT DATETIME DEFAULT CURRENT_TIMESTAMP," +
                "DAY_INDEX  INTEGER NOT NULL DEFAULT 0," +
                "TASK_TITLE TEXT," +
                "TASK_DESCRIPTION TEXT," +
                "TASK_START_DATE INTEGER," +
                "TASK_END_DATE TEXT," +
                "TASK_URGENCY INTEGER DEFAULT 0," +
                "TASK_IS_COMPLETED INTEGER DEFAULT 0," +
                "TASK_IS_FAVORITE INTEGER DEFAULT 0," +
                "TASK_IS_SENT INTEGER DEFAULT 0," +
                "TASK_IS_ARCHIVED INTEGER DEFAULT 0," +
                "TASK_ATTACHMENTS TEXT," +
                "TASK_SUB_TASKS TEXT," +
                "TASK_COMMENTS TEXT," +
                "TASK_TEAM TEXT," +
                "PROJECT_ID TEXT NOT NULL, FOREIGN KEY (PROJECT_ID) REFERENCES TABLE_PROJECTS(PROJECT_ID));");

        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_SUBTASKS (UNIQUE_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "SUB_TASK_ID TEXT," +
                "SUB_TASK_TITLE TEXT NOT NULL," +
                "SUB_TASK_IS_COMPLETED INTEGER DEFAULT 0, " +
                "TASK_ID TEXT NOT NULL, FOREIGN KEY (TASK_ID) REFERENCES TABLE_TASKS(TASK_ID));");

        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_ATTACHMENTS (UNIQUE_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "FILE_ID TEXT," +
                "FILE_NAME TEXT NOT NULL," +
                "FILE_SIZE TEXT, " +
                "FILE_EXTENSION TEXT, " +
                "FILE_PATH TEXT, " +
                "TASK_ID TEXT NOT NULL, FOREIGN KEY (TASK_ID) REFERENCES TABLE_TASKS(TASK_ID));");

        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_COMMENTS (UNIQUE_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "COMMENT_ID TEXT," +
                "COMMENT_CREATED_BY TEXT NOT NULL," +
                "COMMENT_CREATED_AT TEXT, " +
                "COLUMN_COMMENT TEXT, " +
                "COLUMN_COMMENT_TYPE TEXT, " +
                "TASK_ID TEXT NOT NULL, FOREIGN KEY (TASK_ID) REFERENCES TABLE_TASKS(TASK_ID));");

        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY, " +
                "day_index INTEGER NOT NULL, " +
                "start_time INTEGER, end_time INTEGER, " +
                "track_id INTEGER);");
        // Despite the event_ prefix, these three indexes are built on TABLE_TASKS columns. The
        // plain CREATE INDEX would fail if they already existed, but onUpgrade drops their tables
        // first, which removes the indexes too.
        db.execSQL("CREATE INDEX event_day_index_idx ON TABLE_TASKS (" +
                "DAY_INDEX)");
        db.execSQL("CREATE INDEX event_start_time_idx " +
                "ON TABLE_TASKS (TASK_START_DATE)");
        db.execSQL("CREATE INDEX event_end_time_idx " +
                "ON TABLE_TASKS (TASK_END_DATE)");
        db.execSQL("CREATE INDEX event_track_id_idx " +
                "ON events (track_id)");

        db.execSQL("CREATE VIRTUAL TABLE events_titles USING fts3(title TEXT, " +
                "subtitle TEXT);");

        db.execSQL("CREATE TABLE bookmarks (" +
                "event_id INTEGER PRIMARY KEY);");

        db.execSQL("CREATE TABLE days (_index INTEGER PRIMARY KEY, " +
                "date INTEGER NOT NULL);");

        db.execSQL("CREATE TABLE tracks (id INTEGER PRIMARY KEY, " +
                "name TEXT NOT NULL, " +
                "type TEXT NOT NULL);");
        // Adding a second track with the same name and type pair fails against this index.
        db.execSQL("CREATE UNIQUE INDEX track_main_idx " +
                "ON tracks (name, type)");
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    public void addTaskDetail(Tasks taskDetail){

        // Opens or reuses the shared writable connection. The connection stays open for the other
        // users of the shared helper.
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            ContentValues records = new ContentValues();
            records.put("TASK_ID", taskDetail.getTaskID());
            // getProjects() must return a non-null object; otherwise the NullPointerException goes
            // to the catch below and no row is written.
            records.put("PROJECT_ID", taskDetail.getProjects().getProjectID());
            records.put("CREATED_BY", taskDetail.getTaskDetailCreatedBy());
            // CREATED_AT is always present in the values, even when null, so the column's
            // CURRENT_TIMESTAMP default never applies to rows inserted here.
            records.put("CREATED_AT", taskDetail.getTaskCreatedAt());
            records.put("TASK_TITLE", taskDetail.getTaskTitle());
            records.put("TASK_DESCRIPTION", taskDetail.getTaskDescription());
            records.put("TASK_START_DATE", taskDetail.getTaskStrDate());
            records.put("TASK_END_DATE", taskDetail.getTaskEndDate());
            // readTasks treats these flags as true only when the stored integer is exactly 1; any
            // other value reads back as false.
            records.put("TASK_URGENCY", taskDetail.isUrgent());
            records.put("TASK_IS_COMPLETED", taskDetail.isCompleted());
            records.put("TASK_IS_FAVORITE", taskDetail.isFavorite());
            records.put("TASK_IS_SENT", taskDetail.isSent());
            records.put("TASK_IS_ARCHIVED", taskDetail.isArchived());

            // SQLiteDatabase.insert logs a constraint failure, such as a null PROJECT_ID, and
            // returns -1 instead of throwing, so -1 in the log below means no row was written.
            long newTask = db.insert("TABLE_TASKS", null, records);

            Log.d(TAG, "New task inserted into task db: " + newTask);

        }
        catch (Exception ex){
            Log.e("Tasks db problem", ex.getMessage());
        }

    }

    /**
     * Returns a raw list of Tasks. If a read fails partway, it returns the tasks mapped before the
     * failure, which may be none.
     */
    public ArrayList readTasks(String orderBy, String order){


        // orderBy and order are spliced into the SQL text, not bound as arguments, so each must be
        // a valid column or expression and direction. For a task with PROJECT_ID 7, the subquery
        // yields the title of a project whose PROJECT_ID is 7, null when none matches, and the
        // first match when several do.
        ArrayList list = new ArrayList();
        // orderBy is one of the sort keys of the task list (a column, or PROJECT for the project's
        // title) and order is ASC or DESC.
        String query = "SELECT TASK_ID,PROJECT_ID,TASK_TITLE,TASK_DESCRIPTION,CREATED_BY,CREATED_AT,TASK_START_DATE,TASK_END_DATE,TASK_URGENCY,TASK_IS_COMPLETED,TASK_IS_SENT,TASK_IS_FAVORITE,TASK_IS_ARCHIVED,"
                + "(SELECT PROJECT_TITLE FROM TABLE_PROJECTS WHERE TABLE_PROJECTS.PROJECT_ID = TABLE_TASKS.PROJECT_ID) AS PROJECT"
                + " FROM TABLE_TASKS ORDER BY " + orderBy + " " + order;

        Cursor cursor = null;
        try {
            Log.e("query", query);
            // Reassigns the shared mDatabase, which a later isTableExists call with openDb false
            // then reuses.
            mDatabase = getWritableDatabase();
            cursor = mDatabase.rawQuery(query, null);

            // The cursor starts before the first row, so an empty table skips the loop and the
            // method returns an empty list.
            while (cursor.moveToNext()) {
                Tasks tasks = new Tasks();
                // TASK_ID and PROJECT_ID are TEXT columns read with getLong. SQLite turns numeric
                // text such as "42" into 42 and returns 0 for text that does not begin with a
                // number.
                tasks.setTaskID(cursor.getLong(cursor.getColumnIndex("TASK_ID")));
                tasks.setTaskDetailCreatedBy(cursor.getString(cursor.getColumnIndex("CREATED_BY")));
                tasks.setTaskCreatedAt(cursor.getString(cursor.getColumnIndex("CREATED_AT")));
                tasks.setTaskTitle(cursor.getString(cursor.getColumnIndex("TASK_TITLE")));
                tasks.setTaskDescription(cursor.getString(cursor.getColumnIndex("TASK_DESCRIPTION")));
                tasks.setTaskStrDate(cursor.getString(cursor.getColumnIndex("TASK_START_DATE")));
                tasks.setTaskEndDate(cursor.getString(cursor.getColumnIndex("TASK_END_DATE")));
                tasks.setUrgent(cursor.getInt(cursor.getColumnIndex("TASK_URGENCY")) == 1);
                tasks.setCompleted(cursor.getInt(cursor.getColumnIndex("TASK_IS_COMPLETED")) == 1);
                tasks.setIsFavorite(cursor.getInt(cursor.getColumnIndex("TASK_IS_FAVORITE")) == 1);
                tasks.setSent(cursor.getInt(cursor.getColumnIndex("TASK_IS_SENT")) == 1);
                tasks.setArchived(cursor.getInt(cursor.getColumnIndex("TASK_IS_ARCHIVED")) == 1);
                Projects projects = new Projects();
                projects.setProjectID(cursor.getLong(cursor.getColumnIndex("PROJECT_ID")));
                projects.setProjectTitle(cursor.getString(cursor.getColumnIndex("PROJECT")));
                tasks.setProjects(projects);
                list.add(tasks);
            }

            // Closing here, with a guarded close in finally, releases the cursor both after the
            // last row and when mapping a row throws.
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "Database Exception: " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }


    /**
     * Every row in the tasks, projects and event tables is lost on upgrade. onCreate then rebuilds
     * the schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS TABLE_TASKS");
        // TABLE_SUBTASKS, TABLE_ATTACHMENTS and TABLE_COMMENTS are not dropped, and onCreate's
        // CREATE TABLE IF NOT EXISTS leaves them and their rows in place.
        db.execSQL("DROP TABLE IF EXISTS TABLE_PROJECTS");
        db.execSQL("DROP TABLE IF EXISTS events");
        db.execSQL("DROP TABLE IF EXISTS events_titles");
        db.execSQL("DROP TABLE IF EXISTS bookmarks");
        db.execSQL("DROP TABLE IF EXISTS days");
        db.execSQL("DROP TABLE IF EXISTS tracks");

        // Create tables again
        onCreate(db);

    }

    /**
     * With openDb false, mDatabase is used as an earlier call left it. If it is still null, the
     * query throws into the catch and the method returns false.
     */
    public boolean isTableExists(String tableName, boolean openDb) {
        try {
            if (openDb) {
                mDatabase = getWritableDatabase();

                if (mDatabase == null || !mDatabase.isOpen()) {
                    mDatabase = getReadableDatabase();
                }

                // The lookup only reads, so a readable connection is kept in mDatabase.
                if (!mDatabase.isReadOnly()) {
                    mDatabase = getReadableDatabase();
                }
            }

            // Indexes record their table's name in tbl_name, and DISTINCT collapses them. For
            // TABLE_TASKS, the table and its three indexes give one row, so the result is true.
            // The = comparison is case-sensitive, so "table_tasks" returns false.
            String countQuery = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
            Cursor cursor = mDatabase.rawQuery(countQuery, new String[]{tableName});

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.close();
                    Log.e("isTableExists", "true");
                    return true;
                }
                cursor.close();
            }

            Log.e("isTableExists", "false");
            return false;
        } catch (Exception e) {
            Log.e(TAG, "Table Exists Exception: " + e.getMessage());
            return false;
        }
    }
    
}
