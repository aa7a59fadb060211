package galtenix.org.hrmselfservice.utils;

import java.io.File;
import java.io.IOException;

/**
 * Copies what an address serves into a file; run it off the main thread. Returns whether the
 * whole file arrived.
 */
public class FileDownloader {

    public static boolean downloadFile(String fileUrl, File target) {
        try {
            Download.fetch(fileUrl, target);
            return true;
        } catch (IOException e) {
            ShowLogToast.ShowLog("downloadFile failed: " + e.getMessage());
            return false;
        }
    }
}
