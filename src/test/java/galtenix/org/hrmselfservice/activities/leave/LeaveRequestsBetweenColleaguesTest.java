/*
 * Tests how a leave request received from a colleague is listed, sorted, filtered, unlocked and
 * approved or rejected. Before each test, two requests from brian are written to the local request
 * table along with stored chat credentials. A list activity is built from an intent carrying the
 * user, list kind and status. A row opens the approval screen, and approving or rejecting sends a
 * push through the fake server and updates the local status. The helpers read that status straight
 * from the table and read the pushes from the server.
 */
package galtenix.org.hrmselfservice.activities.leave;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.config.Constants;
import galtenix.org.hrmselfservice.database.DatabaseHandler;
import galtenix.org.hrmselfservice.models.leave.OldLeaveHistory;
import galtenix.org.hrmselfservice.utils.StringConstants;
import hrserver.HrServer;
import hrserver.LeaveEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LeaveRequestsBetweenColleaguesTest extends LeaveTestSupport {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Two requests Brian sent to this device, as the push that carried them stores them. */
    @Before
    public void receivedRequests() {
        // The password stored here is the one the unlock dialog accepts later.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("xmpp_jid", "alice@localhost")
                .putString("xmpp_password", "alice123").apply();
        DatabaseHandler store = new DatabaseHandler(app);
        // m1 is Sick Leave with status 0 and sent time 3000; m2 is Annual Leave with status 2 and
        // the older time 2000.
        receive(store, "m1", "Sick Leave", 0, 3000);
        receive(store, "m2", "Annual Leave", 2, 2000);
        store.close();
    }

    private static void receive(DatabaseHandler store, String id, String type, int status, long sent) {
        OldLeaveHistory request = new OldLeaveHistory();
        request.setMessage_id(id);
        request.setUser_name("brian");
        request.setLeave_type(type);
        request.setMessage("Please approve");
        request.setStart_date("2027-05-03");
        request.setEnd_date("2027-05-04");
        request.setStatus(status);
        request.setDate_sent(sent);
        store.addLeaveRequest(request);
    }

    private static Intent listOf(Class<?> type, String kind, int status) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(StringConstants.LEAVE_USER_NAME, "brian")
                .putExtra(StringConstants.LEAVE_HISTORY_ACTIVITY, kind).putExtra(StringConstants.LEAVE_STATUS, status);
    }

    private static String typeAt(RecyclerView rows, int position) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_leave_type)).getText().toString();
    }

    /**
     * Queries the request table directly by message id, so the check does not depend on the app's
     * own readers.
     */
    private int statusOf(String id) {
        DatabaseHandler store = new DatabaseHandler(app);
        try (Cursor row = store.getReadableDatabase()
                .rawQuery("SELECT status FROM table_leave_requests WHERE message_id = ?", new String[]{id})) {
            row.moveToFirst();
            return row.getInt(0);
        } finally {
            store.close();
        }
    }

    private static List<JsonObject> pushes() throws Exception {
        return HrServer.shared().area(LeaveEndpoints.class).pushesTo(Constants.FCM_RECEIVER_TOKEN);
    }

    @Test
    public void pendingListFiltersSortsAndApproves() throws Exception {
        // Status 4 with kind pending_leaves lists both seeded requests, as the count of 2 shows.
        PendingLeavesActivity pending = Robolectric.buildActivity(PendingLeavesActivity.class,
                listOf(PendingLeavesActivity.class, "pending_leaves", 4)).setup().get();
        settle(300);
        RecyclerView rows = laidOut(pending, R.id.rv_pending_leaves);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Sent time 3000 is newer than 2000, so Sick Leave comes first.
        assertEquals("Sick Leave", typeAt(rows, 0));   // newest first

        pending.findViewById(R.id.ll_sort_leave).performClick();
        settle(300);
        BottomSheetDialogFragment sort = (BottomSheetDialogFragment) pending.getSupportFragmentManager().getFragments().get(0);
        ListView keys = sort.getDialog().findViewById(R.id.lv_sort);
        // The second sort key, Leave Type, puts Annual before Sick.
        keys.performItemClick(keys.getChildAt(1), 1, 1);
        settle(300);
        assertEquals("Leave Type", ((TextView) pending.findViewById(R.id.tv_sort_data)).getText().toString());
        assertEquals("Annual Leave", typeAt(laidOut(pending, R.id.rv_pending_leaves), 0));

        ((Spinner) pending.findViewById(R.id.spinner_leave)).setSelection(0);
        // Spinner index 0 leaves a single row, which the click below opens as m1.
        settle(300);
        rows = laidOut(pending, R.id.rv_pending_leaves);
        assertEquals(1, rows.getAdapter().getItemCount());
        pending.findViewById(R.id.iv_visibility).performClick();
        // Confirming with no password typed leaves the list locked.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        settle(10);
        assertFalse(pending.findViewById(R.id.iv_visibility).isActivated());   // no password, still locked
        pending.findViewById(R.id.iv_visibility).performClick();
        // Typing the stored password and confirming unlocks the list before the row is opened.
        firstIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("alice123");
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        settle(10);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent open = nextStarted(pending, LeaveApprovalActivity.class);
        assertEquals("m1", open.getStringExtra(StringConstants.LEAVE_MSG_ID));
        final LeaveApprovalActivity approval = Robolectric.buildActivity(LeaveApprovalActivity.class, open).setup().get();
        assertEquals("Leave request from: brian", ((TextView) approval.findViewById(R.id.tv_user)).getText().toString());
        int before = pushes().size();
        approval.findViewById(R.id.bt_approve).performClick();
        // The approve button asks first; button1 is the confirming choice.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idleUntil("approval pushed", approval::isFinishing);
        JsonObject data = pushes().get(before).getAsJsonObject("data");
        // Status code 2 is what the approval sends, and the local row gets the same value.
        assertEquals(2, data.get(StringConstants.LEAVE_STATUS_CODE).getAsInt());
        assertEquals("m1", data.get(StringConstants.LEAVE_MSG_ID).getAsString());
        assertEquals(2, statusOf("m1"));
        assertEquals("Request approved successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyRowOpensRejectionWhichNeedsAReason() throws Exception {
        // The history kind with status 0 lists brian's requests, newest first.
        IndividualLeaveHistoryActivity history = Robolectric.buildActivity(IndividualLeaveHistoryActivity.class,
                listOf(IndividualLeaveHistoryActivity.class, "history", 0)).setup().get();
        settle(300);
        assertEquals("brian's Leave History", ((TextView) history.findViewById(R.id.tv_user_name)).getText().toString());
        RecyclerView rows = laidOut(history, R.id.rv_individual_leaves);
        assertEquals("Sick Leave", typeAt(rows, 0));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        final LeaveApprovalActivity approval = Robolectric.buildActivity(LeaveApprovalActivity.class,
                nextStarted(history, LeaveApprovalActivity.class)).setup().get();
        int before = pushes().size();
        approval.findViewById(R.id.bt_reject).performClick();
        // OK with an empty reason only shows a toast, and the dialog stays for the second attempt.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        assertEquals("Enter the reason", ShadowToast.getTextOfLatestToast());

        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_reason)).setText("Month end closing");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        idleUntil("rejection pushed", approval::isFinishing);
        assertEquals(before + 1, pushes().size());
        // Rejection stores status 3 locally and sends the typed reason in the push.
        assertEquals(3, statusOf("m1"));
        assertTrue(pushes().get(before).getAsJsonObject("data").get(StringConstants.LEAVE_REASON).getAsString().equals("Month end closing"));
    }
}
