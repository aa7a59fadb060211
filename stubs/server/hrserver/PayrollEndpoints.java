// Stand-in for the HR backend's payroll endpoints (payslips, loan categories, loan applications and
// loan history), part of the HR server stand-in (HrServer). Payslips are built as HTML from the
// figures in stubs/data/payroll-seed.json; loans applied for are kept in memory per user, so the
// history returns them.
package hrserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DateFormatSymbols;
import java.util.Locale;

public class PayrollEndpoints implements HrServer.Area {
    private final JsonObject seed;

    public PayrollEndpoints(HrServer server) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                Files.newInputStream(Paths.get("stubs", "data", "payroll-seed.json")), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    @Override
    public Object answer(HrServer.Request request) throws IOException {
        switch (request.path) {
            case "payslip/sample.pdf":
                return pdf(seed.getAsJsonObject("sample_payslip"));
            case "payslip/viewer":
                String url = String.valueOf(request.query.get("url"));
                return "<html><body><a href=\"" + url + "\">" + url + "</a></body></html>";
            case "payslip/history":
            case "loans/categories":
            case "loans/apply":
            case "loans/history":
                break;
            default:
                return null;
        }
        if (request.user == null) {
            return HrServer.failure("Unauthorized", "Invalid or expired token.");
        }
        JsonObject records = records(request.user);
        JsonObject answer;
        switch (request.path) {
            case "payslip/history":
                return payslip(records, request.user, new JsonParser().parse(request.body).getAsJsonObject());
            case "loans/categories":
                answer = HrServer.success("OK");
                answer.add("data", seed.get("loan_categories").deepCopy());
                return answer;
            case "loans/apply":
                return apply(records, new JsonParser().parse(request.body).getAsJsonObject(), request.query.get("token"));
            default:
                answer = HrServer.success("OK");
                synchronized (records) {
                    answer.add("data", records.get("loans").deepCopy());
                }
                return answer;
        }
    }

    /** The payroll records of that user, made empty the first time for a user the seed doesn't list. */
    private JsonObject records(JsonObject user) {
        JsonObject users = seed.getAsJsonObject("users");
        String name = user.get("username").getAsString().toLowerCase();
        synchronized (users) {
            if (!users.has(name)) {
                JsonObject empty = new JsonObject();
                empty.add("payslips", new JsonArray());
                empty.add("loans", new JsonArray());
                users.add(name, empty);
            }
            return users.getAsJsonObject(name);
        }
    }

    /** The payslip of the month that from_date ("d/M/yyyy") falls in, as HTML. */
    private JsonObject payslip(JsonObject records, JsonObject user, JsonObject body) {
        String[] from = body.get("from_date").getAsString().split("/");
        int month = Integer.parseInt(from[1].trim());
        int year = Integer.parseInt(from[2].trim());
        for (JsonElement element : records.getAsJsonArray("payslips")) {
            JsonObject slip = element.getAsJsonObject();
            if (slip.get("year").getAsInt() == year && slip.get("month").getAsInt() == month) {
                JsonObject profile = user.getAsJsonObject("profile");
                JsonObject named = slip.deepCopy();
                named.addProperty("name", profile.get("first_name").getAsString() + " " + profile.get("last_name").getAsString());
                named.addProperty("personal_id", profile.get("personal_id").getAsString());
                JsonObject answer = HrServer.success("OK");
                answer.addProperty("data", html(named));
                return answer;
            }
        }
        return HrServer.failure("No payslip", "No payslip was found for " + monthName(month) + " " + year + ".");
    }

