/*
 * Opens one SQLite file holding a single table keyed by message_id. addLeaveRequest writes a whole
 * request and replaces any row with the same id. updateLeaveState later fills that row's three
 * status columns by id. Raising DATABASE_VERSION makes onUpgrade drop the table and recreate it,
 * which loses every stored row.
 */
package galtenix.org.hrmselfservice.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import galtenix.org.hrmselfservice.models.leave.LeaveStateChange;
import galtenix.org.hrmselfservice.models.leave.OldLeaveHistory;

/**
 * Local store of the leave requests passed between colleagues (table_leave_requests). Status is
 * 0 pending, 1 cancelled, 2 approved, 3 rejected; flag is 1 once the request was pushed, 0 when it
 * was saved offline.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "leave_requests.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_LEAVE_REQUESTS = "table_leave_requests";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // status_reason and status_date are left out of the insert, so they stay null until
        // updateLeaveState sets them.
        db.execSQL("CREATE TABLE " + TABLE_LEAVE_REQUESTS + " (message_id TEXT PRIMARY KEY, user_name TEXT,"
                + " message TEXT, mine INTEGER, leave_type TEXT, start_date TEXT, end_date TEXT, reason TEXT,"
                + " date_sent INTEGER, status INTEGER DEFAULT 0, status_reason TEXT, status_date INTEGER,"
                + " flag INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LEAVE_REQUESTS);
        onCreate(db);
    }

    /** Stores a request; returns its row id, or -1. */
    public long addLeaveRequest(OldLeaveHistory request) {
        ContentValues values = new ContentValues();
        values.put("message_id", request.getMessage_id());
        values.put("user_name", request.getUser_name());
        values.put("message", request.getMessage());
        values.put("mine", request.getMine());
        values.put("leave_type", request.getLeave_type());
        values.put("start_date", request.getStart_date());
        values.put("end_date", request.getEnd_date());
        values.put("reason", request.getReason());
        values.put("date_sent", request.getDate_sent());
        values.put("status", request.getStatus());
        values.put("flag", request.getFlag());
        // With CONFLICT_REPLACE, a row that has the same message_id is deleted and this one is
        // inserted. A repeated request therefore overwrites the earlier row, and its status_reason
        // and status_date go back to null.
        return getWritableDatabase().insertWithOnConflict(TABLE_LEAVE_REQUESTS, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Records a new status of the request with that message id; returns the rows changed. */
    public int updateLeaveState(LeaveStateChange change, String messageId) {
        ContentValues values = new ContentValues();
        values.put("status", change.getStatus());
        values.put("status_reason", change.getStatus_reason());
        values.put("status_date", change.getStatus_date());
        // Returns 0 when no row has that message id, which lets a caller tell an unknown request
        // from an applied update.
        return getWritableDatabase().update(TABLE_LEAVE_REQUESTS, values, "message_id = ?", new String[]{messageId});
    }
}
