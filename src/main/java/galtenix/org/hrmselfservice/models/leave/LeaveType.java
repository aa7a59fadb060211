/*
 * Holds one leave type as an int image value, an int number of days and a title. All three must be
 * supplied to the only constructor and can be changed later through setters. There is no
 * no-argument constructor, so every instance starts fully set.
 */
package galtenix.org.hrmselfservice.models.leave;

public class LeaveType {

    private int leaveTypeImage;
    private int leaveDays;
    private String leaveTypeTitle;

    public LeaveType(int leaveTypeImage, int leaveDays, String leaveTypeTitle) {
        this.leaveTypeImage = leaveTypeImage;
        this.leaveDays = leaveDays;
        this.leaveTypeTitle = leaveTypeTitle;
    }

    public int getLeaveTypeImage() {
        return leaveTypeImage;
    }

    public void setLeaveTypeImage(int leaveTypeImage) {
        this.leaveTypeImage = leaveTypeImage;
    }

    public int getLeaveDays() {
        return leaveDays;
    }

    public void setLeaveDays(int leaveDays) {
        this.leaveDays = leaveDays;
    }

    public String getLeaveTypeTitle() {
        return leaveTypeTitle;
    }

    public void setLeaveTypeTitle(String leaveTypeTitle) {
        this.leaveTypeTitle = leaveTypeTitle;
    }
}
