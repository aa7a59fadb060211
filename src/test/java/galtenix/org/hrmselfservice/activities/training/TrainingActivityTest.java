/*
 * Drives the training screens of the app under Robolectric against the shared HrServer. Each test
 * signs in through the login screen, waits until the home screen starts and the two training
 * courses are cached locally, then opens TrainingActivity. applyFor turns a tapped calendar row
 * into a running TrainingFormActivity. Saved requests are read back from the server's own record
 * through requestsOfAlice. Overwriting the stored auth token before a save or refresh triggers the
 * server's refusal dialogs. One test edits the server's company calendar in place and restores it
 * in a finally block, so other tests still see two courses.
 */
package galtenix.org.hrmselfservice.activities.training;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.calendar.DatePickerActivity;
import galtenix.org.hrmselfservice.activities.home.HomeActivity;
import galtenix.org.hrmselfservice.activities.login.LoginActivity;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.TrainingHistory;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.utils.StringConstants;
import hrserver.HrServer;
import hrserver.TrainingEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainingActivityTest extends AppTestSupport {

    /**
     * Application context shared by the string lookups and the local database handler below.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Reads the app's local cache directly, so tests can wait until synced data has landed before
     * opening screens that list it.
     */
    private final HRMSDBHandler db = new HRMSDBHandler(app);

    /**
     * Signs in with fixed credentials through the real login form. Every test that opens
     * TrainingActivity calls this first, because the screen lists only what the sign-in sync
     * cached.
     */
    private void signIn() throws Exception {
        final LoginActivity login = start(LoginActivity.class).get();
        ((EditText) login.findViewById(R.id.et_username)).setText("alice");
        ((EditText) login.findViewById(R.id.et_password)).setText("alice123");
        ((EditText) login.findViewById(R.id.et_company_code)).setText("GTX001");
        login.findViewById(R.id.btn_signIn).performClick();
        // Home starting shows that the login succeeded. The second wait covers the course sync,
        // which can finish later.
        idleUntil("home", () -> started(login, HomeActivity.class));
        idleUntil("training courses", () -> db.getTrainingCourses().size() == 2);
    }

    /**
     * Builds the row view from the adapter with no convertView, so the click listener receives a
     * real row view. The item id passed is simply the position.
     */
    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Opens the calendar, taps the course at that row and its apply button; returns the form. */
    private TrainingFormActivity applyFor(TrainingActivity training, int row) throws Exception {
        // Waits for both calendar courses before tapping, so the row index refers to a course that
        // is actually shown.
        final ListView courses = training.findViewById(R.id.lv_training_calendar);
        idleUntil("calendar", () -> courses.getAdapter() != null && courses.getAdapter().getCount() == 2);
        tapRow(courses, row);
        // The apply icon is looked up from the decor view because the tap shows it outside the
        // activity's content layout. A visible icon means the course is still open for requests.
        View apply = training.getWindow().getDecorView().findViewById(R.id.iv_apply);
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        Intent form = shadowOf(training).getNextStartedActivity();
        assertEquals(TrainingFormActivity.class.getName(), form.getComponent().getClassName());
        // Builds the form from the exact intent the tap started, so its extras carry the chosen
        // course into the form.
        return Robolectric.buildActivity(TrainingFormActivity.class, form).setup().get();
    }

    /**
     * Lists the requests the server holds for the signed-in user. Tests compare its size before
     * and after a save to see whether anything was recorded.
     */
    private JsonArray requestsOfAlice() throws Exception {
        return HrServer.shared().area(TrainingEndpoints.class).requests("alice");
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /**
     * Returns null for a missing view. An assertion then fails with a clear mismatch instead of a
     * NullPointerException.
     */
    private static String text(android.view.View view) {
        return view == null ? null : ((TextView) view).getText().toString();
    }

    @Test
    public void applyingForACalendarCourseSendsItWithTheCourseDatesAndType() throws Exception {
        signIn();
        TrainingActivity training = start(TrainingActivity.class).get();
        final TrainingFormActivity form = applyFor(training, 0);

        // Row 0 prefills the form with its course name, type and start date without any user
        // input.
        assertEquals("Financial reporting", text(form, R.id.course_spinner));
        assertEquals("Internal", text(form, R.id.type_spinner));
        assertEquals("2027-01-11", text(form, R.id.bt_start_date));
        // The count is taken before saving, so index `before` in the later list is the newly
        // appended request.
        final int before = requestsOfAlice().size();
        form.findViewById(R.id.bt_save).performClick();
        // The form finishes itself only after a successful save, so waiting on isFinishing waits
        // for the server's answer.
        idleUntil("request sent", form::isFinishing);

        JsonObject sent = requestsOfAlice().get(before).getAsJsonObject();
        assertEquals("Financial reporting", sent.get("course_id").getAsString());
        assertEquals("Internal", sent.get("request_type").getAsString());
        assertEquals("2027-01-11", sent.get("probable_period_from").getAsString());
        // The end date was never touched in the form, so it too must come from the calendar
        // course.
        assertEquals("2027-01-15", sent.get("probable_period_to").getAsString());
        assertEquals(app.getString(R.string.saving_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchNarrowsTheCalendarAndAFinishedCourseIsClosed() throws Exception {
        // Builds a course whose dates lie before the others, so the screen treats it as finished.
        JsonObject past = new JsonObject();
        for (String[] field : new String[][]{{"course_id", "9"}, {"course_name", "Induction"}, {"start_date", "2026-01-05"},
                {"end_date", "2026-01-06"}, {"location", "Main hall"}, {"description", "New staff"}}) {
            past.addProperty(field[0], field[1]);
        }
        // Edits the server's shared calendar in place. The finally block removes the course again
        // so later tests see two courses.
        JsonArray calendar = HrServer.shared().company().getAsJsonArray("training_calendar");
        calendar.add(past);
        try {
            signIn();
            // Waits until the sync has cached all three courses. Opening the activity earlier
            // would show the old two-course list.
            idleUntil("cached calendar", () -> db.getTrainingCalendar().size() == 3);
            TrainingActivity training = start(TrainingActivity.class).get();
            final ListView courses = training.findViewById(R.id.lv_training_calendar);
            idleUntil("calendar", () -> courses.getAdapter() != null && courses.getAdapter().getCount() == 3);

            MenuItem search = ((Toolbar) training.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_search);
            search.expandActionView();
            ((SearchView) search.getActionView()).setQuery("first", false);
            assertEquals(1, courses.getAdapter().getCount());
            assertEquals("First aid", text(courses.getAdapter().getView(0, null, courses).findViewById(R.id.tv_course)));

            ((SearchView) search.getActionView()).setQuery("", false);
            // Clearing the query restores the full list, with the added past course sorted to row
            // 0.
            assertEquals("Induction", text(courses.getAdapter().getView(0, null, courses).findViewById(R.id.tv_course)));
            tapRow(courses, 0);
            View decor = training.getWindow().getDecorView();
            // For a closed course the apply icon is hidden and a closed notice is shown instead.
            assertEquals(View.GONE, decor.findViewById(R.id.iv_apply).getVisibility());
            assertEquals("Training closed!", text(decor.findViewById(R.id.tv_closed)));
        } finally {
            calendar.remove(past);
        }
    }

    @Test
    public void pickedDateIsSentAndTheRequestsTabListsTheRequest() throws Exception {
        signIn();
        TrainingActivity training = start(TrainingActivity.class).get();
        TrainingFormActivity form = applyFor(training, 1);
        // The end-date button opens DatePickerActivity for a result instead of showing a dialog.
        form.findViewById(R.id.bt_end_date).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(DatePickerActivity.class.getName(), picker.getComponent().getClassName());
        Calendar day = Calendar.getInstance();
        // clear() zeroes every field, including the time of day, so the picked value is local
        // midnight of the set day.
        day.clear();
        day.set(2027, Calendar.FEBRUARY, 12);
        // The picker answers with epoch milliseconds as a string in the "date" extra, which is the
        // form the form activity parses.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("date", String.valueOf(day.getTimeInMillis())));
        final String endDate = text(form, R.id.bt_end_date);
        // Only the day and year are checked, so the display format of the button is not pinned.
        assertTrue(endDate, endDate.contains("12") && endDate.contains("2027"));

        form.findViewById(R.id.bt_save).performClick();
        idleUntil("request sent", form::isFinishing);

        ((ViewPager) training.findViewById(R.id.viewpager)).setCurrentItem(2);
        final ListView requests = training.findViewById(R.id.lv_training_requests);
        // Waits until the list shows as many rows as the server holds, which includes the request
        // just saved.
        idleUntil("requests", () -> requests.getAdapter() != null && requests.getAdapter().getCount() == requestsOfAlice().size());
        int last = requests.getAdapter().getCount() - 1;
        TextView row = (TextView) requests.getAdapter().getView(last, null, requests).findViewById(R.id.tv_end_date);
        // The list row must show the end date exactly as the form's button displayed it.
        assertEquals(endDate, row.getText().toString());
        tapRow(requests, last);
        // Tapping a request shows its status in the certificate field, and a new request is still
        // pending.
        assertEquals("Pending", text(training, R.id.tv_certificate));
    }

    @Test
    public void refusedRequestShowsTheServersMessageAndKeepsTheForm() throws Exception {
        signIn();
        TrainingActivity training = start(TrainingActivity.class).get();
        final TrainingFormActivity form = applyFor(training, 0);
        // Replaces the stored token with one the server rejects, so the next request is refused.
        Preferences.writeAuthToken(app, "auth_token", "expired");
        final int before = requestsOfAlice().size();
        form.findViewById(R.id.bt_save).performClick();
        // The dialog must show the server's own message text, not a generic error.
        idleUntil("the server's refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "Invalid or expired token.".equals(text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message))));

        // A refused save keeps the form open and records nothing on the server.
        assertFalse(form.isFinishing());
        assertEquals(before, requestsOfAlice().size());
    }

    @Test
    public void refreshRefusedByTheServerOffersRetryAndKeepsTheCourses() throws Exception {
        signIn();
        TrainingActivity training = start(TrainingActivity.class).get();
        final ListView courses = training.findViewById(R.id.lv_training_calendar);
        idleUntil("calendar", () -> courses.getAdapter() != null && courses.getAdapter().getCount() == 2);
        // Invalidates the token after the courses are already shown, so only the refresh is
        // refused.
        Preferences.writeAuthToken(app, "auth_token", "expired");
        // Clicking the empty-calendar area starts a refresh from the server.
        training.findViewById(R.id.ll_empty_calendar).performClick();
        idleUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "Unable to authenticate request.".equals(text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message))));

        // The two courses cached earlier stay listed after the refusal.
        assertEquals(2, courses.getAdapter().getCount());
    }

    @Test
    public void historyComesFromTheServerAndItsCertificateIsDownloadedThenOpened() throws Exception {
        signIn();
        final TrainingActivity training = start(TrainingActivity.class).get();
        ((ViewPager) training.findViewById(R.id.viewpager)).setCurrentItem(1);
        final ListView history = training.findViewById(R.id.lv_training_history);
        // Waits both for the cached row to carry the server's request type and for the list to
        // show that one row.
        idleUntil("history from the server", () -> {
            TrainingHistory first = db.getTrainingHistory().get(0);
            return "Nomination".equals(first.getRequest_type()) && history.getAdapter().getCount() == 1;
        });
        assertEquals("TR-401", ((TrainingHistory) history.getAdapter().getItem(0)).getReference_no());

        // Certificates are saved under external storage as HRMS/App/Certificates/<id>.pdf.
        final File certificate = new File(Environment.getExternalStorageDirectory(), "HRMS/App/Certificates/1.pdf");
        // Deleting the file first makes the first tap download the certificate rather than open an
        // existing copy.
        certificate.delete();
        tapRow(history, 0);
        training.getWindow().getDecorView().findViewById(R.id.tv_certificate).performClick();
        idleUntil("certificate", () -> app.getString(R.string.download_complete).equals(ShadowToast.getTextOfLatestToast()));
        // ISO-8859-1 maps every byte to one character, so the binary PDF reads without decoding
        // errors.
        String pdf = new String(Files.readAllBytes(certificate.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Financial reporting"));

        // Once the file exists, the same tap starts a PDF viewer intent instead of downloading
        // again.
        training.getWindow().getDecorView().findViewById(R.id.tv_certificate).performClick();
        Intent view = shadowOf(training).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }
}
