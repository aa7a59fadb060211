/*
 * Supplies the loans title and tab labels to TwoTabsActivity: position 0 gives the application
 * form, and any other position gives the loan history.
 */
package galtenix.org.hrmselfservice.activities.loans;

import android.support.v4.app.Fragment;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.TwoTabsActivity;

/**
 * Loans: the application form and the loan history, one tab each.
 */
public class LoansActivity extends TwoTabsActivity {

    public LoansActivity() {
        super(R.string.payroll_loans, R.string.payroll_loan_application, R.string.payroll_loan_history);
    }

    @Override
    protected Fragment page(int position) {
        return position == 0 ? LoanApplicationFragment.newInstance(0) : LoanHistoryFragment.newInstance(1);
    }
}
