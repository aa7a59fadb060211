package galtenix.org.hrmselfservice.database.datasource;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the per-table data sources. Each subclass works on one open SQLiteDatabase that it
 * receives and never opens itself.
 */
public abstract class DataSource<T> {
    /**
     * Shared with subclasses. Nothing in this class opens or closes it, so the caller that passes
     * it in keeps ownership of its lifecycle.
     */
    protected SQLiteDatabase mDatabase;

    public DataSource(SQLiteDatabase pDatabase) {
        this.mDatabase = pDatabase;
    }

    /**
     * Add an entity to the database
     *
     * @param pEntity to be added
     * @return true if the add succeeds, false otherwise
     */
    public abstract boolean insert(T pEntity);

    /**
     * Delete an Entity in the database
     *
     * @param pEntity to delete. We use the entity id to find it
     * @return true if the delete succeeds, false otherwise
     */
    public abstract boolean delete(T pEntity);

    /**
     * Update an Entity object in the database
     *
     * @param pEntity to update
     * @return true if the update succeeds, false otherwise
     */
    public abstract boolean update(T pEntity);

    /**
     * Reads the objects in the data source
     */
    public abstract ArrayList read();

    /**
     * Reads the objects matching the given selection, grouping and ordering
     */
    public abstract List read(String pSelectClause, String[] pSelectArgs,
                              String pGroupBy, String pHaving, String pSortOrder);


    /**
     * Reads all objects in the data source
     *
     * @return list of objects of type T
     */
    public abstract ArrayList readAll();


}
