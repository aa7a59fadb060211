/*
 * Covers the payslip screens under Robolectric after a real sign-in, with storage permissions
 * granted. A year dialog plus a month tile leads to PayslipListActivity, whose card writes a PDF
 * under HRMS/App/Payslips on external storage. Activities the screens start are only recorded by
 * the shadow, so the tests build them from the recorded intent. Each PDF is checked by extracting
 * the text of its first page with iText. Tests that stop the shared HrServer to force failures
 * restore it with HrServer.fresh() in a finally block, so later tests get a running server.
 */
package galtenix.org.hrmselfservice.activities.payslip;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.loans.PayrollTestSupport;
import hrserver.HrServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayslipActivityTest extends PayrollTestSupport {

    private PayslipActivity payslip;

    @Before
    public void signInAndOpenPayslips() throws Exception {
        signIn();
        // Granted before PayslipActivity is created, so it sees both permissions from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        payslip = start(PayslipActivity.class).get();
    }

    /** Picks the year in the year dialog, taps the month tile and opens the list screen it starts. */
    private PayslipListActivity openMonth(int year, int tile) {
        payslip.findViewById(R.id.tv_select_year).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Only the year is read from this dialog; month 0 and day 1 are fixed.
        dialog.updateDate(year, 0, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        payslip.findViewById(tile).performClick();
        // The tile's start is recorded, not run, so the list screen is built by hand from that
        // intent.
        Intent next = shadowOf(payslip).getNextStartedActivity();
        return Robolectric.buildActivity(PayslipListActivity.class, next).setup().get();
    }

    /** Opens that month's payslip and taps its card, which makes the PDF. */
    private PayslipListActivity makePdf(int year, int tile) throws Exception {
        final PayslipListActivity list = openMonth(year, tile);
        // The card becomes visible once the server's payslip has arrived. Tapping it makes the PDF
        // and opens it.
        idleUntil("payslip", () -> list.findViewById(R.id.cv_pdf_file).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.cv_pdf_file).performClick();
        return list;
    }

    /** Taps the "All my payslips" card and opens the list screen it starts. */
    private PayslipListActivity allMyPayslips() {
        payslip.findViewById(R.id.cv_all_payslips).performClick();
        return Robolectric.buildActivity(PayslipListActivity.class, shadowOf(payslip).getNextStartedActivity()).setup().get();
    }

    private static File stored(String name) {
        return new File(Environment.getExternalStorageDirectory(), "HRMS/App/Payslips/" + name);
    }

    @Test
    public void pastMonthIsFetchedMadeIntoPdfListedAndOpened() throws Exception {
        PayslipListActivity list = makePdf(2018, R.id.ll_november);
        assertEquals("2018_November_payslip.pdf", ((TextView) list.findViewById(R.id.tv_pdf_name)).getText().toString());
        File pdf = stored("2018_November_payslip.pdf");
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        // Expected net pay is 110000 + 30000 - 36000 - 1700 = 102300. The extracted text is passed
        // as the assertion message, so a failure shows what the PDF held.
        assertTrue(text, text.contains("Alice Njeri") && text.contains("Net pay " + (110000 + 30000 - 36000 - 1700)));
        // After the PDF is written, a view intent pointing at the stored file is started.
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(pdf.getPath(), view.getData().getPath());

        PayslipListActivity stored = allMyPayslips();
        ListView rows = (ListView) stored.findViewById(R.id.lv_payslips);
        // Only one PDF has been made in this test, so the stored list has one row.
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(pdf.getPath(), shadowOf(stored).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void checkedPayslipIsSharedAndDeleted() throws Exception {
        makePdf(2018, R.id.ll_november);
        makePdf(2019, R.id.ll_march);
        PayslipListActivity list = allMyPayslips();
        ListView rows = (ListView) list.findViewById(R.id.lv_payslips);
        // The list order is not assumed: the rows are scanned until the one named for 2018 is
        // found.
        int november = 0;
        while (!((TextView) rows.getAdapter().getView(november, null, rows).findViewById(R.id.tv_name)).getText().toString().startsWith("2018")) {
            november++;
        }
        rows.setItemChecked(november, true);

        list.findViewById(R.id.action_share).performClick();
        // Sharing goes through a chooser, so the real share intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(stored("2018_November_payslip.pdf").getPath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        list.findViewById(R.id.action_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion finishes later, so the main looper is idled one second at a time, up to 20
        // steps, stopping as soon as the file is gone.
        for (int i = 0; i < 20 && stored("2018_November_payslip.pdf").exists(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertFalse(stored("2018_November_payslip.pdf").exists());
        assertTrue(stored("2019_March_payslip.pdf").exists());
        // The adapter is expected to drop the deleted row, leaving only the March file.
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void thisMonthsCardDownloadsTheSampleOnceThenOpensItThroughTheProvider() throws Exception {
        Calendar now = Calendar.getInstance();
        // The name is built from the current year and the full month name in the default locale,
        // in the form year_Month_payslip.pdf.
        String name = now.get(Calendar.YEAR) + "_" + new SimpleDateFormat("MMMM", Locale.getDefault()).format(now.getTime()) + "_payslip.pdf";
        payslip.findViewById(R.id.cv_view).performClick();
        idleUntil("download", () -> "Download complete".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PdfTextExtractor.getTextFromPage(new PdfReader(stored(name).getPath()), 1).contains("Sample Employee"));

        // The second tap finds the file already stored and opens it through the content URI.
        payslip.findViewById(R.id.cv_view).performClick();
        Intent view = shadowOf(payslip).getNextStartedActivity();
        assertEquals("content://galtenix.org.hrmselfservice.provider/payslips/" + name, view.getData().toString());
    }

    @Test
    public void failedSampleDownloadIsReportedAndLeavesNoFile() throws Exception {
        Calendar now = Calendar.getInstance();
        File sample = new File(Environment.getExternalStorageDirectory(),
                "payslips/" + now.get(Calendar.YEAR) + "_" + new SimpleDateFormat("MMM").format(now.getTime()) + "_payslip.pdf");
        // The server is stopped before ViewPayslip starts, so its download fails.
        HrServer.shared().stop();
        try {
            final ViewPayslip view = start(ViewPayslip.class).get();
            idleUntil("failure shown", () -> "Download failed.".equals(ShadowToast.getTextOfLatestToast()));
            // Drains every started intent; none may be a view intent, since there is nothing to
            // open.
            for (Intent next; (next = shadowOf(view).getNextStartedActivity()) != null; ) {
                assertNotEquals(Intent.ACTION_VIEW, next.getAction());
            }
            assertFalse(sample.exists());
        } finally {
            HrServer.fresh();
        }
    }

    @Test
    public void februaryEndsOnTheLeapDayInALeapYear() {
        // The to-date shows the last day of February for the chosen year: 29 in 2020 and 28 in
        // 2019.
        assertEquals("29/2/2020", ((TextView) openMonth(2020, R.id.ll_february).findViewById(R.id.edt_to_date)).getText().toString());
        assertEquals("28/2/2019", ((TextView) openMonth(2019, R.id.ll_february).findViewById(R.id.edt_to_date)).getText().toString());
    }

    @Test
    public void monthWithoutPayslipShowsNoPayslip() throws Exception {
        // June 2017 has no payslip, so the "no payslip" frame shows and the card stays gone.
        final PayslipListActivity list = openMonth(2017, R.id.ll_june);
        idleUntil("answer", () -> list.findViewById(R.id.fl_no_payslip).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.cv_pdf_file).getVisibility());

        // Opening the same month with the server stopped should close the progress dialog and
        // report a connection failure in a toast.
        HrServer.shared().stop();
        try {
            openMonth(2017, R.id.ll_june);
            idleUntil("failure", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Unable to establish internet connectivity.", ShadowToast.getTextOfLatestToast());
        } finally {
            HrServer.fresh();
        }
    }
}
