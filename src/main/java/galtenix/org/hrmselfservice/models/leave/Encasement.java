/*
 * Holds one leave encashment record as exchanged in JSON. Gson in toString and
 * createEncashmentFrom writes and reads only the @Expose string fields, keyed by their exact field
 * names. The other fields are local only and keep their defaults after parsing. Several getters
 * derive their result from the exposed strings rather than from the matching local field:
 * getNumberOfDays parses days_to_encash, getAmountToEncash returns amount_to_encash, and
 * getEncasementStatus maps status and falls back to the locally set enum.
 */
package galtenix.org.hrmselfservice.models.leave;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class Encasement {

    /**
     * Field names double as JSON keys because no name mapping is declared, so renaming one changes
     * the wire format.
     */
    @Expose
    private String encashment_id;

    @Expose
    private String leave_id;

    @Expose
    private String leave_profile_id;

    @Expose
    private String appoint_id;

    @Expose
    private String date_applied;

    @Expose
    private String leave_period_id;
    @Expose
    private String document_no;
    @Expose
    private String no_leave_allowed;
    @Expose
    private String no_leave_availed;
    @Expose
    private String no_leave_encashable;
    @Expose
    private String days_to_encash;
    @Expose
    private String rate;
    @Expose
    private String amount_to_encash;
    @Expose
    private String payment_mode;
    @Expose
    private String paid_on;
    @Expose
    private String approved_on;
    @Expose
    private String status;


    /**
     * These fields are not exposed, so neither Gson instance here reads or writes them; after
     * createEncashmentFrom they stay 0 or null.
     */
    private long amountToEncash;
    private int numberOfDays;
    private long dateRequestedForEncashment;

    private EncasementStatus encasementStatus;
    private EncashmentMethod encashmentMethod;


    public int getNumberOfDays() {
        // Parses days_to_encash rather than reading numberOfDays; null gives 0, while an empty
        // string or text such as "2.5" throws NumberFormatException.
        return days_to_encash == null ? 0 : Integer.parseInt(days_to_encash);
    }

    /**
     * Writes only the local numberOfDays field; getNumberOfDays reports days_to_encash instead, so
     * its result changes only through setDays_to_encash.
     */
    public void setNumberOfDays(int numberOfDays) {
        this.numberOfDays = numberOfDays;
    }

    /**
     * Returns the exposed string amount_to_encash; setAmountToEncash writes the separate long
     * field, which is never serialized or read here.
     */
    public String getAmountToEncash() {
        return amount_to_encash;
    }

    public void setAmountToEncash(long amountToEncash) {
        this.amountToEncash = amountToEncash;
    }

    public long getDateRequestedForEncashment() {
        return dateRequestedForEncashment;
    }

    public void setDateRequestedForEncashment(long dateRequestedForEncashment) {
        this.dateRequestedForEncashment = dateRequestedForEncashment;
    }

    public EncasementStatus getEncasementStatus() {
        // Without a server status string, fall back to the locally set value
        if (status == null) {
            return encasementStatus;
        }
        // Matching is exact and case-sensitive: "APPROVED" gives Approved, while "approved" or any
        // other text falls to the default and returns the locally set value, which may be null.
        switch (status) {
            case "APPROVED":
                return EncasementStatus.Approved;
            case "REJECTED":
                return EncasementStatus.Rejected;
            case "PENDING":
                return EncasementStatus.Pending;
            default:
                return encasementStatus;
        }
    }

    public void setEncasementStatus(EncasementStatus encasementStatus) {
        this.encasementStatus = encasementStatus;
    }

    public EncashmentMethod getEncashmentMethod() {
        return encashmentMethod;
    }

    public void setEncashmentMethod(EncashmentMethod encashmentMethod) {
        this.encashmentMethod = encashmentMethod;
    }

    public String getEncashment_id() {
        return encashment_id;
    }

    public void setEncashment_id(String encashment_id) {
        this.encashment_id = encashment_id;
    }

    public String getLeave_id() {
        return leave_id;
    }

    public void setLeave_id(String leave_id) {
        this.leave_id = leave_id;
    }

    public String getLeave_profile_id() {
        return leave_profile_id;
    }

    public void setLeave_profile_id(String leave_profile_id) {
        this.leave_profile_id = leave_profile_id;
    }

    public String getAppoint_id() {
        return appoint_id;
    }

    public void setAppoint_id(String appoint_id) {
        this.appoint_id = appoint_id;
    }

    public String getDate_applied() {
        return date_applied;
    }

    public void setDate_applied(String date_applied) {
        this.date_applied = date_applied;
    }

    public String getLeave_period_id() {
        return leave_period_id;
    }

    public void setLeave_period_id(String leave_period_id) {
        this.leave_period_id = leave_period_id;
    }

    public String getDocument_no() {
        return document_no;
    }

    public void setDocument_no(String document_no) {
        this.document_no = document_no;
    }

    public String getNo_leave_allowed() {
        return no_leave_allowed;
    }

    public void setNo_leave_allowed(String no_leave_allowed) {
        this.no_leave_allowed = no_leave_allowed;
    }

    public String getNo_leave_availed() {
        return no_leave_availed;
    }

    public void setNo_leave_availed(String no_leave_availed) {
        this.no_leave_availed = no_leave_availed;
    }

    public String getNo_leave_encashable() {
        return no_leave_encashable;
    }

    public void setNo_leave_encashable(String no_leave_encashable) {
        this.no_leave_encashable = no_leave_encashable;
    }

    public String getDays_to_encash() {
        return days_to_encash;
    }

    public void setDays_to_encash(String days_to_encash) {
        this.days_to_encash = days_to_encash;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getAmount_to_encash() {
        return amount_to_encash;
    }

    public void setAmount_to_encash(String amount_to_encash) {
        this.amount_to_encash = amount_to_encash;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public void setPayment_mode(String payment_mode) {
        this.payment_mode = payment_mode;
    }

    public String getPaid_on() {
        return paid_on;
    }

    public void setPaid_on(String paid_on) {
        this.paid_on = paid_on;
    }

    public String getApproved_on() {
        return approved_on;
    }

    public void setApproved_on(String approved_on) {
        this.approved_on = approved_on;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    @Override
    public String toString() {
        // Only exposed fields appear, and by Gson's default fields holding null are left out, so a
        // fresh instance serializes as {}.
        Gson s = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return s.toJson(this);
    }

    /**
     * Inverse of toString: keys that match exposed field names fill those fields, unknown keys are
     * ignored and malformed JSON throws JsonSyntaxException.
     */
    public static Encasement createEncashmentFrom(String s) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.fromJson(s, Encasement.class);
    }
}
