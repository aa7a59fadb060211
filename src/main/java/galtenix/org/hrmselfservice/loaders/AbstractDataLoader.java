package galtenix.org.hrmselfservice.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads a list off the main thread through buildList. Each start reads again, so a screen that
 * comes back shows rows written while it was away.
 */
public abstract class AbstractDataLoader<T> extends AsyncTaskLoader<T> {
    private T mLastData;

    public AbstractDataLoader(Context context) {
        super(context);
    }

    protected abstract T buildList();

    @Override
    public T loadInBackground() {
        return buildList();
    }

    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            return;
        }
        mLastData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mLastData != null) {
            deliverResult(mLastData);
        }
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        mLastData = null;
    }
}
