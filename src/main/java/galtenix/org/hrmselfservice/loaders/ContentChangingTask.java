package galtenix.org.hrmselfservice.loaders;

import android.os.AsyncTask;
import android.support.v4.content.Loader;

/**
 * A background write that tells its loader the content changed once it is done, so the loader
 * reads again.
 */
public abstract class ContentChangingTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final Loader<?> loader;

    public ContentChangingTask(Loader<?> loader) {
        this.loader = loader;
    }

    @Override
    protected void onPostExecute(Result result) {
        loader.onContentChanged();
    }
}
