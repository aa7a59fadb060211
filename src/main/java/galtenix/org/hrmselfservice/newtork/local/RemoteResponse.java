package galtenix.org.hrmselfservice.newtork.local;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server's answer: its status code and body.
 */
public class RemoteResponse {
    private final int code;
    private final String message;

    public RemoteResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The body as a JSON object, or null when it is not one.
     */
    public JSONObject getMessangeAsJSON() {
        try {
            return new JSONObject(message);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject getJSONObjectResponse() {
        return getMessangeAsJSON();
    }

    @Override
    public String toString() {
        return "RemoteResponse{code=" + code + ", message=" + message + "}";
    }
}
