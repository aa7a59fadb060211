// Stand-in for the app's HR backend, which can't be had here: a JDK HTTP server on loopback that
// keeps users, tokens and records in memory, seeded from stubs/data/hr-seed.json, and answers the
// endpoints that ApiConstants names in the JSON shapes the app reads. Tests and the start class run
// it in-process at the address of the app's own setting (system property hrms.server.url).
package hrserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class HrServer {
    public static final String DEFAULT_URL = "http://localhost:8087/api/";
    private static HrServer shared;

    private final HttpServer server;
    private final String prefix;
    private final JsonObject company;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<JsonObject> pushDevices = new CopyOnWriteArrayList<>();
    private final List<Area> areas = new CopyOnWriteArrayList<>();

    /** A request as an area's endpoints see it; user is null when the token is missing or unknown. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        public final JsonObject user;

        Request(String method, String path, Map<String, String> query, String body, JsonObject user) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.user = user;
        }

        /** The body read as an HTML form. */
        public Map<String, String> form() {
            return HrServer.form(body);
        }
    }

    /**
     * One area's endpoints. answer gives null for a path that isn't the area's; else a JsonElement
     * (sent as JSON), a String (sent as HTML) or a byte[] (sent as a file).
     */
    public interface Area {
        Object answer(Request request) throws IOException;
    }

    /** The one server of this process, started on first use at the app's base URL. */
    public static synchronized HrServer shared() throws IOException {
        if (shared == null) {
            shared = new HrServer(System.getProperty("hrms.server.url", DEFAULT_URL), Paths.get("stubs", "data", "hr-seed.json"));
        }
        return shared;
    }

    /** A new server of this process, seeded afresh, in place of the one before. */
    public static synchronized HrServer fresh() throws IOException {
        if (shared != null) {
            shared.stop();
            shared = null;
        }
        return shared();
    }

    public HrServer(String baseUrl, Path seedFile) throws IOException {
        URI uri = URI.create(baseUrl);
        prefix = uri.getPath();
        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(seedFile), StandardCharsets.UTF_8)) {
            company = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (JsonElement user : company.remove("users").getAsJsonArray()) {
            users.put(user.getAsJsonObject().get("username").getAsString().toLowerCase(), user.getAsJsonObject());
        }
        // Each area's endpoints (stubs/server/hrserver/*Endpoints.java):
        areas.add(new PayrollEndpoints(this));
        areas.add(new TrainingEndpoints(this));
        areas.add(new LeaveEndpoints(this));
        areas.add(new TasksEndpoints(this));
        areas.add(new ChatEndpoints(this));
        areas.add(new SocketioEndpoints(token -> users.get(String.valueOf(tokens.get(token)))));
        areas.add(new ProfileEndpoints(this));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(uri.getHost()), uri.getPort()), 0);
        server.createContext(prefix, this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The company-wide seed data (everything in hr-seed.json but its users). */
    public JsonObject company() {
        return company;
    }

    /** The seeded user of that username (lower case), with the records kept for it. */
    public JsonObject user(String username) {
        return users.get(username.toLowerCase());
    }

    /** The area of that type that this server runs. */
    public <T extends Area> T area(Class<T> type) {
        for (Area area : areas) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        return null;
    }

    /** The push registrations received so far, each the JSON body the device sent. */
    public List<JsonObject> pushDevices() {
        return pushDevices;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath().substring(prefix.length());
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String body = read(exchange.getRequestBody());
            Request request = new Request(exchange.getRequestMethod(), path, query, body,
                    users.get(String.valueOf(tokens.get(String.valueOf(query.get("token"))))));
            for (Area area : areas) {
                Object reply = area.answer(request);
                if (reply != null) {
                    send(exchange, 200, reply);
                    return;
                }
            }
            if (path.equals("login")) {
                answer = login(form(body));
            } else if (path.equals("notifications/push")) {
                pushDevices.add(new JsonParser().parse(body).getAsJsonObject());
                answer = success("Device registered.");
            } else {
                JsonObject user = users.get(String.valueOf(tokens.get(String.valueOf(query.get("token")))));
                if (user == null) {
                    status = 401;
                    answer = failure("Unauthorized", "Invalid or expired token.");
                } else {
                    answer = records(path, user);
                    if (answer == null) {
                        status = 404;
                        answer = failure("Not found", "No such resource: " + path);
                    }
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = failure("Bad request", String.valueOf(e.getMessage()));
        }
        send(exchange, status, answer);
    }

    private static void send(HttpExchange exchange, int status, Object reply) throws IOException {
        byte[] bytes;
        if (reply instanceof byte[]) {
            bytes = (byte[]) reply;
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else if (reply instanceof String) {
            bytes = ((String) reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject login(Map<String, String> form) {
        JsonObject user = users.get(String.valueOf(form.get("username")).toLowerCase());
        if (user == null || !user.get("password").getAsString().equals(form.get("password"))
                || !user.get("company_code").getAsString().equals(form.get("code"))) {
            return failure("Login failed", "Invalid username, password or company code.");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("username").getAsString().toLowerCase());
        JsonObject answer = success("Welcome " + user.getAsJsonObject("profile").get("first_name").getAsString() + ".");
        answer.addProperty("token", token);
        return answer;
    }

    private JsonObject records(String path, JsonObject user) {
        JsonElement data;
        switch (path) {
            case "profile":
                JsonObject profile = user.getAsJsonObject("profile").deepCopy();
                profile.add("dependants", user.get("dependants").deepCopy());
                profile.add("qualifications", user.get("qualifications").deepCopy());
                data = profile;
                break;
            case "events":
                data = company.get("events");
                break;
            case "leave/types":
                data = company.get("leave_types");
                break;
            case "leave/history":
                data = user.get("leave_history");
                break;
            case "training/calendar":
                data = company.get("training_calendar");
                break;
            case "training/courses":
                data = company.get("training_courses");
                break;
            case "training/history":
                data = user.get("training_history");
                break;
            default:
                return null;
        }
        JsonObject answer = success("OK");
        answer.add("data", data.deepCopy());
        return answer;
    }

    static JsonObject success(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", 1);
        answer.addProperty("message", message);
        return answer;
    }

    static JsonObject failure(String title, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", 0);
        answer.addProperty("title", title);
        answer.addProperty("message", message);
        return answer;
    }

    static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
