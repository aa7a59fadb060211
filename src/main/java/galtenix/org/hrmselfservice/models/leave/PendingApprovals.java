/*
 * Holds one pending approval item that combines leave request details with message details. The
 * leave part is type, reason, from and to dates, total days, applied-on date and leaveStatus; the
 * message part is user_name, message_id, message, flag, status, mine and date_sent. Dates and the
 * day total are strings, except date_sent, which is a long. The three constructors fill nothing,
 * only the leave part, or both parts, and anything a constructor skips stays null or 0 until a
 * setter sets it.
 */
package galtenix.org.hrmselfservice.models.leave;

public class PendingApprovals {

    /**
     * The capitalized LeaveType field has the same name as the LeaveType class in this package;
     * inside this class a variable wins over a type name, so statements such as LeaveType =
     * leaveType assign the field.
     */
    private String LeaveType,leaveReason,leavefromDate,leavetoDate, leavetotalDays, leaveAppliedOn;
    private String user_name,message_id,message;
    /**
     * leaveStatus and status are separate codes: the seven-argument constructor sets only
     * leaveStatus, and status is set only by the fourteen-argument constructor or setStatus.
     */
    private int leaveStatus,flag,status,mine;
    private long date_sent;

    public PendingApprovals() {
    }

    /**
     * Leave-only form: user_name, message_id and message stay null, and flag, status, mine and
     * date_sent stay 0. Here leaveStatus comes before leaveAppliedOn.
     */
    public PendingApprovals(String leaveType, String leaveReason, String leavefromDate, String leavetoDate, String leavetotalDays, int leaveStatus,String leaveAppliedOn) {
        LeaveType = leaveType;
        this.leaveReason = leaveReason;
        this.leavefromDate = leavefromDate;
        this.leavetoDate = leavetoDate;
        this.leavetotalDays = leavetotalDays;
        this.leaveStatus = leaveStatus;
        this.leaveAppliedOn = leaveAppliedOn;
    }

    /**
     * Full form: here leaveAppliedOn comes before leaveStatus, the reverse of the seven-argument
     * constructor, so switching between the two means reordering those arguments.
     */
    public PendingApprovals(String leaveType, String leaveReason, String leavefromDate, String leavetoDate, String leavetotalDays, String leaveAppliedOn, int leaveStatus, String user_name, String message_id, String message, int flag, int status, int mine, long date_sent) {
        LeaveType = leaveType;
        this.leaveReason = leaveReason;
        this.leavefromDate = leavefromDate;
        this.leavetoDate = leavetoDate;
        this.leavetotalDays = leavetotalDays;
        this.leaveAppliedOn = leaveAppliedOn;
        this.leaveStatus = leaveStatus;
        this.user_name = user_name;
        this.message_id = message_id;
        this.message = message;
        this.flag = flag;
        this.status = status;
        this.mine = mine;
        this.date_sent = date_sent;
    }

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

    public long getDate_sent() {
        return date_sent;
    }

    public void setDate_sent(long date_sent) {
        this.date_sent = date_sent;
    }

    /**
     * Returns the string held in the capitalized LeaveType field, not anything from the LeaveType
     * class.
     */
    public String getLeaveType() {
        return LeaveType;
    }

    public void setLeaveType(String leaveType) {
        LeaveType = leaveType;
    }

    public String getLeaveReason() {
        return leaveReason;
    }

    public void setLeaveReason(String leaveReason) {
        this.leaveReason = leaveReason;
    }

    public String getLeavefromDate() {
        return leavefromDate;
    }

    public void setLeavefromDate(String leavefromDate) {
        this.leavefromDate = leavefromDate;
    }

    public String getLeavetoDate() {
        return leavetoDate;
    }

    public void setLeavetoDate(String leavetoDate) {
        this.leavetoDate = leavetoDate;
    }

    public String getLeavetotalDays() {
        return leavetotalDays;
    }

    public void setLeavetotalDays(String leavetotalDays) {
        this.leavetotalDays = leavetotalDays;
    }

    public int getLeaveStatus() {
        return leaveStatus;
    }

    public void setLeaveStatus(int leaveStatus) {
        this.leaveStatus = leaveStatus;
    }

    public String getLeaveAppliedOn() {
        return leaveAppliedOn;
    }

    public void setLeaveAppliedOn(String leaveAppliedOn) {
        this.leaveAppliedOn = leaveAppliedOn;
    }
}
