// Stand-in for the HR server's leave endpoints and for the legacy FCM HTTP send endpoint, which
// can't be had here. Balances and encashment requests are kept in memory per user, seeded from
// stubs/data/leave-seed.json; an application is added to the user's leave history (the list
// HrServer answers at leave/history) and its weekdays are taken off the balance. Each push sent to
// fcm/send is recorded under its "to" value.
package hrserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LeaveEndpoints implements HrServer.Area {
    private final HrServer server;
    private final JsonObject seed;
    private final Map<String, List<JsonObject>> pushes = new ConcurrentHashMap<>();
    private int nextId = 900;

    public LeaveEndpoints(HrServer server) throws IOException {
        this.server = server;
        try (InputStreamReader reader = new InputStreamReader(
                Files.newInputStream(Paths.get("stubs", "data", "leave-seed.json")), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    /** The pushes received for that "to" value, oldest first. */
    public List<JsonObject> pushesTo(String to) {
        List<JsonObject> list = pushes.get(to);
        return list == null ? new ArrayList<JsonObject>() : list;
    }

    /** The encashment requests kept for that user. */
    public synchronized JsonArray encashmentsOf(String username) {
        return encashments(username.toLowerCase()).deepCopy();
    }

    @Override
    public synchronized Object answer(HrServer.Request request) {
        // Any post to fcm/send is accepted here without a look at the Authorization header or a
        // token. The legacy FCM HTTP endpoint refuses a request that lacks a valid server key,
        // answering HTTP 401.
        if (request.path.equals("fcm/send")) {
            JsonObject push = new JsonParser().parse(request.body).getAsJsonObject();
            // A push that names its targets only under "registration_ids" is refused here. Legacy
            // FCM takes either "to" or "registration_ids" as the target.
            if (!push.has("to")) {
                return HrServer.failure("Bad request", "A push needs a \"to\".");
            }
            // Every "to" value is taken as a good target and counted as delivered. Legacy FCM
            // reports an unknown or stale token as a failure, with an error such as
            // InvalidRegistration or NotRegistered in its results entry.
            pushes.computeIfAbsent(push.get("to").getAsString(), k -> new ArrayList<>()).add(push);
            JsonObject result = new JsonObject();
            result.addProperty("message_id", "m-" + (nextId++));
            JsonArray results = new JsonArray();
            results.add(result);
            // This reply has only success, failure and results. The legacy FCM response also
            // carries multicast_id and canonical_ids.
            JsonObject answer = new JsonObject();
            answer.addProperty("success", 1);
            answer.addProperty("failure", 0);
            answer.add("results", results);
            return answer;
        }
        if (!request.path.startsWith("leave/") || request.path.equals("leave/types") || request.path.equals("leave/history")) {
            return null;
        }
        if (request.user == null) {
            return HrServer.failure("Unauthorized", "Invalid or expired token.");
        }
        String username = request.user.get("username").getAsString().toLowerCase();
        switch (request.path) {
            case "leave/balances":
                return withData(balances(username));
            case "leave/apply":
                return apply(request.user, username, new JsonParser().parse(request.body).getAsJsonObject());
            case "leave/encashment/rate":
                JsonObject rate = new JsonObject();
                rate.addProperty("rate", seed.get("encashment_rate").getAsString());
                return withData(rate);
            case "leave/encashment":
                if (request.method.equals("POST")) {
                    return encash(username, new JsonParser().parse(request.body).getAsJsonObject(), request.query.get("token"));
                }
                return withData(encashments(username));
            case "leave/encashment/resource":
                return changeEncashment(username, new JsonParser().parse(request.body).getAsJsonObject());
            default:
                return null;
        }
    }

    private static JsonObject withData(JsonElement data) {
        JsonObject answer = HrServer.success("OK");
        answer.add("data", data.deepCopy());
        return answer;
    }

    private JsonObject balanceOf(String username) {
        JsonObject all = seed.getAsJsonObject("balances");
        if (!all.has(username)) {
            all.add(username, new JsonObject());
        }
        return all.getAsJsonObject(username);
    }

    private JsonArray balances(String username) {
        JsonObject balance = balanceOf(username);
        JsonArray list = new JsonArray();
        for (JsonElement type : server.company().getAsJsonArray("leave_types")) {
            JsonObject row = type.getAsJsonObject().deepCopy();
            String id = row.get("leave_id").getAsString();
            row.addProperty("balance", balance.has(id) ? balance.get(id).getAsString() : "0.00");
            list.add(row);
        }
        return list;
    }

    private JsonObject apply(JsonObject user, String username, JsonObject body) {
        JsonObject type = null;
        for (JsonElement t : server.company().getAsJsonArray("leave_types")) {
            if (t.getAsJsonObject().get("leave_id").getAsString().equals(string(body, "leave_id"))) {
                type = t.getAsJsonObject();
            }
        }
        Date from = day(string(body, "applied_from"));
        Date to = day(string(body, "applied_to"));
        if (type == null) {
            return HrServer.failure("Leave not applied", "Unknown leave type.");
        }
        if (from == null || to == null) {
            return HrServer.failure("Leave not applied", "Give the first and the last day of the leave.");
        }
        if (to.before(from)) {
            return HrServer.failure("Leave not applied", "The leave ends before it starts.");
        }
        for (JsonElement taken : user.getAsJsonArray("leave_history")) {
            Date takenFrom = day(string(taken.getAsJsonObject(), "applied_from"));
            Date takenTo = day(string(taken.getAsJsonObject(), "applied_to"));
            if (takenFrom != null && takenTo != null && !from.after(takenTo) && !to.before(takenFrom)) {
                return HrServer.failure("Leave not applied", "You already applied for leave from "
                        + string(taken.getAsJsonObject(), "applied_from") + " to " + string(taken.getAsJsonObject(), "applied_to") + ".");
            }
        }
        int days = weekdays(from, to);
        String id = type.get("leave_id").getAsString();
        JsonObject balance = balanceOf(username);
        BigDecimal left = new BigDecimal(balance.has(id) ? balance.get(id).getAsString() : "0.00").subtract(BigDecimal.valueOf(days));
        balance.addProperty(id, left.setScale(2).toPlainString());

        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        JsonObject record = new JsonObject();
        String requestId = String.valueOf(nextId++);
        for (String key : new String[]{"order_reference_no", "order_reference_date", "approved_from", "approved_to",
                "used_from", "used_to", "reason_type", "contact_id", "specific_contact", "work_handover_to",
                "employee_to_notified", "allowance_claim_id", "how_to_adjust_excess_leave", "lr_id",
                "approver_opted", "approver_id", "approver_email"}) {
            record.addProperty(key, "");
        }
        record.addProperty("leave_request_id", requestId);
        record.addProperty("record_type", "Leave");
        record.addProperty("request_type", "Apply");
        record.addProperty("request_on", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        record.addProperty("reference_no", "LR-" + requestId);
        record.addProperty("party_id", user.getAsJsonObject("profile").has("party_id")
                ? user.getAsJsonObject("profile").get("party_id").getAsString() : "");
        record.addProperty("applied_from", dayFormat.format(from));
        record.addProperty("unit_on_start", "Full");
        record.addProperty("applied_to", dayFormat.format(to));
        record.addProperty("unit_on_end", "Full");
        record.addProperty("reason", string(body, "reason"));
        record.addProperty("unit_on_all_days", String.valueOf(days));
        record.addProperty("leave_id", id);
        record.addProperty("leave_name", type.get("leave_name").getAsString());
        user.getAsJsonArray("leave_history").add(record);
        return HrServer.success("Your " + type.get("leave_name").getAsString() + " of " + days
                + (days == 1 ? " day" : " days") + " was submitted.");
    }

    private JsonArray encashments(String username) {
        JsonObject all = seed.getAsJsonObject("encashments");
        if (!all.has(username)) {
            all.add(username, new JsonArray());
        }
        return all.getAsJsonArray(username);
    }

    private JsonObject encash(String username, JsonObject body, String token) {
        int days;
        try {
            days = Integer.parseInt(string(body, "days_to_encash"));
        } catch (NumberFormatException e) {
            return HrServer.failure("Encashment not applied", "Give the number of days to encash.");
        }
        JsonObject balance = balanceOf(username);
        BigDecimal left = new BigDecimal(balance.has("1") ? balance.get("1").getAsString() : "0.00");
        if (days < 1 || BigDecimal.valueOf(days).compareTo(left) > 0) {
            return HrServer.failure("Encashment not applied", "You have " + left.toPlainString() + " days to encash.");
        }
        balance.addProperty("1", left.subtract(BigDecimal.valueOf(days)).setScale(2).toPlainString());
        BigDecimal rate = new BigDecimal(seed.get("encashment_rate").getAsString());
        JsonObject record = new JsonObject();
        record.addProperty("encashment_id", String.valueOf(nextId++));
        record.addProperty("leave_id", "1");
        record.addProperty("date_applied", string(body, "date_applied"));
        record.addProperty("days_to_encash", String.valueOf(days));
        record.addProperty("rate", rate.toPlainString());
        record.addProperty("amount_to_encash", rate.multiply(BigDecimal.valueOf(days)).setScale(2).toPlainString());
        record.addProperty("payment_mode", body.has("payment_mode") ? string(body, "payment_mode").trim() : null);
        record.addProperty("reason", string(body, "reason_to_encash"));
        record.addProperty("status", "PENDING");
        encashments(username).add(record);
        JsonObject answer = HrServer.success("Encashment request submitted.");
        answer.addProperty("token", token);
        return answer;
    }

    private JsonObject changeEncashment(String username, JsonObject body) {
        JsonArray list = encashments(username);
        for (int i = 0; i < list.size(); i++) {
            JsonObject record = list.get(i).getAsJsonObject();
            if (!record.get("encashment_id").getAsString().equals(string(body, "encashment_id"))) {
                continue;
            }
            if (!record.get("status").getAsString().equals("PENDING")) {
                return HrServer.failure("Not changed", "Only a pending encashment can change.");
            }
            if ("d".equals(string(body, "action"))) {
                list.remove(i);
                BigDecimal days = new BigDecimal(record.get("days_to_encash").getAsString());
                JsonObject balance = balanceOf(username);
                balance.addProperty("1", new BigDecimal(balance.get("1").getAsString()).add(days).setScale(2).toPlainString());
                return HrServer.success("Encashment cancelled.");
            }
            record.addProperty("amount_to_encash", new BigDecimal(string(body, "amount_To_Encash")).setScale(2).toPlainString());
            if (body.has("payment_mode")) {
                record.addProperty("payment_mode", string(body, "payment_mode"));
            }
            JsonObject answer = HrServer.success("Encashment updated.");
            answer.add("data", record.deepCopy());
            return answer;
        }
        return HrServer.failure("Not found", "No such encashment.");
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    /** The day that a date text starts with ("yyyy-MM-dd..."), or null. */
    private static Date day(String text) {
        try {
            return text.length() < 10 ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text.substring(0, 10));
        } catch (ParseException e) {
            return null;
        }
    }

    private static int weekdays(Date from, Date to) {
        Calendar day = Calendar.getInstance();
        day.setTime(from);
        int count = 0;
        while (!day.getTime().after(to)) {
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY) {
                count++;
            }
            day.add(Calendar.DATE, 1);
        }
        return count;
    }
}
