/*
 * Fetches a URL into a file on a new background thread, then switches to the main looper to report
 * the result: a notification and a toast on success, or a failure toast. fetch does the blocking
 * HTTP copy on whatever thread calls it. FileDownloader calls it directly, and beginDownload calls
 * it from its worker thread. It throws on a non-200 reply or any I/O error, after deleting the
 * target. notifyDone posts on the "downloads" channel and creates that channel first on API 26 and
 * later.
 */
package galtenix.org.hrmselfservice.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import galtenix.org.hrmselfservice.R;

/**
 * Downloads a file to the given place off the main thread, and tells the user when it is there.
 */
public class Download {
    /**
     * Channel id shared by the channel notifyDone creates on API 26+ and by every notification it
     * builds.
     */
    private static final String CHANNEL = "downloads";

    /**
     * Returns at once, and the copy runs on a new thread. colorInt becomes the notification's
     * accent colour.
     */
    public static void beginDownload(final Context context, final File destination, final String url, final int colorInt) {
        // The thread and the posted callback keep the application context rather than the
        // caller's, so they do not hold on to the calling screen.
        final Context app = context.getApplicationContext();
        // The outcome is reported through this handler so that the toast and notification run on
        // the main thread, not on the download thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    fetch(url, destination);
                    done = true;
                } catch (IOException e) {
                    ShowLogToast.ShowLog("Download failed: " + e.getMessage());
                    done = false;
                }
                // A final copy of the outcome is needed because the anonymous Runnable below can
                // only capture final or effectively final locals, and done is assigned in two
                // branches.
                final boolean success = done;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            notifyDone(app, destination, colorInt);
                        } else {
                            Toast.makeText(app, app.getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Copies what the address serves into the file, making its folder; on the calling thread. A
     * failure removes the file.
     */
    static void fetch(String url, File destination) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 is a failure, so an error page is never written as the
            // file. For example, a 404 raises "HTTP 404", and the catch below deletes the
            // destination.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            File parent = destination.getParentFile();
            // The parent is null for a bare file name. A missing folder that mkdirs cannot create
            // becomes an IOException, so the copy is never started.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, and any count that is not positive
                // ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // No empty or partial file is left behind to pass for a finished download.
            destination.delete();
            // The exception is rethrown unchanged after the cleanup, so beginDownload and
            // FileDownloader still see the failure and its message.
            throw e;
        } finally {
            // Runs on success and on failure alike, after try-with-resources has closed both
            // streams.
            connection.disconnect();
        }
    }

    /**
     * Must run on the main thread because it shows a toast. beginDownload reaches it only through
     * the main-looper handler.
     */
    private static void notifyDone(Context context, File destination, int colorInt) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.download_complete), NotificationManager.IMPORTANCE_LOW));
        }
        // The id is the hash of the file name, so a later download with the same name replaces the
        // earlier notification instead of adding a second one.
        manager.notify(destination.getName().hashCode(), new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setColor(colorInt)
                .setContentTitle(context.getString(R.string.download_complete))
                .setContentText(destination.getName())
                .build());
        Toast.makeText(context, context.getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
    }
}
