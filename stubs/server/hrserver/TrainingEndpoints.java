// Stand-in for the HR backend's training endpoints beyond calendar, courses and history (which
// HrServer.records answers): training requests a user sends and lists, kept in memory per user, and
// course certificates, made as a one-page PDF naming the course.
package hrserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrainingEndpoints implements HrServer.Area {
    private static final String[] REQUIRED = {"course_id", "request_type", "probable_period_from", "probable_period_to"};

    private final HrServer server;
    private final Map<String, JsonArray> requests = new ConcurrentHashMap<>();
    private int next = 1;

    public TrainingEndpoints(HrServer server) {
        this.server = server;
    }

    /** The training requests kept for that user (lower-case username). */
    public JsonArray requests(String username) {
        return requests.computeIfAbsent(username, k -> new JsonArray());
    }

    @Override
    public Object answer(HrServer.Request request) {
        switch (request.path) {
            case "training/certificate":
                return certificate(request.query.get("course_id"));
            case "training/request":
                if (request.user == null) {
                    return HrServer.failure("Unauthorized", "Invalid or expired token.");
                }
                return apply(request.user, new JsonParser().parse(request.body).getAsJsonObject());
            case "training/requests":
                if (request.user == null) {
                    return HrServer.failure("Unauthorized", "Invalid or expired token.");
                }
                JsonObject answer = HrServer.success("OK");
                answer.add("data", requests(username(request.user)).deepCopy());
                return answer;
            default:
                return null;
        }
    }

    private synchronized JsonObject apply(JsonObject user, JsonObject body) {
        for (String key : REQUIRED) {
            if (!body.has(key) || body.get(key).getAsString().trim().isEmpty()) {
                return HrServer.failure("Training request", "Choose the course, the type and both dates.");
            }
        }
        JsonObject saved = new JsonObject();
        int id = next++;
        saved.addProperty("id", String.valueOf(id));
        saved.addProperty("reference_no", "TRQ-" + id);
        for (String key : REQUIRED) {
            saved.addProperty(key, body.get(key).getAsString());
        }
        saved.addProperty("request_on", LocalDate.now().toString());
        saved.addProperty("status", "Pending");
        requests(username(user)).add(saved);
        return HrServer.success("Training request " + saved.get("reference_no").getAsString() + " sent.");
    }

    private static String username(JsonObject user) {
        return user.get("username").getAsString().toLowerCase();
    }

    /** A PDF certificate for a course of the calendar or the course list; null (not found) for others. */
    private Object certificate(String courseId) {
        String name = null;
        for (String list : new String[]{"training_calendar", "training_courses"}) {
            for (JsonElement course : server.company().getAsJsonArray(list)) {
                JsonObject c = course.getAsJsonObject();
                String id = c.has("course_id") ? c.get("course_id").getAsString() : c.get("id").getAsString();
                if (name == null && id.equals(courseId)) {
                    name = c.has("course_name") ? c.get("course_name").getAsString() : c.get("description").getAsString();
                }
            }
        }
        return name == null ? null : pdf("Certificate of completion: " + name);
    }

    static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 72 700 Td (" + text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format("%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
