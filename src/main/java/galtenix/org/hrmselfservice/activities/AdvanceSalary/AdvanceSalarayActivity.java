/*
 * Supplies the salary-advance title and tab labels to TwoTabsActivity and builds each tab's
 * fragment when the pager asks for it: position 0 gives the application form, and any other
 * position gives the history.
 */
package galtenix.org.hrmselfservice.activities.AdvanceSalary;

import android.support.v4.app.Fragment;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.base.TwoTabsActivity;

/**
 * Salary advance: the application form and the history, one tab each.
 */
public class AdvanceSalarayActivity extends TwoTabsActivity {

    public AdvanceSalarayActivity() {
        super(R.string.payroll_salary_advance, R.string.payroll_loan_application, R.string.payroll_loan_history);
    }

    @Override
    protected Fragment page(int position) {
        return position == 0 ? SalaryApplayFragment.newInstance(0) : SalaryHistoryFragment.newInstance(1);
    }
}
