/*
 * Maps Projects objects to rows of one SQLite table and back, using the database handle kept by
 * DataSource. Writes (insert, update) turn an entity into column values with
 * generateContentValuesFromObject, while read and its filtered overload walk a cursor and build
 * one entity per row with generateObjectFromCursor. readAll gets the same result with a raw SELECT
 * and its own inline copy of that row mapping. The table in CREATE_COMMAND must exist on the
 * handle before any read or write here succeeds.
 */
package galtenix.org.hrmselfservice.database.datasource;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import galtenix.org.hrmselfservice.models.tasks.Projects;

public class ProjectsDataSource extends DataSource<Projects> {
    public static final String TAG = ProjectsDataSource.class.getSimpleName();

    /**
     * TasksDataSource uses this name too, in its join in readTasks and in the foreign key of the
     * task table.
     */
    public static final String TABLE_PROJECTS = "TABLE_PROJECTS";

    /**
     * SQLite assigns this key on insert; no method here writes or reads it into an entity, so it
     * is separate from the PROJECT_ID value that update and delete match on.
     */
    public static final String COLUMN_ID = "PROJECT_UNIQUE_ID";

    /**
     * The task table's foreign key and the join in TasksDataSource.readTasks both point at this
     * column.
     */
    public static final String COLUMN_PROJECT_ID = "PROJECT_ID";
    public static final String COLUMN_PROJECT_TITLE = "PROJECT_TITLE";
    public static final String COLUMN_PROJECT_DESCRIPTION = "PROJECT_DESCRIPTION";
    public static final String COLUMN_PROJECT_CREATED_BY = "PROJECT_CREATED_BY";
    public static final String COLUMN_PROJECT_CREATED_AT = "PROJECT_CREATED_AT";
    public static final String COLUMN_PROJECT_COLOR = "PROJECT_COLOR";
    public static final String COLUMN_PROJECT_PERCENTAGE_COMPLETE = "PROJECT_PERCENTAGE_COMPLETE";
    public static final String COLUMN_PROJECT_ICON = "PROJECT_ICON";

    /**
     * Every column but the key is TEXT, so numbers such as the project id and percentage are
     * stored as text by SQLite's type affinity and converted back by getLong and getFloat when
     * read; IF NOT EXISTS lets the statement run again on an existing database without error.
     */
    public static final String CREATE_COMMAND = "CREATE TABLE IF NOT EXISTS " + TABLE_PROJECTS
            + "(" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_PROJECT_ID + " TEXT," +
            COLUMN_PROJECT_TITLE + " TEXT," +
            COLUMN_PROJECT_DESCRIPTION + " TEXT," +
            COLUMN_PROJECT_CREATED_BY + " TEXT," +
            COLUMN_PROJECT_CREATED_AT + " TEXT," +
            COLUMN_PROJECT_COLOR + " TEXT," +
            COLUMN_PROJECT_PERCENTAGE_COMPLETE + " TEXT," +
            COLUMN_PROJECT_ICON + " TEXT" +
            ");";

    private static final String WHERE_ID_EQUALS = "TASK_ID =?";

    public ProjectsDataSource(SQLiteDatabase database) {
        super(database);
    }

    @Override
    public boolean insert(Projects projects) {
        // A null entity returns false before the database is touched.
        if (projects == null) {
            return false;
        }
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so only -1
        // maps to false.
        long insertId = mDatabase.insert(TABLE_PROJECTS, null, generateContentValuesFromObject(projects));
        return insertId != -1;
    }

    @Override
    public boolean delete(Projects projects) {
        if (projects == null) {
            return false;
        }
        // Every row whose PROJECT_ID equals the entity's id is removed, and the result is true
        // when at least one row went; the id is concatenated into the clause text and no selection
        // args are passed.
        int rows = mDatabase.delete(TABLE_PROJECTS, COLUMN_PROJECT_ID + " = " + projects.getProjectID(), null);
        return rows != 0;
    }

    @Override
    public boolean update(Projects projects) {
        if (projects == null) {
            return false;
        }
        // All mapped columns of each row with a matching PROJECT_ID are overwritten; when no row
        // matches, nothing is inserted and the result is false.
        int affectedRows = mDatabase.update(TABLE_PROJECTS, generateContentValuesFromObject(projects), COLUMN_PROJECT_ID + " = " + projects.getProjectID(), null);
        return affectedRows != 0;
    }

    @Override
    public ArrayList read() {
        // get cursor that holds query results
        Cursor priceTableCursor = mDatabase.query(TABLE_PROJECTS, getAllColumns(), null, null, null, null, null);

        // create an array list to hold the data from the table
        ArrayList listOfEntityObject = new ArrayList();

        // check if a none null cursor was returned
        if ((priceTableCursor != null) && (priceTableCursor.moveToFirst())) {
            // populate the array list with one entity per row
            while (!priceTableCursor.isAfterLast()) {
                // moveToFirst is false on an empty result, so the loop is skipped and an empty
                // list is returned; otherwise each pass maps the current row and advances until
                // the cursor passes the last row.
                Projects entity = generateObjectFromCursor(priceTableCursor);
                listOfEntityObject.add(entity);
                priceTableCursor.moveToNext();
            }
        }
        // Closing after the loop frees the cursor for both the empty and the filled case.
        if (priceTableCursor != null) {
            priceTableCursor.close();
        }
        return listOfEntityObject;
    }

