package galtenix.org.hrmselfservice.chat.utils;

/**
 * File name helpers.
 */
public class FileUtil {
    /**
     * The extension of a file name without its dot, or null when it has none.
     */
    public static String getFileExt(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 || dot == fileName.length() - 1 ? null : fileName.substring(dot + 1);
    }
}
