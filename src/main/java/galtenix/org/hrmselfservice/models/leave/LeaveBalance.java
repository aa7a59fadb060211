/*
 * Carries one leave type's balance as plain strings: an identifier, short and full names, and the
 * balance text. The fields are public as well as having accessors, so callers may read or change
 * them directly, and nothing here parses or checks the balance.
 */
package galtenix.org.hrmselfservice.models.leave;

public class LeaveBalance {

    public String leave_id;
    public String short_name;
    public String leave_name;
    public String balance;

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

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
