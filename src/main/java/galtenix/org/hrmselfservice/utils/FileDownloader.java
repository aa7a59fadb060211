package galtenix.org.hrmselfservice.utils;

import java.io.File;
import java.io.IOException;

/**
 * Copies what an address serves into a file; run it off the main thread.
 */
public class FileDownloader {

    public static void downloadFile(String fileUrl, File target) {
        try {
            Download.fetch(fileUrl, target);
        } catch (IOException e) {
            ShowLogToast.ShowLog("downloadFile failed: " + e.getMessage());
        }
    }
}
