/*
 * Plain holder for one leave type's id, short name, full name, an int icon value and a day count.
 * It has a getter and a setter for each field and no validation.
 */
package galtenix.org.hrmselfservice.models;

public class LeaveTypes {

    private String leave_id;
    private String short_name;
    private String leave_name;
    private int icon;
    /**
     * The String fields start as null, but this field and icon start at 0 until they are set.
     */
    private int leave_days;

    public String getLeave_id() {
        return leave_id;
    }

    public void setLeave_id(String leave_id) {
        this.leave_id = leave_id;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getLeave_name() {
        return leave_name;
    }

    public void setLeave_name(String leave_name) {
        this.leave_name = leave_name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getLeave_days() {
        return leave_days;
    }

    public void setLeave_days(int leave_days) {
        this.leave_days = leave_days;
    }
}