    @Override
    public List read(String pSelectClause, String[] pSelectArgs, String pGroupBy, String pHaving, String pSortOrder) {
        // get cursor that holds query results
        Cursor priceTableCursor = mDatabase.query(TABLE_PROJECTS, getAllColumns(), pSelectClause, pSelectArgs, pGroupBy, pHaving, pSortOrder);

        // create a list to hold the data from the table
        List listOfEntityObject = new ArrayList();

        // check if a none null cursor was returned
        if ((priceTableCursor != null) && (priceTableCursor.moveToFirst())) {
            // populate the list with one entity per row
            while (!priceTableCursor.isAfterLast()) {
                // Any null argument leaves that clause out, so all nulls read the whole table; for
                // example a clause "PROJECT_ID = ?" with args {"7"} returns only rows whose
                // project id is 7.
                Projects entity = generateObjectFromCursor(priceTableCursor);
                listOfEntityObject.add(entity);
                priceTableCursor.moveToNext();
            }
        }
        if (priceTableCursor != null) {
            priceTableCursor.close();
        }
        return listOfEntityObject;
    }

    @Override
    public ArrayList readAll() {
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PROJECTS;
        // Unlike the two read methods, the cursor is not checked for null before moveToFirst.
        Cursor cursor = mDatabase.rawQuery(selectQuery, null);

        // Create a list to store the records
        ArrayList records = new ArrayList();

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Projects entity = new Projects();
                // Columns are looked up by name, so the order of SELECT * does not matter; a new
                // column has to be added both here and in generateObjectFromCursor, which hold the
                // same mapping.
                entity.setProjectID(cursor.getLong(cursor.getColumnIndex(COLUMN_PROJECT_ID)));
                entity.setProjectTitle(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_TITLE)));
                entity.setProjectDescription(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_DESCRIPTION)));
                entity.setProjectCreatedBy(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_CREATED_BY)));
                entity.setProjectCreatedAt(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_CREATED_AT)));
                entity.setProjectColor(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_COLOR)));
                entity.setPercentageComplete(cursor.getFloat(cursor.getColumnIndex(COLUMN_PROJECT_PERCENTAGE_COMPLETE)));
                entity.setProjectIcon(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_ICON)));

                // Adding record to list
                records.add(entity);
            } while (cursor.moveToNext());
        }
        // On an empty table the do block never runs and an empty list is returned.
        cursor.close();
        // return record list
        return records;
    }

    public String[] getAllColumns() {
        // Projection shared by both read methods; it includes COLUMN_ID even though
        // generateObjectFromCursor does not read it.
        return new String[]{
                COLUMN_ID,
                COLUMN_PROJECT_ID,
                COLUMN_PROJECT_TITLE,
                COLUMN_PROJECT_DESCRIPTION,
                COLUMN_PROJECT_CREATED_BY,
                COLUMN_PROJECT_CREATED_AT,
                COLUMN_PROJECT_COLOR,
                COLUMN_PROJECT_PERCENTAGE_COMPLETE,
                COLUMN_PROJECT_ICON
        };
    }

    // This method uses a cursor and populates a Projects with the data pointed to by the cursor
    public Projects generateObjectFromCursor(Cursor pCursor) {
        // check for missing cursor
        if (pCursor == null) {
            // Both read methods call this only after checking the cursor for null, so this branch
            // matters only to other callers.
            return null;
        }
        Projects entity = new Projects();
        // Reads the row the cursor is on, so the caller must have moved it onto a row first;
        // getLong turns the digits stored in the TEXT column back into a number.
        entity.setProjectID(pCursor.getLong(pCursor.getColumnIndex(COLUMN_PROJECT_ID)));
        entity.setProjectTitle(pCursor.getString(pCursor.getColumnIndex(COLUMN_PROJECT_TITLE)));
        entity.setProjectDescription(pCursor.getString(pCursor.getColumnIndex(COLUMN_PROJECT_DESCRIPTION)));
        entity.setProjectCreatedBy(pCursor.getString(pCursor.getColumnIndex(COLUMN_PROJECT_CREATED_BY)));
        entity.setProjectCreatedAt(pCursor.getString(pCursor.getColumnIndex(COLUMN_PROJECT_CREATED_AT)));
        entity.setProjectColor(pCursor.getString(pCursor.getColumnIndex(COLUMN_PROJECT_COLOR)));
        entity.setPercentageComplete(pCursor.getFloat(pCursor.getColumnIndex(COLUMN_PROJECT_PERCENTAGE_COMPLETE)));
        entity.setProjectIcon(pCursor.getString(pCursor.getColumnIndex(COLUMN_PROJECT_ICON)));

        return entity;
    }

    // This method take an Projects and creates a Content Values object
    public ContentValues generateContentValuesFromObject(Projects pEntity) {
        // insert and update reject null before calling here, so they never get the null result.
        if (pEntity == null) {
            Log.e(TAG, "Null entity called");
            return null;
        }
        ContentValues values = new ContentValues();
        // COLUMN_ID is never put, so an insert gets a fresh key and an update leaves the existing
        // key alone.
        values.put(COLUMN_PROJECT_ID, pEntity.getProjectID());
        values.put(COLUMN_PROJECT_TITLE, pEntity.getProjectTitle());
        values.put(COLUMN_PROJECT_DESCRIPTION, pEntity.getProjectDescription());
        values.put(COLUMN_PROJECT_CREATED_BY, pEntity.getProjectCreatedBy());
        values.put(COLUMN_PROJECT_CREATED_AT, pEntity.getProjectCreatedAt());
        values.put(COLUMN_PROJECT_COLOR, pEntity.getProjectColor());
        values.put(COLUMN_PROJECT_PERCENTAGE_COMPLETE, pEntity.getPercentageComplete());
        values.put(COLUMN_PROJECT_ICON, pEntity.getProjectIcon());

        // Every value set is logged at error level on each insert and update.
        Log.e(TAG, "Entity Values" + values.toString());
        return values;
    }
}
