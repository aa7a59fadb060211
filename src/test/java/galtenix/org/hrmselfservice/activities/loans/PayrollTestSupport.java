package galtenix.org.hrmselfservice.activities.loans;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.home.HomeActivity;
import galtenix.org.hrmselfservice.activities.login.LoginActivity;

/**
 * Signs the seeded user in through the login screen, as the payroll screens need its token and the
 * folders a first login makes.
 */
public abstract class PayrollTestSupport extends AppTestSupport {

    protected static void signIn() throws Exception {
        final LoginActivity login = start(LoginActivity.class).get();
        ((EditText) login.findViewById(R.id.et_username)).setText("alice");
        ((EditText) login.findViewById(R.id.et_password)).setText("alice123");
        ((EditText) login.findViewById(R.id.et_company_code)).setText("GTX001");
        login.findViewById(R.id.btn_signIn).performClick();
        idleUntil("home", () -> started(login, HomeActivity.class));
    }

    /** Taps a date field and sets that day in the date dialog it opens (month from 1). */
    protected static void pickDate(View field, int year, int month, int day) {
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The loan-history card (bound) that shows that amount; null when none does. */
    protected static View historyCard(RecyclerView history, String amount) {
        for (int i = 0; history.getAdapter() != null && i < history.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = history.getAdapter().createViewHolder(history, 0);
            history.getAdapter().bindViewHolder(holder, i);
            if (text(holder.itemView, R.id.tv_loan_amount).equals(amount)) {
                return holder.itemView;
            }
        }
        return null;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
