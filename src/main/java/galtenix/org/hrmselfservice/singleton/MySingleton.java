package galtenix.org.hrmselfservice.singleton;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, built on the application context.
 */
public class MySingleton {
    private static MySingleton mInstance;
    private final RequestQueue mRequestQueue;

    private MySingleton(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }

    /** Cancels the queued and running requests with that tag; none of them answers after this. */
    public void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }
}
