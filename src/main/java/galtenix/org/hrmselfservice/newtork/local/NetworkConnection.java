/*
 * Runs one HTTP request per call on a fresh background thread and hands the outcome back on the
 * main thread. Both public make methods pass through request. It calls send, which builds the
 * address, writes the headers and an optional UTF-8 JSON body, and reads the whole reply. It then
 * posts deliver, which picks the callback by status class. An IOException from send skips deliver
 * and reaches onErrorResult instead.
 */
package galtenix.org.hrmselfservice.newtork.local;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import galtenix.org.hrmselfservice.utils.ApiConstants;
import galtenix.org.hrmselfservice.utils.ShowLogToast;

/**
 * JSON requests on a background thread; the answer goes to OnReceivingResult on the main thread.
 * A url that is not absolute is taken relative to ApiConstants.BASE_URL.
 */
public class NetworkConnection {
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread whichever
     * thread posts it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void makeAPostRequest(String url, String jsonBody, Map<String, String> headers, OnReceivingResult callback) {
        request("POST", url, jsonBody, headers, callback);
    }

    public static void makeAGetRequest(String url, Map<String, String> headers, OnReceivingResult callback) {
        request("GET", url, null, headers, callback);
    }

    public static void remoteResponseLogger(RemoteResponse remoteResponse) {
        ShowLogToast.ShowLog("remote response: " + remoteResponse);
    }

    private static void request(final String method, final String url, final String body,
                                final Map<String, String> headers, final OnReceivingResult callback) {
        // Each call starts its own thread with no pool or limit, and nothing here cancels it, so
        // the callback still fires after the calling screen has gone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final RemoteResponse response = send(method, url, body, headers);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(response, callback);
                        }
                    });
                } catch (final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onErrorResult(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static RemoteResponse send(String method, String url, String body, Map<String, String> headers) throws IOException {
        // Any url beginning with http, https included, is used as is; any other is appended to
        // BASE_URL, so "login" becomes BASE_URL + "login".
        String address = url.startsWith("http") ? url : ApiConstants.BASE_URL + url;
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Caller headers are set after Accept, so a caller's own Accept value replaces
                    // the default.
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                // Content-Type is set after the caller headers, so a body is always sent as UTF-8
                // JSON whatever the caller passed.
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Codes of 400 and up are read from the error stream, which can be null; the loop
            // below then leaves the body empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while (in != null && (read = in.read(buffer)) != -1) {
                text.write(buffer, 0, read);
            }
            return new RemoteResponse(code, text.toString("UTF-8"));
        } finally {
            // Runs on success and on exception alike, closing the connection either way.
            connection.disconnect();
        }
    }

    private static void deliver(RemoteResponse response, OnReceivingResult callback) {
        // Integer division picks the class: 204 gives 2 and 404 gives 4. Codes of 500 and up go to
        // the 500 handler, and so does a code of -1 for an unreadable reply, which gives 0.
        switch (response.getCode() / 100) {
            case 1:
                callback.onReceiving100SeriesResponse(response);
                break;
            case 2:
                callback.onReceiving200SeriesResponse(response);
                break;
            case 3:
                callback.onReceiving300SeriesResponse(response);
                break;
            case 4:
                callback.onReceiving400SeriesResponse(response);
                break;
            default:
                callback.onReceiving500SeriesResponse(response);
                break;
        }
    }
}
