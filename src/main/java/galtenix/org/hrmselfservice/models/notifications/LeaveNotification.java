/*
 * Carries one leave entry: employee name, department, content text, a time stamp string and an int
 * picture value. The fields are public, so callers can write them directly or through the setters,
 * and both routes change the same state.
 */
package galtenix.org.hrmselfservice.models.notifications;

public class LeaveNotification {

    public String leaveEmpName;
    public String leaveEmpDept;
    /**
     * Starts with a capital L, unlike its siblings; the getter and setter for content read and
     * write this field.
     */
    public String LeaveEmpContent;
    public String leaveEmptimeStamp;
    public int leaveEmpProfilePicture;

    public LeaveNotification(String leaveEmpName, String leaveEmpDept, String leaveEmpContent, String leaveEmptimeStamp, int leaveEmpProfilePicture) {
        this.leaveEmpName = leaveEmpName;
        this.leaveEmpDept = leaveEmpDept;
        // Works without this. only because the field's capital L sets it apart from the parameter;
        // with matching names this line would assign the parameter to itself.
        LeaveEmpContent = leaveEmpContent;
        this.leaveEmptimeStamp = leaveEmptimeStamp;
        this.leaveEmpProfilePicture = leaveEmpProfilePicture;
    }

    public String getLeaveEmpName() {
        return leaveEmpName;
    }

    public void setLeaveEmpName(String leaveEmpName) {
        this.leaveEmpName = leaveEmpName;
    }

    public String getLeaveEmpDept() {
        return leaveEmpDept;
    }

    public void setLeaveEmpDept(String leaveEmpDept) {
        this.leaveEmpDept = leaveEmpDept;
    }

    public String getLeaveEmpContent() {
        return LeaveEmpContent;
    }

    public void setLeaveEmpContent(String leaveEmpContent) {
        LeaveEmpContent = leaveEmpContent;
    }

    public String getLeaveEmptimeStamp() {
        return leaveEmptimeStamp;
    }

    public void setLeaveEmptimeStamp(String leaveEmptimeStamp) {
        this.leaveEmptimeStamp = leaveEmptimeStamp;
    }

    public int getLeaveEmpProfilePicture() {
        return leaveEmpProfilePicture;
    }

    public void setLeaveEmpProfilePicture(int leaveEmpProfilePicture) {
        this.leaveEmpProfilePicture = leaveEmpProfilePicture;
    }
}
