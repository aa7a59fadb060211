package galtenix.org.hrmselfservice;

import android.app.Application;
import android.content.Context;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import galtenix.org.hrmselfservice.broadcastreceivers.ConnectivityReceiver;

/**
 * The application: holds the application context for classes that have none of their own.
 */
public class SelfService extends Application {
    public static Context context;
    private static SelfService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // The emoji views (task form, chat caption field, image rows) need the emoji set installed first.
        EmojiManager.install(new IosEmojiProvider());
    }

    public static synchronized SelfService getInstance() {
        return instance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
