/*
 * Gives subclasses a ready writable database. The constructor takes the shared helper from
 * TasksDbHelper.getHelper and calls open, so the protected database field is set before any
 * subclass method runs.
 */
package galtenix.org.hrmselfservice.database.objects;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import galtenix.org.hrmselfservice.database.dbHelper.TasksDbHelper;

public class TasksDBDAO {
    private Context mContext;
    private TasksDbHelper dbHelper;
    protected SQLiteDatabase database;

    public void open() throws SQLException {
        // open the database
        if (dbHelper == null) {
            dbHelper = TasksDbHelper.getHelper(mContext);
        }
        // Calling open again reassigns database to the helper's current writable connection, which
        // SQLiteOpenHelper reuses while it stays open.
        database = dbHelper.getWritableDatabase();

    }

    public TasksDBDAO(Context context) {
        // use a shared helper instance
        mContext = context;
        dbHelper = TasksDbHelper.getHelper(mContext);
        open();
    }
}
