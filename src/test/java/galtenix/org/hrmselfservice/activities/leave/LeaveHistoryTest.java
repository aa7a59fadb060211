/*
 * Checks that the leave history page lists the server's records and that each row's detail sheet
 * shows its status. The test signs in with history downloaded, adds one more application from
 * another device, then opens the third page. It waits until the row count matches the server,
 * reads first and last rows, and confirms the local database holds the same count. Row status is
 * read by opening a row's sheet, searching the whole window for the status text, and closing the
 * sheet with a touch outside it.
 */
package galtenix.org.hrmselfservice.activities.leave;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import hrserver.HrServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LeaveHistoryTest extends LeaveTestSupport {

    /**
     * Opens the row's sheet, reads its status, then closes it, so the next call starts with no
     * sheet showing.
     */
    private static String statusOfRow(LeaveRequestActivity leave, int position) {
        laidOut(leave, R.id.rv_leaves).findViewHolderForAdapterPosition(position).itemView.performClick();
        settle(500);
        // The sheet is not inside the activity's content view, so the search starts at the
        // window's decor view.
        String status = lastStatus(leave.getWindow().getDecorView());
        // a touch outside the sheet closes it
        leave.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        settle(1000);
        return status;
    }

    /** The status text of the detail sheet opened last. */
    private static String lastStatus(View view) {
        // Walks the tree depth first, and a match deeper or later in order replaces an earlier
        // one, so the last tv_status found wins.
        String found = view.getId() == R.id.tv_status ? ((TextView) view).getText().toString() : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String inChild = lastStatus(((ViewGroup) view).getChildAt(i));
            found = inChild != null ? inChild : found;
        }
        return found;
    }

    @Test
    public void historyTabShowsServerRecordsWithTheirStatus() throws Exception {
        final LeaveRequestActivity leave = openLeaveAs("alice", "alice123", true);
        // Leave id 4 posted this way is the Compassionate Leave row, one more record than the app
        // has cached.
        postElsewhere(leave, ApiConstants.APPLY_LEAVE_API + ApiConstants.TOKEN_KEY, "{\"leave_id\":\"4\",\"applied_from\":\"2028-01-03 00:00:00\","
                + "\"applied_to\":\"2028-01-04 00:00:00\",\"reason\":\"Funeral\"}");
        final int onServer = HrServer.shared().user("alice").getAsJsonArray("leave_history").size();

        ((ViewPager) leave.findViewById(R.id.viewpager)).setCurrentItem(2);
        settle(100);
        // Page index 2 is history; the wait ends when the list holds as many rows as the server.
        idleUntil("server history", () -> {
            RecyclerView rows = leave.findViewById(R.id.rv_leaves);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() == onServer;
        });
        RecyclerView rows = laidOut(leave, R.id.rv_leaves);
        assertEquals("Annual Leave", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Approved", statusOfRow(leave, 0));
        assertEquals("Compassionate Leave", ((TextView) rows.findViewHolderForAdapterPosition(onServer - 1).itemView.findViewById(R.id.tv_name)).getText().toString());
        // The application just posted is newest, so it sits last and is still Pending.
        assertEquals("Pending", statusOfRow(leave, onServer - 1));
        // Loading the page also stores the same number of records in the local database.
        assertEquals(onServer, new HRMSDBHandler(leave).getLeaveHistory().size());
    }
}
