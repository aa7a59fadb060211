/*
 * Reads Projects rows from a DataSource using query clauses fixed at construction, and also writes
 * changes back. buildList runs the read, while insert, update and delete each start a background
 * task that applies one change through the same DataSource. Each task receives this loader through
 * its ContentChangingTask constructor.
 */
package galtenix.org.hrmselfservice.loaders;

import android.content.Context;

import java.util.List;

import galtenix.org.hrmselfservice.database.datasource.DataSource;
import galtenix.org.hrmselfservice.models.tasks.Projects;

public class SQLiteProjectsDataLoader extends AbstractDataLoader<List<Projects>> {
    private DataSource<Projects> mDataSource;
    private String mSelection;
    private String[] mSelectionArgs;
    private String mGroupBy;
    private String mHaving;
    private String mOrderBy;

    public SQLiteProjectsDataLoader(Context context, DataSource mDataSource, String mSelection, String[] mSelectionArgs, String mGroupBy, String mHaving, String mOrderBy) {
        super(context);
        this.mDataSource = mDataSource;
        this.mSelection = mSelection;
        this.mSelectionArgs = mSelectionArgs;
        this.mGroupBy = mGroupBy;
        this.mHaving = mHaving;
        this.mOrderBy = mOrderBy;
    }


    /**
     * Forwards the five stored clauses unchanged and returns whatever read returns.
     */
    @Override
    protected List<Projects> buildList() {
        return mDataSource.read(mSelection, mSelectionArgs, mGroupBy, mHaving, mOrderBy);
    }
    /**
     * Each call creates a new task instead of reusing one, and passes the single project as its
     * only argument.
     */
    public void insert(Projects Projects) {
        new SQLiteProjectsDataLoader.InsertTask(this).execute(Projects);
    }

    public void update(Projects Projects) {
        new SQLiteProjectsDataLoader.UpdateTask(this).execute(Projects);
    }

    public void delete(Projects Projects) {
        new SQLiteProjectsDataLoader.DeleteTask(this).execute(Projects);
    }
    /**
     * These are inner, non-static classes, so doInBackground reaches the outer loader's
     * mDataSource directly.
     */
    private class InsertTask extends ContentChangingTask<Projects, Void, Void> {
        InsertTask(SQLiteProjectsDataLoader loader) {
            super(loader);
        }

        @Override
        protected Void doInBackground(Projects... projects) {
            // Only the first argument is applied, and insert, update and delete always pass
            // exactly one.
            mDataSource.insert(projects[0]);
            return null;
        }
    }

    private class UpdateTask extends ContentChangingTask<Projects, Void, Void> {
        UpdateTask(SQLiteProjectsDataLoader loader) {
            super(loader);
        }

        @Override
        protected Void doInBackground(Projects... projects) {
            mDataSource.update(projects[0]);
            return null;
        }
    }

    private class DeleteTask extends ContentChangingTask<Projects, Void, Void> {
        DeleteTask(SQLiteProjectsDataLoader loader) {
            super(loader);
        }

        @Override
        protected Void doInBackground(Projects... projects) {
            mDataSource.delete(projects[0]);
            return null;
        }
    }
}
