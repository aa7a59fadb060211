package galtenix.org.hrmselfservice.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Copies what an address serves into a file; run it off the main thread.
 */
public class FileDownloader {

    public static void downloadFile(String fileUrl, File target) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            ShowLogToast.ShowLog("downloadFile failed: " + e.getMessage());
        }
    }
}
