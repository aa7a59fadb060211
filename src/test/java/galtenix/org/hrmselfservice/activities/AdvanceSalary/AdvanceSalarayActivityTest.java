package galtenix.org.hrmselfservice.activities.AdvanceSalary;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.loans.PayrollTestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdvanceSalarayActivityTest extends PayrollTestSupport {

    @Test
    public void advanceAppliedForShowsInTheHistory() throws Exception {
        signIn();
        final AdvanceSalarayActivity advance = start(AdvanceSalarayActivity.class).get();
        // Using next year keeps both dates in the future whatever day the test runs.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        ((EditText) advance.findViewById(R.id.loan_amount)).setText("12750");
        pickDate(advance.findViewById(R.id.et_start_date), nextYear, 3, 1);
        pickDate(advance.findViewById(R.id.et_end_date), nextYear, 3, 31);
        advance.findViewById(R.id.loanFubButton).performClick();
        // The form finishing is the only signal taken that the submission went through.
        idleUntil("application", () -> advance.isFinishing());

        AdvanceSalarayActivity again = start(AdvanceSalarayActivity.class).get();
        final RecyclerView history = (RecyclerView) again.findViewById(R.id.rv_previous_loan);
        idleUntil("history", () -> historyCard(history, "12750") != null);
        assertEquals("Salary advance", text(historyCard(history, "12750"), R.id.tv_loan_type));
    }
}