    private JsonObject apply(JsonObject records, JsonObject body, String token) {
        String categoryId = body.has("loan_category_id") ? body.get("loan_category_id").getAsString()
                : seed.get("salary_advance_category").getAsString();
        JsonObject category = null;
        for (JsonElement element : seed.getAsJsonArray("loan_categories")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(categoryId)) {
                category = element.getAsJsonObject();
            }
        }
        double amount;
        try {
            amount = Double.parseDouble(body.has("applied_amount") ? body.get("applied_amount").getAsString() : "");
        } catch (NumberFormatException e) {
            amount = 0;
        }
        String appliedOn = body.has("applied_on") ? body.get("applied_on").getAsString() : "";
        if (category == null) {
            return HrServer.failure("Loan not applied", "Unknown loan category.");
        }
        if (amount <= 0) {
            return HrServer.failure("Loan not applied", "The amount must be more than zero.");
        }
        if (appliedOn.isEmpty()) {
            return HrServer.failure("Loan not applied", "The start date is missing.");
        }
        String text = body.get("applied_amount").getAsString();
        JsonObject loan = new JsonObject();
        loan.addProperty("loan_category", category.get("loan_category").getAsString());
        loan.addProperty("loan_amount", text);
        loan.addProperty("disbursed_amount", "0");
        loan.addProperty("loan_applied_on", appliedOn);
        loan.addProperty("loan_approved_on", "");
        loan.addProperty("loan_closed_on", "");
        loan.addProperty("principle_outstanding", text);
        loan.addProperty("loan_start_date", appliedOn);
        loan.addProperty("loan_end_date", body.has("repayment_duration") ? body.get("repayment_duration").getAsString() : "");
        loan.addProperty("status", "Pending");
        synchronized (records) {
            records.getAsJsonArray("loans").add(loan);
        }
        JsonObject answer = HrServer.success("Your " + category.get("loan_category").getAsString().toLowerCase() + " application was received.");
        answer.addProperty("token", token);
        return answer;
    }

    private static String monthName(int month) {
        return new DateFormatSymbols(Locale.ENGLISH).getMonths()[month - 1];
    }

    private static long sum(JsonObject slip, String part) {
        long total = 0;
        for (JsonElement line : slip.getAsJsonArray(part)) {
            total += line.getAsJsonObject().get("amount").getAsLong();
        }
        return total;
    }

    /** The payslip as the server's HTML page: earnings, deductions, gross and net pay. */
    static String html(JsonObject slip) {
        long gross = slip.get("basic").getAsLong() + sum(slip, "earnings");
        long deductions = sum(slip, "deductions");
        StringBuilder html = new StringBuilder("<html><head><title>Payslip</title></head><body>");
        html.append("<h2>Payslip ").append(monthName(slip.get("month").getAsInt())).append(' ').append(slip.get("year").getAsInt()).append("</h2>");
        html.append("<p>Employee: ").append(slip.get("name").getAsString());
        if (slip.has("personal_id")) {
            html.append("<br>Staff no: ").append(slip.get("personal_id").getAsString());
        }
        html.append("</p><table border=1><tr><th>Item<th>Amount");
        html.append("<tr><td>Basic salary<td>").append(slip.get("basic").getAsLong());
        for (JsonElement line : slip.getAsJsonArray("earnings")) {
            html.append("<tr><td>").append(line.getAsJsonObject().get("name").getAsString()).append("<td>").append(line.getAsJsonObject().get("amount").getAsLong());
        }
        html.append("<tr><td>Gross pay<td>").append(gross);
        for (JsonElement line : slip.getAsJsonArray("deductions")) {
            html.append("<tr><td>").append(line.getAsJsonObject().get("name").getAsString()).append("<td>-").append(line.getAsJsonObject().get("amount").getAsLong());
        }
        html.append("<tr><td>Total deductions<td>").append(deductions);
        html.append("<tr><td>Net pay<td>").append(gross - deductions).append("</table></body></html>");
        return html.toString();
    }

    /** A payslip as a PDF file, one line a row. */
    private static byte[] pdf(JsonObject slip) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        try {
            PdfWriter.getInstance(document, out);
            document.open();
            String text = html(slip).replaceAll("<(br|tr|h2|/h2|p|/p)>", "\n").replaceAll("<td>", "  ").replaceAll("<[^>]*>", "");
            for (String line : text.split("\n")) {
                document.add(new Paragraph(line));
            }
            document.close();
        } catch (DocumentException e) {
            throw new IOException(e);
        }
        return out.toByteArray();
    }
}
