/*
 * Holds one leave request as thirty-one String fields and two int fields, each private with a
 * plain getter and setter and no other logic. Every String starts null and each int starts at 0
 * until its setter runs, and setters accept any value, null or empty included, without checking.
 * Dates and day units stay text, so nothing here compares or validates periods. No equals or
 * hashCode is defined, so two instances with identical values remain distinct in sets and maps.
 */
package galtenix.org.hrmselfservice.models;

/**
 * One leave request of the user; count is its position in the list.
 */
public class LeaveHistory {

    /**
     * leave_request_id, lr_id and leave_id are three separate identifiers; the class neither links
     * them nor keeps them consistent.
     */
    private String leave_request_id;
    private String record_type;
    private String request_type;
    private String request_on;
    private String reference_no;
    private String order_reference_no;
    private String order_reference_date;
    private String party_id;
    /**
     * applied_from/applied_to, approved_from/approved_to and used_from/used_to are three
     * independent text pairs; no setter checks that a from value comes before its to value or that
     * the approved pair falls inside the applied one.
     */
    private String applied_from;
    /**
     * unit_on_start, unit_on_end and unit_on_all_days are Strings, so any arithmetic on them needs
     * a parse where it is used; this class accepts whatever text it is given.
     */
    private String unit_on_start;
    private String applied_to;
    private String unit_on_end;
    private String approved_from;
    private String approved_to;
    private String used_from;
    private String used_to;
    private String reason;
    private String reason_type;
    private String contact_id;
    private String specific_contact;
    private String work_handover_to;
    private String employee_to_notified;
    private String allowance_claim_id;
    private String how_to_adjust_excess_leave;
    private String lr_id;
    /**
     * approver_opted, approver_id and approver_email are set independently, so one may be filled
     * while another stays null.
     */
    private String approver_opted;
    private String approver_id;
    private String approver_email;
    private String unit_on_all_days;
    private String leave_id;
    private String leave_name;
    /**
     * count is an int, so an instance whose setCount never ran reports 0, and a reader cannot tell
     * that apart from an assigned 0.
     */
    private int count;
    /**
     * status is a bare int with no constants or range checks here; any value, negative included,
     * is stored and returned unchanged.
     */
    private int status;

    public String getLeave_request_id() {
        return leave_request_id;
    }

    public void setLeave_request_id(String leave_request_id) {
        this.leave_request_id = leave_request_id;
    }

    public String getRecord_type() {
        return record_type;
    }

    public void setRecord_type(String record_type) {
        this.record_type = record_type;
    }

    public String getRequest_type() {
        return request_type;
    }

    public void setRequest_type(String request_type) {
        this.request_type = request_type;
    }

    public String getRequest_on() {
        return request_on;
    }

    public void setRequest_on(String request_on) {
        this.request_on = request_on;
    }

    public String getReference_no() {
        return reference_no;
    }

    public void setReference_no(String reference_no) {
        this.reference_no = reference_no;
    }

    public String getOrder_reference_no() {
        return order_reference_no;
    }

    public void setOrder_reference_no(String order_reference_no) {
        this.order_reference_no = order_reference_no;
    }

    public String getOrder_reference_date() {
        return order_reference_date;
    }

    public void setOrder_reference_date(String order_reference_date) {
        this.order_reference_date = order_reference_date;
    }

    public String getParty_id() {
        return party_id;
    }

    public void setParty_id(String party_id) {
        this.party_id = party_id;
    }

    public String getApplied_from() {
        return applied_from;
    }

    public void setApplied_from(String applied_from) {
        this.applied_from = applied_from;
    }

    public String getUnit_on_start() {
        return unit_on_start;
    }

    public void setUnit_on_start(String unit_on_start) {
        this.unit_on_start = unit_on_start;
    }

    public String getApplied_to() {
        return applied_to;
    }

    public void setApplied_to(String applied_to) {
        this.applied_to = applied_to;
    }

    public String getUnit_on_end() {
        return unit_on_end;
    }

    public void setUnit_on_end(String unit_on_end) {
        this.unit_on_end = unit_on_end;
    }

    public String getApproved_from() {
        return approved_from;
    }

    public void setApproved_from(String approved_from) {
        this.approved_from = approved_from;
    }

    public String getApproved_to() {
        return approved_to;
    }

    public void setApproved_to(String approved_to) {
        this.approved_to = approved_to;
    }

    public String getUsed_from() {
        return used_from;
    }

    public void setUsed_from(String used_from) {
        this.used_from = used_from;
    }

    public String getUsed_to() {
        return used_to;
    }

    public void setUsed_to(String used_to) {
        this.used_to = used_to;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason_type() {
        return reason_type;
    }

    public void setReason_type(String reason_type) {
        this.reason_type = reason_type;
    }

    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public String getSpecific_contact() {
        return specific_contact;
    }

    public void setSpecific_contact(String specific_contact) {
        this.specific_contact = specific_contact;
    }

    public String getWork_handover_to() {
        return work_handover_to;
    }

    public void setWork_handover_to(String work_handover_to) {
        this.work_handover_to = work_handover_to;
    }

    public String getEmployee_to_notified() {
        return employee_to_notified;
    }

    public void setEmployee_to_notified(String employee_to_notified) {
        this.employee_to_notified = employee_to_notified;
    }

    public String getAllowance_claim_id() {
        return allowance_claim_id;
    }

    public void setAllowance_claim_id(String allowance_claim_id) {
        this.allowance_claim_id = allowance_claim_id;
    }

    public String getHow_to_adjust_excess_leave() {
        return how_to_adjust_excess_leave;
    }

    public void setHow_to_adjust_excess_leave(String how_to_adjust_excess_leave) {
        this.how_to_adjust_excess_leave = how_to_adjust_excess_leave;
    }

    public String getLr_id() {
        return lr_id;
    }

    public void setLr_id(String lr_id) {
        this.lr_id = lr_id;
    }

    public String getApprover_opted() {
        return approver_opted;
    }

    public void setApprover_opted(String approver_opted) {
        this.approver_opted = approver_opted;
    }

    public String getApprover_id() {
        return approver_id;
    }

    public void setApprover_id(String approver_id) {
        this.approver_id = approver_id;
    }

    public String getApprover_email() {
        return approver_email;
    }

    public void setApprover_email(String approver_email) {
        this.approver_email = approver_email;
    }

    public String getUnit_on_all_days() {
        return unit_on_all_days;
    }

    public void setUnit_on_all_days(String unit_on_all_days) {
        this.unit_on_all_days = unit_on_all_days;
    }

    public String getLeave_id() {
        return leave_id;
    }

    public void setLeave_id(String leave_id) {
        this.leave_id = leave_id;
    }

    public String getLeave_name() {
        return leave_name;
    }

    public void setLeave_name(String leave_name) {
        this.leave_name = leave_name;
    }

    public int getCount() {
        return count;
    }

    /**
     * setCount only stores the value and renumbers nothing, so positions stay right only if the
     * caller assigns them in list order and reassigns them after any insert, removal or reorder.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    /**
     * setStatus stores the number as given; turning it into a label is up to whoever reads
     * getStatus.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
