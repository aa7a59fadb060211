// Stand-in for the chat service's authenticate endpoint that the socket.io chat screen calls
// (GET chats/authenticate?access_token=...): it takes the access token that the HR server gave at
// sign-in and answers with the chat identity of its user, or a refusal for an unknown token.
package hrserver;

import com.google.gson.JsonObject;

import java.util.function.Function;

public class SocketioEndpoints implements HrServer.Area {
    private final Function<String, JsonObject> userOfToken;

    /** userOfToken: the signed-in user that an access token belongs to, or null. */
    public SocketioEndpoints(Function<String, JsonObject> userOfToken) {
        this.userOfToken = userOfToken;
    }

    @Override
    public Object answer(HrServer.Request request) {
        if (!request.path.equals("chats/authenticate")) {
            return null;
        }
        JsonObject user = userOfToken.apply(String.valueOf(request.query.get("access_token")));
        if (user == null) {
            return HrServer.failure("Chat authentication failed", "Invalid or expired access token.");
        }
        JsonObject profile = user.getAsJsonObject("profile");
        String handle = user.get("username").getAsString();
        JsonObject answer = HrServer.success("Signed in to chat as " + handle + ".");
        answer.addProperty("status", "online");
        answer.addProperty("handle", handle);
        answer.addProperty("title", profile.get("first_name").getAsString() + " " + profile.get("last_name").getAsString());
        return answer;
    }
}
