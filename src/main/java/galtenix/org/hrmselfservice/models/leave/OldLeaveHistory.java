/*
 * Mutable holder for one leave request between colleagues. It adds sender name, date range,
 * reason, flag and count to the fields of a single message. Every getter returns what its setter
 * stored, with no parsing or checks, so callers decide how dates and codes are read.
 */
package galtenix.org.hrmselfservice.models.leave;

/**
 * A leave request passed between colleagues, as stored in table_leave_requests.
 */
public class OldLeaveHistory {
    /**
     * start_date and end_date stay plain strings: nothing here parses them or checks that the end
     * follows the start. All strings are null until set.
     */
    private String user_name, message_id, message, leave_type, start_date, end_date, reason;
    /**
     * The four ints default to 0 when no setter runs, so an unset count reads the same as an
     * explicit 0.
     */
    private int flag, status, mine, count;
    /**
     * date_sent is a long with no unit fixed here, and it is 0 until set.
     */
    private long date_sent;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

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

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMine() {
        return mine;
    }

    public void setMine(int mine) {
        this.mine = mine;
    }

    /** Unread requests of this user; 0 shows the status badge instead. */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getDate_sent() {
        return date_sent;
    }

    public void setDate_sent(long date_sent) {
        this.date_sent = date_sent;
    }
}
