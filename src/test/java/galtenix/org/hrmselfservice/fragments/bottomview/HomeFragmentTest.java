/*
 * Drives the home dashboard end to end on top of the in-memory calendar provider. Each test first
 * grants the permissions the login screen asks for. Most tests then sign alice in and wait until
 * her two events are stored. They then start HomeActivity and use its cards, week strip, toolbar
 * toggle and chart. The assertions read back started intents, the day screen's list, the device
 * calendar tables and the welcome card's visibility. The week strip helper relies on the calendar
 * view's second child holding one TextView per day, each tagged with its CalendarDay.
 */
package galtenix.org.hrmselfservice.fragments.bottomview;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenix.library.CalendarDay;
import com.galtenix.library.MaterialCalendarView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import galtenix.org.hrmselfservice.AppTestSupport;
import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.AdvanceSalary.AdvanceSalarayActivity;
import galtenix.org.hrmselfservice.activities.MyDocs.MyDocsActivity;
import galtenix.org.hrmselfservice.activities.calendar.RoosterCalendarActivity;
import galtenix.org.hrmselfservice.activities.home.HomeActivity;
import galtenix.org.hrmselfservice.activities.leave.LeaveRequestActivity;
import galtenix.org.hrmselfservice.activities.loans.LoansActivity;
import galtenix.org.hrmselfservice.activities.login.LoginActivity;
import galtenix.org.hrmselfservice.activities.payslip.PayslipActivity;
import galtenix.org.hrmselfservice.activities.tasks.TasksListActivity;
import galtenix.org.hrmselfservice.activities.tasks.TeamActivity;
import galtenix.org.hrmselfservice.activities.training.TrainingActivity;
import galtenix.org.hrmselfservice.chat.activities.MainActivity;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.models.Events;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home dashboard after alice signs in: its cards open each area, a day of the week strip opens
 * that day with its events, the events reach the device calendar and mark their days, the welcome
 * card shows once, and the chart redraws.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AppTestSupport {
    /**
     * The app context, used for the database handler, content resolver and permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void deviceCalendar() {
        // Runs before every test, so each test's calendar writes go to a new provider whose
        // onCreate makes empty tables.
        Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY);
    }

    /** Opens the login screen and allows the permissions it asks for, as the user would. */
    private LoginActivity allowingPermissions() {
        LoginActivity login = start(LoginActivity.class).get();
        // Takes the request the login screen made on start. If it made none, request is null and
        // this helper fails.
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A zero-filled array means every result is PERMISSION_GRANTED, whose value is 0.
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        return login;
    }

    /** Signs alice in, allowing the permissions the login asks for, until login opens home. */
    private void signIn() throws Exception {
        final LoginActivity login = allowingPermissions();
        ((EditText) login.findViewById(R.id.et_username)).setText("alice");
        ((EditText) login.findViewById(R.id.et_password)).setText("alice123");
        ((EditText) login.findViewById(R.id.et_company_code)).setText("GTX001");
        login.findViewById(R.id.btn_signIn).performClick();
        // Waits for the login to start HomeActivity, and then for both downloaded events to reach
        // the local database.
        idleUntil("home", () -> started(login, HomeActivity.class));
        final HRMSDBHandler db = new HRMSDBHandler(app);
        idleUntil("events", () -> db.getEvent().size() == 2);
    }

    private static List<TextView> weekStrip(HomeActivity home) {
        // Takes the calendar view's second child as the week row and treats each of its children
        // as one day cell.
        ViewGroup week = (ViewGroup) ((ViewGroup) home.findViewById(R.id.calendarView)).getChildAt(1);
        List<TextView> days = new ArrayList<>();
        for (int i = 0; i < week.getChildCount(); i++) {
            days.add((TextView) week.getChildAt(i));
        }
        return days;
    }

    private static void addEvent(HRMSDBHandler db, long day, String title) {
        // The title doubles as the event id. The event runs from 09:00 to 10:00 on the day of the
        // given millis, formatted in the default time zone.
        Events event = new Events();
        event.setEvent_id(title);
        event.setEvent_title(title);
        event.setStart_time(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day) + " 09:00:00");
        event.setEnd_time(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day) + " 10:00:00");
        event.setVenue("Room 4");
        db.insertEvent(event);
    }

    @Test
    public void cardsOpenTheirAreasAndADayOpensWithItsEvents() throws Exception {
        signIn();
        HomeActivity home = start(HomeActivity.class).get();
        // Pairs each clickable view id with the activity it should start.
        Object[][] cards = {
                {R.id.cv_leave, LeaveRequestActivity.class}, {R.id.cv_training, TrainingActivity.class},
                {R.id.cv_payslip, PayslipActivity.class}, {R.id.cv_payroll, LoansActivity.class},
                {R.id.cv_salary_advance, AdvanceSalarayActivity.class}, {R.id.cv_my_docs, MyDocsActivity.class},
                {R.id.ll_my_tasks, TasksListActivity.class}, {R.id.ll_my_team, TeamActivity.class},
                {R.id.chatFubButton, MainActivity.class}};
        for (Object[] card : cards) {
            home.findViewById((Integer) card[0]).performClick();
            // The simple name is the assertion message, so a failure names the card that did not
            // open its screen.
            assertTrue(((Class<?>) card[1]).getSimpleName(), started(home, (Class<? extends android.app.Activity>) card[1]));
        }

        TextView day = null;
        // Keeps the last enabled cell. If none is enabled, day stays null and the getTag call
        // below throws.
        for (TextView cell : weekStrip(home)) {
            if (cell.isEnabled()) {
                day = cell;
            }
        }
        // The cell's CalendarDay gives the millis that the event is added for and that the intent
        // must carry as selected_date.
        long picked = ((CalendarDay) day.getTag()).getDate().getTime();
        addEvent(new HRMSDBHandler(app), picked, "Team standup");
        day.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RoosterCalendarActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(picked, intent.getLongExtra("selected_date", 0));

        // Builds the day screen from the exact intent the click produced, so it reads the same
        // selected_date.
        RoosterCalendarActivity rooster = Robolectric.buildActivity(RoosterCalendarActivity.class, intent).setup().get();
        ListView events = rooster.findViewById(R.id.lv_day_events);
        assertEquals(1, events.getAdapter().getCount());
        // A single row shows the event made by addEvent: its start time, two spaces, the title,
        // and the venue in brackets.
        assertEquals("09:00  Team standup (Room 4)", events.getAdapter().getItem(0));

        MaterialCalendarView calendar = home.findViewById(R.id.calendarView);
        // One click switches to a month view, which shows at least 28 days, and a second click
        // returns to the 7-day week.
        home.findViewById(R.id.toolbar_toggle_frame).performClick();   // the title toggles the month view
        assertTrue(calendar.getShownDays().size() >= 28);
        home.findViewById(R.id.toolbar_toggle_frame).performClick();
        assertEquals(7, calendar.getShownDays().size());
    }

    @Test
    public void eventsMarkTheirDaysWelcomeShowsOnceAndTheChartRedraws() throws Exception {
        signIn();
        // A third event is added for today, on top of the two downloaded ones.
        addEvent(new HRMSDBHandler(app), System.currentTimeMillis(), "Planning");
        final HomeActivity first = start(HomeActivity.class).get();

        // The welcome card is visible 200 ms after start.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, first.findViewById(R.id.cv_welcome).getVisibility());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 3 is the two downloaded events plus "Planning".
        idleUntil("events copied to the device calendar", () -> countDeviceEvents() == 3);
        // A day cell's text ends with a newline and the day of the month, so today's cell is found
        // by that suffix. A ForegroundColorSpan on it counts as marked.
        final String todayLabel = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        idleUntil("today marked", () -> {
            for (TextView cell : weekStrip(first)) {
                Spanned text = (Spanned) cell.getText();
                if (text.toString().endsWith("\n" + todayLabel)) {
                    return text.getSpans(0, text.length(), ForegroundColorSpan.class).length > 0;
                }
            }
            return false;
        });
        // Still 3 after the strip is marked, so marking the days did not copy the events to the
        // device calendar a second time.
        assertEquals(3, countDeviceEvents());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After 10 more seconds the card is hidden. A second HomeActivity keeps it hidden, so the
        // card shows only once.
        assertEquals(View.GONE, first.findViewById(R.id.cv_welcome).getVisibility());
        HomeActivity second = start(HomeActivity.class).get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, second.findViewById(R.id.cv_welcome).getVisibility());

        BarChart chart = second.findViewById(R.id.chart1);
        // The first data set holds 10 bar entries. After ll_2 is clicked, the list compared by
        // equals must differ.
        List<BarEntry> before = ((BarDataSet) chart.getData().getDataSetByIndex(0)).getValues();
        assertEquals(10, before.size());
        second.findViewById(R.id.ll_2).performClick();
        assertNotEquals(before, ((BarDataSet) chart.getData().getDataSetByIndex(0)).getValues());
    }

    @Test
    public void appCalendarIsMadeOnceWhereverItStandsInTheDeviceList() throws Exception {
        allowingPermissions();
        // The first login screen adds exactly one calendar with the app's display name.
        idleUntil("app calendar made", () -> appCalendars() == 1);
        ContentValues other = new ContentValues();
        other.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Personal");
        // Adds another calendar, so the app calendar is no longer the only row the device list
        // holds.
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, other);

        // A second login screen with the permissions granted must find the existing calendar and
        // not add another.
        allowingPermissions();
        Thread.sleep(500);   // the insert would run on AsyncQueryHandler's worker thread
        // After the wait, idling the main looper runs any callbacks the worker posted, so a second
        // insert would show before the count.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, appCalendars());
    }

    private int appCalendars() {
        // Counts calendars whose display name equals the hrms_calendar string. The
        // try-with-resources block closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " = ?", new String[]{app.getString(R.string.hrms_calendar)}, null)) {
            return cursor.getCount();
        }
    }

    private int countDeviceEvents() {
        // Counts every row of the events table, whatever its calendar.
        try (Cursor cursor = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
