package galtenix.org.hrmselfservice.chat.utils;

/**
 * Keeps only the letters and digits of a name, so a group or user name can stand as a JID
 * localpart or a file name.
 */
public class ExtractString {
    public static String getOnlyStrings(String s) {
        return s == null ? "" : s.replaceAll("[^A-Za-z0-9]", "");
    }
}
