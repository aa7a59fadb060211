/*
 * Loads a list of Comment rows whenever buildList is called, by passing query clauses fixed at
 * construction to a DataSource. The constructor takes a raw DataSource, so the Comment element
 * type is not checked when it is stored.
 */
package galtenix.org.hrmselfservice.loaders;

import android.content.Context;

import java.util.List;

import galtenix.org.hrmselfservice.database.datasource.DataSource;
import galtenix.org.hrmselfservice.models.tasks.Comment;

public class SQLiteCommentsDataLoaders extends AbstractDataLoader<List<Comment>> {
    private DataSource<Comment> mDataSource;
    private String mSelection;
    private String[] mSelectionArgs;
    private String mGroupBy;
    private String mHaving;
    private String mOrderBy;

    public SQLiteCommentsDataLoaders(Context context, DataSource dataSource, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        super(context);
        this.mDataSource = dataSource;
        this.mSelection = selection;
        this.mSelectionArgs = selectionArgs;
        this.mGroupBy = groupBy;
        this.mHaving = having;
        this.mOrderBy = orderBy;
    }

    /**
     * The clause order matches the read call: selection, arguments, group-by, having, order-by.
     */
    @Override
    protected List<Comment> buildList() {
        return mDataSource.read(mSelection, mSelectionArgs, mGroupBy, mHaving, mOrderBy);
    }
}
