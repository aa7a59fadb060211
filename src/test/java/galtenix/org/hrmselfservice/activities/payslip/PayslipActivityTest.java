package galtenix.org.hrmselfservice.activities.payslip;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.loans.PayrollTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayslipActivityTest extends PayrollTestSupport {

    private PayslipActivity payslip;

    @Before
    public void signInAndOpenPayslips() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        payslip = start(PayslipActivity.class).get();
    }

    /** Picks the year in the year dialog, taps the month tile and opens the list screen it starts. */
    private PayslipListActivity openMonth(int year, int tile) {
        payslip.findViewById(R.id.tv_select_year).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, 0, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        payslip.findViewById(tile).performClick();
        Intent next = shadowOf(payslip).getNextStartedActivity();
        return Robolectric.buildActivity(PayslipListActivity.class, next).setup().get();
    }

    @Test
    public void pastMonthIsFetchedMadeIntoPdfListedAndOpened() throws Exception {
        final PayslipListActivity list = openMonth(2018, R.id.ll_november);
        idleUntil("payslip", () -> list.findViewById(R.id.cv_pdf_file).getVisibility() == View.VISIBLE);
        assertEquals("2018_November_payslip.pdf", ((TextView) list.findViewById(R.id.tv_pdf_name)).getText().toString());

        list.findViewById(R.id.cv_pdf_file).performClick();
        File pdf = new File(Environment.getExternalStorageDirectory(), "HRMS/App/Payslips/2018_November_payslip.pdf");
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(text, text.contains("Alice Njeri") && text.contains("Net pay " + (110000 + 30000 - 36000 - 1700)));
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(pdf.getPath(), view.getData().getPath());

        PayslipListActivity stored = Robolectric.buildActivity(PayslipListActivity.class, new Intent()).setup().get();
        ListView rows = (ListView) stored.findViewById(R.id.lv_payslips);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(pdf.getPath(), shadowOf(stored).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void monthWithoutPayslipShowsNoPayslip() throws Exception {
        final PayslipListActivity list = openMonth(2017, R.id.ll_june);
        idleUntil("answer", () -> list.findViewById(R.id.fl_no_payslip).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.cv_pdf_file).getVisibility());
    }
}
