// Stand-in for the HR backend's task endpoints: the company's project list (GET projects, read by
// the select-project dialog as {"result": [{ProjectID, ProjectName, CreatedBy, CreatedAt, color,
// ProjectIcon}]}), seeded from stubs/data/tasks-seed.json and kept in memory. The app sends no token
// with it, so it answers without one. While the list is closed (setOpen(false)) the server answers
// with an error page instead, as a backend that refuses the request would.
package hrserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class TasksEndpoints implements HrServer.Area {
    private final JsonArray projects;
    private volatile boolean open = true;

    public TasksEndpoints(HrServer server) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                Files.newInputStream(Paths.get("stubs", "data", "tasks-seed.json")), StandardCharsets.UTF_8)) {
            projects = new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("projects");
        }
    }

    /** The projects the server lists. */
    public JsonArray projects() {
        return projects;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public Object answer(HrServer.Request request) {
        if (!request.path.equals("projects") || !request.method.equals("GET")) {
            return null;
        }
        if (!open) {
            return "<html><body><h1>503 Service Unavailable</h1></body></html>";
        }
        JsonObject answer = HrServer.success("OK");
        answer.add("result", projects.deepCopy());
        return answer;
    }
}
