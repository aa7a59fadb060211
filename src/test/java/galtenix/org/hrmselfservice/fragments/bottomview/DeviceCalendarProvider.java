/*
 * Stands in for the device calendar provider by keeping two tables in a SQLite database that
 * exists only in memory. Insert and query route each Uri to the table named by its first path
 * segment. Update and delete change nothing.
 */
package galtenix.org.hrmselfservice.fragments.bottomview;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The device's calendar for the tests (the host's part): the calendars and events tables of
 * CalendarContract's authority, with the columns the app writes and reads, in an in-memory SQLite
 * database.
 */
public class DeviceCalendarProvider extends ContentProvider {
    /**
     * Created in onCreate. Each new provider instance starts with empty tables.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path makes SQLite create an in-memory database, which is discarded when it is
        // closed.
        db = SQLiteDatabase.create(null);
        // Columns without a type accept any value, so the app's ContentValues are stored as given.
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name, account_type, name,"
                + " calendar_displayName, calendar_color, calendar_access_level, ownerAccount, visible, sync_events)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id, title, description,"
                + " dtstart INTEGER, dtend INTEGER, allDay, eventTimezone, eventEndTimezone, eventLocation)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // For example, Events.CONTENT_URI has the path segment "events" and goes to the events
        // table. The returned Uri ends with the new row id, or with -1 if SQLite rejects the
        // insert.
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Uses the same Uri-to-table mapping as insert. Grouping and having are not supported.
        return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Reports zero rows changed for every call.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
