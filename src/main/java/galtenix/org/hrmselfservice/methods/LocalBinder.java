/*
 * A Binder that returns a service through a weak reference, so getService gives null once the
 * service has been garbage-collected.
 */
package galtenix.org.hrmselfservice.methods;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class LocalBinder<S> extends Binder {
    private final WeakReference<S> mService;

    public LocalBinder(S service) {
        mService = new WeakReference<>(service);
    }

    public S getService() {
        return mService.get();
    }
}
