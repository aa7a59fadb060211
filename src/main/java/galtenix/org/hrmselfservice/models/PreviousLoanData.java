/*
 * Holds one past loan's details in ten String fields with matching getters and setters. Amounts,
 * dates and status are stored and returned exactly as given, with no parsing or formatting, and
 * any field that is never set stays null.
 */
package galtenix.org.hrmselfservice.models;

public class PreviousLoanData {

    /**
     * The fields have no access modifier, so classes in the models package can read and write them
     * directly without going through the setters.
     */
    String loan_category;
    /**
     * Amounts are Strings, so callers must parse them before any arithmetic or comparison.
     */
    String disbursed_amount;
    String loan_amount;
    /**
     * Dates are Strings too, so sorting them as text matches date order only if every value uses
     * the same fixed-width format with the year first.
     */
    String loan_applied_on;
    String loan_approved_on;
    String loan_closed_on;
    String principle_outstanding;
    String loan_start_date;
    String loan_end_date;
    String status;

    public String getLoan_category() {
        return loan_category;
    }

    public void setLoan_category(String loan_category) {
        this.loan_category = loan_category;
    }

    public String getDisbursed_amount() {
        return disbursed_amount;
    }

    public void setDisbursed_amount(String disbursed_amount) {
        this.disbursed_amount = disbursed_amount;
    }

    public String getLoan_amount() {
        return loan_amount;
    }

    public void setLoan_amount(String loan_amount) {
        this.loan_amount = loan_amount;
    }

    public String getLoan_applied_on() {
        return loan_applied_on;
    }

    public void setLoan_applied_on(String loan_applied_on) {
        this.loan_applied_on = loan_applied_on;
    }

    public String getLoan_approved_on() {
        return loan_approved_on;
    }

    public void setLoan_approved_on(String loan_approved_on) {
        this.loan_approved_on = loan_approved_on;
    }

    public String getLoan_closed_on() {
        return loan_closed_on;
    }

    public void setLoan_closed_on(String loan_closed_on) {
        this.loan_closed_on = loan_closed_on;
    }

    public String getPrinciple_outstanding() {
        return principle_outstanding;
    }

    public void setPrinciple_outstanding(String principle_outstanding) {
        this.principle_outstanding = principle_outstanding;
    }

    public String getLoan_start_date() {
        return loan_start_date;
    }

    public void setLoan_start_date(String loan_start_date) {
        this.loan_start_date = loan_start_date;
    }

    public String getLoan_end_date() {
        return loan_end_date;
    }

    public void setLoan_end_date(String loan_end_date) {
        this.loan_end_date = loan_end_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
