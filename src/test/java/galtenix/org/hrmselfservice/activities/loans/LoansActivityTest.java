/*
 * Drives the loan screen under Robolectric after a real sign-in. Each test fills the application
 * form through its widgets, submits it, and then checks one of two outcomes: the validation
 * feedback, or that the application appears in the history list of a freshly started
 * LoansActivity. The @Before step leaves one activity open with its category data loaded. Every
 * test works on that instance through the loans field and its controller.
 */
package galtenix.org.hrmselfservice.activities.loans;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import galtenix.org.hrmselfservice.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoansActivityTest extends PayrollTestSupport {

    private ActivityController<LoansActivity> controller;
    private LoansActivity loans;
    /**
     * Taken from the current clock so the picked dates stay ahead of the run date. A run in year Y
     * picks start 15/1/(Y+1) and end 15/1/(Y+2) in the first test.
     */
    private final int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;

    @Before
    public void signInAndOpenLoans() throws Exception {
        signIn();
        controller = start(LoansActivity.class);
        loans = controller.get();
        // The fragment is taken as the first one the manager holds. The tests open the category
        // dialog, so setup waits until its loanCategoryData field has been filled.
        final LoanApplicationFragment form = (LoanApplicationFragment) loans.getSupportFragmentManager().getFragments().get(0);
        idleUntil("categories", () -> form.loanCategoryData != null);
    }

    private void chooseCategory(int row) {
        loans.findViewById(R.id.et_select_category).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_catagary_list);
        // performItemClick needs a row view, so the adapter builds one for that position. The row
        // index is passed as both the position and the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void loanAppliedForShowsInTheHistory() throws Exception {
        chooseCategory(1);
        // Row 1 of the category list is expected to read "School fees loan"; the other tests pick
        // row 0.
        assertEquals("School fees loan", ((EditText) loans.findViewById(R.id.et_select_category)).getText().toString());
        ((EditText) loans.findViewById(R.id.loan_amount)).setText("45500");
        pickDate(loans.findViewById(R.id.et_start_date), nextYear, 1, 15);
        pickDate(loans.findViewById(R.id.et_end_date), nextYear + 1, 1, 15);
        loans.findViewById(R.id.loanFubButton).performClick();
        // Submitting finishes the activity, so isFinishing turning true marks that the application
        // went through.
        idleUntil("application", () -> loans.isFinishing());

        // A second instance, started after the first one finished, loads the history afresh.
        LoansActivity again = start(LoansActivity.class).get();
        final RecyclerView history = (RecyclerView) again.findViewById(R.id.rv_previous_loan);
        // historyCard binds each adapter row in turn and matches the amount text, so this waits
        // until some row shows 45500.
        idleUntil("history", () -> historyCard(history, "45500") != null);
        View card = historyCard(history, "45500");
        assertEquals("School fees loan", text(card, R.id.tv_loan_type));
        assertEquals("45500", text(card, R.id.tv_balance));
        // An entry with amount 300000 is expected in the history alongside the new one.
        assertEquals("Car loan", text(historyCard(history, "300000"), R.id.tv_loan_type));

        // Tapping the card shows its details in the same window, which is why the fields are read
        // through the decor view. Dates appear as day/month/year without zero padding.
        card.findViewById(R.id.cv_loan).performClick();
        assertEquals("15/1/" + nextYear, text(again.getWindow().getDecorView(), R.id.tv_loan_start_date));
        assertEquals("15/1/" + (nextYear + 1), text(again.getWindow().getDecorView(), R.id.tv_loan_end_date));
        assertEquals("Pending", text(again.getWindow().getDecorView(), R.id.tv_status));
    }

    @Test
    public void leavingBeforeTheAnswerStillFilesTheApplication() throws Exception {
        chooseCategory(0);
        ((EditText) loans.findViewById(R.id.loan_amount)).setText("8000");
        pickDate(loans.findViewById(R.id.et_start_date), nextYear, 3, 1);
        loans.findViewById(R.id.loanFubButton).performClick();
        // The activity is destroyed before the answer arrives. The wait therefore looks for the
        // logged "success" message rather than at any view.
        controller.pause().stop().destroy();
        idleUntil("answer", () -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("success")));

        LoansActivity again = start(LoansActivity.class).get();
        final RecyclerView history = (RecyclerView) again.findViewById(R.id.rv_previous_loan);
        idleUntil("history", () -> historyCard(history, "8000") != null);
    }

    @Test
    public void formAsksForCategoryAndAmountAndShowsTheServerRefusal() throws Exception {
        // With nothing chosen yet, the category check fires first and shows a toast.
        loans.findViewById(R.id.loanFubButton).performClick();
        assertEquals("Please select category", ShadowToast.getTextOfLatestToast());

        chooseCategory(0);
        loans.findViewById(R.id.loanFubButton).performClick();
        // Once a category is set, an empty amount is refused with an error on the amount field.
        assertEquals("Enter Valid Amount", ((EditText) loans.findViewById(R.id.loan_amount)).getError().toString());

        ((EditText) loans.findViewById(R.id.loan_amount)).setText("0");
        pickDate(loans.findViewById(R.id.et_start_date), nextYear, 2, 1);
        // The date picker is remembered so the wait can tell the later refusal dialog apart from
        // it. An amount of 0 gets past the form and is refused by the server, whose message shows
        // in a dialog.
        final Dialog picker = ShadowDialog.getLatestDialog();
        loans.findViewById(R.id.loanFubButton).performClick();
        idleUntil("refusal", () -> ShadowDialog.getLatestDialog() != picker);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("The amount must be more than zero.", message.getText().toString());
        // A refusal leaves the form open.
        assertFalse(loans.isFinishing());
    }
}
