/*
 * Builds a URL-encoded query from the pairs, joined with the separators that come through Utils.
 * It either appends the query to the URL or writes it as the POST body, then reads the whole
 * response as UTF-8 text. Any exception is logged and becomes an empty string, and the finally
 * block disconnects whatever connection was opened.
 */
package galtenix.org.hrmselfservice.httprequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import galtenix.org.hrmselfservice.utils.ShowLogToast;

/**
 * Sends name=value pairs to a path under _SERVER_URL and returns the answer's text ("" on failure).
 * A path that ends with '?' takes the pairs as its query string (GET); any other gets them as a
 * form-encoded POST body.
 */
public class WebServiceCall implements Utils {

    public static String WebService(List<WebServiceValuesDTO> values, String path) {
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            for (WebServiceValuesDTO value : values) {
                if (query.length() > 0) {
                    query.append(_PARAMETER_SEPARATOR);
                }
                // A null value is sent as empty, while a null name makes URLEncoder throw, which
                // lands in the catch and returns "".
                query.append(URLEncoder.encode(value.getName(), "UTF-8")).append(_NAME_VALUE_SEPARATOR)
                        .append(URLEncoder.encode(value.getValue() == null ? "" : value.getValue(), "UTF-8"));
            }
            // e.g. a path "list?" gets the encoded pairs appended right after its '?', while
            // "save" sends them as the request body.
            boolean get = path.endsWith("?");
            URL url = new URL(_SERVER_URL + path + (get ? query : ""));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", _USER_AGENT);
            connection.setRequestProperty("Accept-Language", _ACCEPT_LANGUAGE);
            if (!get) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // A status of 400 or above reads the error stream, so the server's error text comes
            // back like a normal answer; a null error stream is caught by the loop's check and
            // yields "".
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads 4096 bytes at a time until end of stream, so a body of any length is collected
            // whole before it is decoded.
            while (in != null && (read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            ShowLogToast.ShowLog("WebService " + path + " failed: " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
