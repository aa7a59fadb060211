/*
 * Holds one record of text values plus an integer count as a mutable bean, with a getter and a
 * setter for each field and no other behaviour. Values go in through setters and come back
 * unchanged through getters. Nothing is validated, parsed or derived, so any consistency between
 * fields is up to the code that fills the object.
 */
package galtenix.org.hrmselfservice.models;

/**
 * Uses the implicit no-argument constructor, so every String field starts as null and count starts
 * at 0 until a setter runs. It carries the same fields as TrainingRequests plus course_name.
 */
public class TrainingHistory {
  private String course_name;
    private String id;
    private String entity_id;
    private String request_type;
    private String reference_no;
    private String course_id;
    private String request_by;
    private String request_on;
    private String group_id;
    /**
     * Both period fields are stored as raw strings with no parsing, so nothing here checks their
     * format or any relation between them.
     */
    private String probable_period_from;
    private String probable_period_to;
    private String status;
    private String is_recomended;
    /**
     * Because count is a primitive int, an unset count reads as 0 and cannot be told apart from an
     * explicit zero.
     */
    private int count;


    // Getter Methods

    public String getCourse_name() {
        return course_name;
    }

    /**
     * Stores the argument as given, including null or an empty string; every setter in this class
     * behaves the same way.
     */
    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getId() {
        return id;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public String getRequest_type() {
        return request_type;
    }

    public String getReference_no() {
        return reference_no;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getRequest_by() {
        return request_by;
    }

    public String getRequest_on() {
        return request_on;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getProbable_period_from() {
        return probable_period_from;
    }

    public String getProbable_period_to() {
        return probable_period_to;
    }

    public String getStatus() {
        return status;
    }

    public String getIs_recomended() {
        return is_recomended;
    }

    public int getCount() {
        return count;
    }

    // Setter Methods

    public void setId(String id) {
        this.id = id;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public void setRequest_type(String request_type) {
        this.request_type = request_type;
    }

    public void setReference_no(String reference_no) {
        this.reference_no = reference_no;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setRequest_by(String request_by) {
        this.request_by = request_by;
    }

    public void setRequest_on(String request_on) {
        this.request_on = request_on;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setProbable_period_from(String probable_period_from) {
        this.probable_period_from = probable_period_from;
    }

    public void setProbable_period_to(String probable_period_to) {
        this.probable_period_to = probable_period_to;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIs_recomended(String is_recomended) {
        this.is_recomended = is_recomended;
    }

    /**
     * Accepts any int, including negative values, since no range is enforced.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
