// Stand-in part of the HR backend for the chat: the user directory that SmackConnection imports
// as chat contacts (GET users/list?token=...): the users of the caller's company, read from
// stubs/data/hr-seed.json.
package hrserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ChatEndpoints implements HrServer.Area {
    private final JsonArray users;

    public ChatEndpoints(HrServer server) throws IOException {
        users = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs", "data", "hr-seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("users");
    }

    @Override
    public Object answer(HrServer.Request request) {
        if (!request.path.equals("users/list")) {
            return null;
        }
        if (request.user == null) {
            return HrServer.failure("Unauthorized", "Invalid or expired token.");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("company_code").equals(request.user.get("company_code"))) {
                JsonObject entry = new JsonObject();
                entry.addProperty("username", user.get("username").getAsString());
                list.add(entry);
            }
        }
        return list;
    }
}
