/*
 * Records one status change as a reason string, an int status code and a long status_date. The
 * no-argument constructor leaves these as null and 0 so that an instance can be filled in through
 * setters. The fields are package-private, so other classes in this package can also read and
 * write them directly.
 */
package galtenix.org.hrmselfservice.models.leave;

public class LeaveStateChange {

    String status_reason;
    int status;
    long status_date;

    public LeaveStateChange() {

    }

    public LeaveStateChange(String status_reason, int status, long status_date) {
        this.status_reason = status_reason;
        this.status = status;
        this.status_date = status_date;
    }

    public String getStatus_reason() {
        return status_reason;
    }

    public void setStatus_reason(String status_reason) {
        this.status_reason = status_reason;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStatus_date() {
        return status_date;
    }

    public void setStatus_date(long status_date) {
        this.status_date = status_date;
    }
}
