// Stand-in for the HR backend's profile-record endpoints (add a dependant, add and edit a
// qualification). What they add or change is kept in the user's records that HrServer serves in
// the profile answer. Seed data: stubs/data/profile-seed.json (the qualification catalogue, and
// the name and address fields of the seeded dependants).
package hrserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public class ProfileEndpoints implements HrServer.Area {
    private static final String[] DEPENDANT_FIELDS = {"party_id", "salutation", "first_name", "middle_name",
            "last_name", "blood_relation", "full_name", "address", "gender", "dob"};
    private static final String[] QUALIFICATION_FIELDS = {"id", "record_type", "year_of_passing", "atempt_to_pass",
            "no_of_unit", "uom", "grade_obtained", "percentage_of_score", "grade_in_equivalant_scale", "attending_mode",
            "university", "institute", "sponsor", "course_type", "course_nature", "record_on", "verified_on", "eqal_id",
            "per_party_id", "qualification_id", "short_name", "description"};

    private final JsonObject catalogue = new JsonObject();
    private int nextId = 5000;

    public ProfileEndpoints(HrServer server) throws IOException {
        JsonObject seed;
        try (InputStreamReader reader = new InputStreamReader(
                Files.newInputStream(Paths.get("stubs", "data", "profile-seed.json")), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (JsonElement type : seed.getAsJsonArray("qualification_types")) {
            catalogue.add(type.getAsJsonObject().get("qualification_id").getAsString(), type);
        }
        for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("dependants").entrySet()) {
            JsonObject extra = user.getValue().getAsJsonObject();
            for (JsonElement dependant : server.user(user.getKey()).getAsJsonArray("dependants")) {
                JsonObject fields = extra.getAsJsonObject(dependant.getAsJsonObject().get("party_id").getAsString());
                for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                    dependant.getAsJsonObject().add(field.getKey(), field.getValue());
                }
            }
        }
    }

    @Override
    public Object answer(HrServer.Request request) {
        if (!request.method.equals("POST") || !(request.path.equals("dependants/add")
                || request.path.equals("qualifications/add") || request.path.equals("qualifications/edit"))) {
            return null;
        }
        if (request.user == null) {
            return HrServer.failure("Unauthorized", "Invalid or expired token.");
        }
        JsonObject body = new JsonParser().parse(request.body).getAsJsonObject();
        JsonObject answer;
        synchronized (this) {
            if (request.path.equals("dependants/add")) {
                answer = addDependant(request.user, body);
            } else if (request.path.equals("qualifications/add")) {
                answer = addQualification(request.user, body);
            } else {
                answer = editQualification(request.user, body);
            }
        }
        if (answer.get("success").getAsInt() == 1) {
            answer.addProperty("token", request.query.get("token"));
        }
        return answer;
    }

    private JsonObject addDependant(JsonObject user, JsonObject body) {
        if (text(body, "first_name").isEmpty() || text(body, "last_name").isEmpty()) {
            return HrServer.failure("Dependant not added", "First and last name are required.");
        }
        if (text(body, "blood_relation").isEmpty()) {
            return HrServer.failure("Dependant not added", "Say how the dependant is related to you.");
        }
        JsonObject dependant = new JsonObject();
        for (String field : DEPENDANT_FIELDS) {
            dependant.addProperty(field, text(body, field));
        }
        dependant.addProperty("party_id", String.valueOf(nextId++));
        dependant.addProperty("full_name", String.join(" ", text(body, "first_name"),
                text(body, "middle_name"), text(body, "last_name")).replaceAll(" +", " "));
        user.getAsJsonArray("dependants").add(dependant);
        return HrServer.success("Dependant added.");
    }

    private JsonObject addQualification(JsonObject user, JsonObject body) {
        JsonObject type = catalogue.getAsJsonObject(text(body, "qualification_id"));
        if (type == null) {
            return HrServer.failure("Qualification not added", "Choose which qualification to add.");
        }
        JsonObject refusal = checkEntries(body);
        if (refusal != null) {
            return refusal;
        }
        JsonObject qualification = new JsonObject();
        for (String field : QUALIFICATION_FIELDS) {
            qualification.addProperty(field, type.has(field) ? type.get(field).getAsString() : text(body, field));
        }
        qualification.addProperty("id", String.valueOf(nextId++));
        qualification.addProperty("per_party_id", user.getAsJsonObject("profile").get("party_id").getAsString());
        user.getAsJsonArray("qualifications").add(qualification);
        return HrServer.success("Qualification added.");
    }

    private JsonObject editQualification(JsonObject user, JsonObject body) {
        JsonArray qualifications = user.getAsJsonArray("qualifications");
        for (JsonElement element : qualifications) {
            JsonObject qualification = element.getAsJsonObject();
            if (qualification.get("id").getAsString().equals(text(body, "id"))) {
                JsonObject refusal = checkEntries(body);
                if (refusal != null) {
                    return refusal;
                }
                for (String field : new String[]{"institute", "year_of_passing", "grade_obtained"}) {
                    qualification.addProperty(field, text(body, field));
                }
                return HrServer.success("Qualification updated.");
            }
        }
        return HrServer.failure("Qualification not updated", "No such qualification of yours.");
    }

    private static JsonObject checkEntries(JsonObject body) {
        if (text(body, "institute").isEmpty()) {
            return HrServer.failure("Qualification not saved", "Enter the institute.");
        }
        if (!text(body, "year_of_passing").matches("(19|20)\\d\\d")) {
            return HrServer.failure("Qualification not saved", "Enter the year of passing, such as 2012.");
        }
        return null;
    }

    private static String text(JsonObject body, String field) {
        return body.has(field) && !body.get(field).isJsonNull() ? body.get(field).getAsString().trim() : "";
    }
}
