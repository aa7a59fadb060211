/*
 * Covers leave encashment on the second page of the leave screen, and the server's record of what
 * was sent. Each test opens that page, and the apply tests wait until the balance spinner and the
 * gross amount have loaded from the server. The apply test picks a date, a day count and a payment
 * method, then checks the stored request. A second test submits with no date, and a third works on
 * an existing pending request. It updates and cancels that request, then shows that the list stops
 * refreshing once the screen is destroyed.
 */
package galtenix.org.hrmselfservice.activities.leave;

import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.utils.ApiConstants;
import hrserver.HrServer;
import hrserver.LeaveEndpoints;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeaveEncashmentTest extends LeaveTestSupport {

    /**
     * Page index 1 of the pager holds encashment; settle gives its fragment time to attach.
     */
    private static LeaveRequestActivity openEncashment(String user, String password) throws Exception {
        LeaveRequestActivity leave = openLeaveAs(user, password);
        ((ViewPager) leave.findViewById(R.id.viewpager)).setCurrentItem(1);
        settle(100);
        return leave;
    }

    /**
     * Reads the fake server's stored encashments, not the app's view of them.
     */
    private static JsonArray encashmentsOf(String user) throws Exception {
        return HrServer.shared().area(LeaveEndpoints.class).encashmentsOf(user);
    }

    @Test
    public void appliedDaysAreEncashedAtTheServersRateWithThePaymentMethod() throws Exception {
        final LeaveRequestActivity leave = openEncashment("alice", "alice123");
        leave.findViewById(R.id.bt_encashment_apply).performClick();
        settle(100);
        // The day spinner and the per-day gross amount arrive from the server; "1500.00" is the
        // rate the amounts below rely on.
        idleUntil("balance and rate", () -> leave.findViewById(R.id.et_days_to_encash) != null
                && ((Spinner) leave.findViewById(R.id.et_days_to_encash)).getCount() > 3
                && "1500.00".equals(((TextView) leave.findViewById(R.id.grossAmount)).getText().toString()));

        // Opens the date picker dialog and presses done, accepting the date it opens with.
        leave.findViewById(R.id.ll_pick_date).performClick();
        settle(100);
        DialogFragment picker = (DialogFragment) leave.getSupportFragmentManager().findFragmentByTag("datepicker");
        picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        ((Spinner) leave.findViewById(R.id.et_days_to_encash)).setSelection(2);
        ((Spinner) leave.findViewById(R.id.spinner_payment_method)).setSelection(1);
        ((EditText) leave.findViewById(R.id.et_reason)).setText("School fees");
        // Counts existing requests, so the new one can be found at index before.
        int before = encashmentsOf("alice").size();
        leave.findViewById(R.id.encashFab).performClick();

        idleUntil("encashment sent", () -> encashmentsOf("alice").size() == before + 1);
        JsonObject sent = encashmentsOf("alice").get(before).getAsJsonObject();
        // Spinner index 2 was sent as 3 days, so 3 × 1500.00 gives 4500.00; payment index 1 is
        // Cash.
        assertEquals("3", sent.get("days_to_encash").getAsString());
        assertEquals("4500.00", sent.get("amount_to_encash").getAsString());
        assertEquals("Cash", sent.get("payment_mode").getAsString());
        assertEquals("PENDING", sent.get("status").getAsString());
        idleUntil("back to the list", leave::isFinishing);
    }

    @Test
    public void formRefusesAnEncashmentWithoutDate() throws Exception {
        final LeaveRequestActivity leave = openEncashment("alice", "alice123");
        leave.findViewById(R.id.bt_encashment_apply).performClick();
        settle(100);
        idleUntil("balance", () -> leave.findViewById(R.id.et_days_to_encash) != null
                && ((Spinner) leave.findViewById(R.id.et_days_to_encash)).getCount() > 0);
        int before = encashmentsOf("alice").size();
        leave.findViewById(R.id.encashFab).performClick();
        // With no date picked, the form stops at a toast.
        assertEquals("Select the date for your ecashment.", ShadowToast.getTextOfLatestToast());
        // Extra looper time shows that no request was sent later, off the main thread's queue.
        settle(500);
        assertEquals(before, encashmentsOf("alice").size());
    }

    @Test
    public void statusListShowsRequestsAndTheirUpdateAndCancel() throws Exception {
        final LeaveRequestActivity leave = openEncashment("brian", "brian123");
        // Brian starts with one pending request, which the status page lists.
        idleUntil("status list", () -> leave.findViewById(R.id.loanStatus) != null
                && laidOut(leave, R.id.loanStatus).getAdapter().getItemCount() == 1);
        RecyclerView list = laidOut(leave, R.id.loanStatus);
        assertEquals("Pending", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status)).getText().toString());
        assertEquals("3000.00", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.amount)).getText().toString());

        // Tapping the row opens its details, with the payment spinner and the update and cancel
        // buttons.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(500);
        ((Spinner) leave.findViewById(R.id.paymentMethodspinner)).setSelection(2);
        // Payment index 2 is sent as M_PESA; the amount must stay unchanged.
        leave.findViewById(R.id.updateBtn).performClick();
        // String.valueOf turns a missing toast into "null", so contains() cannot throw while
        // waiting.
        idleUntil("update answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Encashment updated."));
        JsonObject updated = encashmentsOf("brian").get(0).getAsJsonObject();
        assertEquals("M_PESA", updated.get("payment_mode").getAsString());
        assertEquals("3000.00", updated.get("amount_to_encash").getAsString());

        leave.findViewById(R.id.cancelEnchashment).performClick();
        // The list refreshes on its own timer, so each check moves the clock before counting rows.
        idleUntil("cancelled row gone", () -> {
            settle(100);
            return laidOut(leave, R.id.loanStatus).getAdapter().getItemCount() == 0;
        });
        assertEquals(0, encashmentsOf("brian").size());
        assertTrue(leave.findViewById(R.id.noEncasementFound).isShown());

        // Once the screen is closed, its list no longer follows the server every five seconds.
        RecyclerView.Adapter<?> closed = laidOut(leave, R.id.loanStatus).getAdapter();
        // Destroys the screen now; the @After call then finds nothing left to close.
        closeLeave();
        // Adds a request on the server for the same user, as another device would.
        postElsewhere(leave, ApiConstants.LEAVE_ENCASHMENT, "{\"days_to_encash\":\"1\",\"date_applied\":\"2027-01-04\"}");
        // Runs the looper in real time for seven seconds, longer than one refresh interval, so a
        // leftover timer would have fired.
        for (long end = System.currentTimeMillis() + 7000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, encashmentsOf("brian").size());
        // The server has the new request, but the adapter of the closed screen still shows none.
        assertEquals(0, closed.getItemCount());
    }
}
