/*
 * Drives the leave request flow from type choice to server record. A test opens the leave screen
 * signed in, waits for the four seeded types, picks a type and a date range through the date
 * picker helper, and submits. Submitting starts a preview screen for result. The test builds that
 * preview itself, confirms it, and feeds the preview's result back to the leave screen. Other
 * tests check the form's own refusals (no dates, weekend-only dates, zero balance) and a server
 * refusal for dates that overlap a leave already on record.
 */
package galtenix.org.hrmselfservice.activities.leave;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.config.Constants;
import hrserver.HrServer;
import hrserver.LeaveEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeaveApplicationTest extends LeaveTestSupport {

    /**
     * Waits until the adapter holds exactly four types, the same count openLeaveAs waited for in
     * the local database, then lays the list out again so every row has a view holder.
     */
    private static RecyclerView leaveTypes(LeaveRequestActivity leave) throws Exception {
        idleUntil("types with balances", () -> {
            RecyclerView types = laidOut(leave, R.id.rv_leave_types);
            return types.getAdapter() != null && types.getAdapter().getItemCount() == 4;
        });
        return laidOut(leave, R.id.rv_leave_types);
    }

    /**
     * Clicks the container inside the row rather than the row itself, since that inner view
     * receives the tap; the view holder exists only for positions laidOut has bound.
     */
    private static void tapType(RecyclerView types, int position) {
        types.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_leave_type_container).performClick();
    }

    @Test
    public void chosenTypeAndDatesArePreviewedSubmittedAndPushed() throws Exception {
        LeaveRequestActivity leave = openLeaveAs("alice", "alice123");
        RecyclerView types = leaveTypes(leave);
        for (int i = 0; i < 4; i++) {   // each seeded type's code has its icon and days line
            View row = types.findViewHolderForAdapterPosition(i).itemView;
            assertTrue(((TextView) row.findViewById(R.id.tvLeaveDays_Remaining)).getText().toString().endsWith(" days"));
            assertNotNull(((ImageView) row.findViewById(R.id.iv_leave_icon)).getDrawable());
        }
        // Position 1 is Sick Leave: the preview later shows that name and the server records
        // leave_id "2".
        tapType(types, 1);
        // Counts earlier pushes, so the test can find the one this submission adds.
        int pushesBefore = HrServer.shared().area(LeaveEndpoints.class).pushesTo(Constants.FCM_RECEIVER_TOKEN).size();

        leave.findViewById(R.id.cv_leave_request_from).performClick();
        pickDate(leave, 2027, 2, 1);   // Monday 1 March 2027
        pickDate(leave, 2027, 2, 5);   // the picker reopens for the end: Friday 5 March
        // Monday 1 to Friday 5 March holds five working days, so the summary says 5 and the day
        // list has five rows.
        assertEquals("You will be away for 5 days", ((TextView) leave.findViewById(R.id.ctv_listview_toggle)).getText().toString());
        assertEquals(5, ((ListView) leave.findViewById(R.id.lv_daysOff)).getAdapter().getCount());
        ((EditText) leave.findViewById(R.id.et_reason)).setText("Flu");

        // Submitting starts the preview for result; settle lets that start happen before the test
        // reads it.
        leave.findViewById(R.id.leaveFubButton).performClick();
        settle(10);
        ShadowActivity.IntentForResult next = shadowOf(leave).getNextStartedActivityForResult();
        SubmittedLeavesActivity preview = Robolectric.buildActivity(SubmittedLeavesActivity.class, next.intent).setup().get();
        assertEquals("Sick Leave", ((TextView) preview.findViewById(R.id.request_type)).getText().toString());
        // The preview shows the start as day and short month and the end month in full.
        assertEquals("1 Mar", ((TextView) preview.findViewById(R.id.request_date_from)).getText().toString());
        assertEquals("March", ((TextView) preview.findViewById(R.id.request_month_to)).getText().toString());

        preview.findViewById(R.id.fab).performClick();
        idleUntil("server answer", () -> "Your Sick Leave of 5 days was submitted.".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil("push", () -> HrServer.shared().area(LeaveEndpoints.class)
                .pushesTo(Constants.FCM_RECEIVER_TOKEN).size() == pushesBefore + 1);
        // Each check runs the looper 500 ms more, until the preview's delayed close has run.
        idleUntil("preview closes after its message", () -> {
            settle(500);
            return preview.isFinishing();
        });
        nextStarted(preview, LeaveApprovalActivity.class);
        // Hands the preview's result back to the leave screen, which reacts by finishing.
        shadowOf(leave).receiveResult(next.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(leave.isFinishing());

        JsonArray history = HrServer.shared().user("alice").getAsJsonArray("leave_history");
        // The new application is appended last in the user's server history.
        JsonObject applied = history.get(history.size() - 1).getAsJsonObject();
        assertEquals("2", applied.get("leave_id").getAsString());
        // Dates reach the server as yyyy-MM-dd, taken from the picked 1 and 5 March 2027.
        assertEquals("2027-03-01", applied.get("applied_from").getAsString());
        assertEquals("2027-03-05", applied.get("applied_to").getAsString());
        assertEquals("Flu", applied.get("reason").getAsString());
        // Index pushesBefore is the push this submission added.
        JsonObject push = HrServer.shared().area(LeaveEndpoints.class).pushesTo(Constants.FCM_RECEIVER_TOKEN).get(pushesBefore);
        assertEquals("Sick Leave", push.getAsJsonObject("data").get("leave_type").getAsString());
    }

    @Test
    public void formRefusesMissingDatesAndAsksFirstOnZeroBalance() throws Exception {
        LeaveRequestActivity leave = openLeaveAs("alice", "alice123");
        RecyclerView types = leaveTypes(leave);
        leave.findViewById(R.id.leaveFubButton).performClick();
        // With no range chosen, submitting only shows a toast.
        assertEquals("Select dates(duration) for your leave.", ShadowToast.getTextOfLatestToast());
        leave.findViewById(R.id.cv_leave_request_from).performClick();   // the picker is left with back
        shadowOf(leave).receiveResult(shadowOf(leave).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        leave.findViewById(R.id.cv_leave_request_from).performClick();
        pickDate(leave, 2027, 5, 5);   // Saturday 5 June 2027
        pickDate(leave, 2027, 5, 6);   // to Sunday: no working day
        // Clears the earlier toast, so the next assertion can only pass on a toast from the second
        // submit.
        ShadowToast.reset();
        leave.findViewById(R.id.leaveFubButton).performClick();
        assertEquals("Select dates(duration) for your leave.", ShadowToast.getTextOfLatestToast());

        tapType(types, 2);   // Maternity Leave, balance 0.00
        leave.findViewById(R.id.cv_leave_request_from).performClick();
        pickDate(leave, 2027, 5, 7);
        pickDate(leave, 2027, 5, 8);
        leave.findViewById(R.id.leaveFubButton).performClick();
        // A type with zero balance asks for confirmation before going further.
        assertEquals("Your application exceeds available balance kindly confirm you want to continue?", latestDialogMessage());
        settle(10);
        // The dialog is left unanswered, so no preview may have started.
        assertFalse(started(leave, SubmittedLeavesActivity.class));
    }

    @Test
    public void serverRefusalIsShownInThePreview() throws Exception {
        LeaveRequestActivity leave = openLeaveAs("alice", "alice123");
        leaveTypes(leave);
        leave.findViewById(R.id.cv_leave_request_from).performClick();   // days of the seeded leave
        // Month indexes start at 0, so 2 is March; 18 and 19 March 2026 fall inside the seeded 16
        // to 20 March leave.
        pickDate(leave, 2026, 2, 18);
        pickDate(leave, 2026, 2, 19);
        leave.findViewById(R.id.leaveFubButton).performClick();
        settle(10);
        Intent next = shadowOf(leave).getNextStartedActivityForResult().intent;
        SubmittedLeavesActivity preview = Robolectric.buildActivity(SubmittedLeavesActivity.class, next).setup().get();
        preview.findViewById(R.id.fab).performClick();
        // The server refuses the overlap, and the preview shows its message in a dialog.
        idleUntil("refusal", () -> "You already applied for leave from 2026-03-16 to 2026-03-20.".equals(latestDialogMessage()));
        // The preview stays open after a refusal.
        assertFalse(preview.isFinishing());
    }
}
