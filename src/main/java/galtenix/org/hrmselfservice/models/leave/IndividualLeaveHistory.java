/*
 * Plain mutable holder for one leave message row: three strings, two ints and a long timestamp,
 * each with a getter and a setter that store and return the value unchanged.
 */
package galtenix.org.hrmselfservice.models.leave;

/**
 * One row of a user's leave requests between colleagues (table_leave_requests).
 */
public class IndividualLeaveHistory {
    /**
     * No constructor sets anything, so the strings read as null and the numbers as 0 until a
     * setter runs, and the setters accept any value, including null.
     */
    private String message_id, message, leave_type;
    private int mine, status;
    private long date_sent;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLeave_type() {
        return leave_type;
    }

    public void setLeave_type(String leave_type) {
        this.leave_type = leave_type;
    }

    public int getMine() {
        return mine;
    }

    public void setMine(int mine) {
        this.mine = mine;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDate_sent() {
        return date_sent;
    }

    public void setDate_sent(long date_sent) {
        this.date_sent = date_sent;
    }
}
