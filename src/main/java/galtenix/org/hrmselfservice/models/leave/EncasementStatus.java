/*
 * Statuses that Encasement maps from the upper-case APPROVED, REJECTED and PENDING strings.
 */
package galtenix.org.hrmselfservice.models.leave;

public enum EncasementStatus {
    Approved,
    Rejected,
    Pending
}
