/*
 * Drives the home screen: a calendar strip limited to the current year, cards and a floating
 * button that open other activities, and a bar chart of random values that three tabs regenerate.
 * Each resume restarts the chat connectivity service when no XMPP connection object exists, then
 * syncs calendar events. Until the "events_inserted" flag is set, fetchAllCalendars finds the
 * device calendar whose display name equals the hrms_calendar string, and insertEvents queues
 * every locally stored event into it through InsertEvent, whose insert callback sets the flag and
 * calls fetchThisMonthEvts. That method collects this month's event days into eventDates, and
 * ApiSimulator marks them on the calendar.
 */
package galtenix.org.hrmselfservice.fragments.bottomview;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.galtenix.library.CalendarDay;
import com.galtenix.library.CalendarMode;
import com.galtenix.library.MaterialCalendarView;
import com.galtenix.library.OnDateSelectedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.activities.AdvanceSalary.AdvanceSalarayActivity;
import galtenix.org.hrmselfservice.activities.MyDocs.MyDocsActivity;
import galtenix.org.hrmselfservice.activities.calendar.RoosterCalendarActivity;
import galtenix.org.hrmselfservice.activities.home.HomeActivity;
import galtenix.org.hrmselfservice.activities.leave.LeaveRequestActivity;
import galtenix.org.hrmselfservice.activities.loans.LoansActivity;
import galtenix.org.hrmselfservice.activities.payslip.PayslipActivity;
import galtenix.org.hrmselfservice.activities.tasks.TasksListActivity;
import galtenix.org.hrmselfservice.activities.tasks.TeamActivity;
import galtenix.org.hrmselfservice.activities.training.TrainingActivity;
import galtenix.org.hrmselfservice.chat.activities.MainActivity;
import galtenix.org.hrmselfservice.chat.services.SmackConnection;
import galtenix.org.hrmselfservice.custom.XYMarkerView;
import galtenix.org.hrmselfservice.database.HRMSDBHandler;
import galtenix.org.hrmselfservice.fragments.NotificationFragment;
import galtenix.org.hrmselfservice.models.Events;
import galtenix.org.hrmselfservice.preferences.Preferences;
import galtenix.org.hrmselfservice.serviceChart.DayAxisValueFormatter;
import galtenix.org.hrmselfservice.services.ConnectivityService;
import galtenix.org.hrmselfservice.style.EventDecorator;
import galtenix.org.hrmselfservice.chat.utils.CheckService;
import galtenix.org.hrmselfservice.utils.DateFormatter;
import galtenix.org.hrmselfservice.utils.ShowToast;
import galtenix.org.hrmselfservice.utils.Utils;

public class HomeFragment extends Fragment implements View.OnClickListener,
        OnDateSelectedListener,
        SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "HOME FRAGMENT";
    /**
     * Request code for the calendar permission prompt; onRequestPermissionsResult acts only when
     * this value comes back.
     */
    private static final int REQUEST_CODE_CALENDAR = 0;
    /**
     * Set in onCreate, which runs before onViewCreated, so createChart can pass it to the marker
     * view.
     */
    Context mContext;

    /**
     * onClick matches the clicked view against each card by reference to pick the activity to
     * open. cv_welcome gets no listener and is only shown and hidden by showWelcome and
     * removeWelcome.
     */
    private CardView cv_leave, cv_training, cv_payslip, cv_payroll, cv_salary_advance, cv_my_docs,
            cv_welcome;
    /**
     * Calendar strip; toggleCalendarView switches its mode and ApiSimulator adds the event-day
     * decorator to it.
     */
    private MaterialCalendarView widget;
    /**
     * Its checked state decides the calendar mode: checked means month view, unchecked means week
     * view.
     */
    private CheckedTextView mToolbarToggle;
    /**
     * Anchor for the Snackbar raised by explainCalendarPermissions.
     */
    private CoordinatorLayout coordinator_layout;
    /**
     * The three chart tabs; onClick() wires each one to setData, setData2 or setData3, which all
     * regenerate the chart the same way.
     */
    LinearLayout ll_1, ll_2, ll_3;
    FloatingActionButton chatFubButton;
    /**
     * Built in onViewCreated from the activity's content resolver; insertEvents depends on it, so
     * events can only be inserted after the view exists.
     */
    private InsertEvent createInsertEvent;

    /**
     * Configured once by createChart and refilled by the setData methods.
     */
    BarChart mplanchart;
    /**
     * Its progress is both the bar count and the value scale for generated data; createChart sets
     * it to 10 before the first setData call.
     */
    private SeekBar seekBarY;

    /**
     * Days with events this month. It starts empty so the size check in fetchThisMonthEvts holds
     * before any query. It is replaced only when a query returns rows, and ApiSimulator returns
     * this same list from its background thread.
     */
    private ArrayList<CalendarDay> eventDates = new ArrayList<>();

    private List<BarEntry> data;

    /**
     * Stores the index under the "index" argument key; the argument bundle is kept when the system
     * recreates the fragment.
     */
    public static HomeFragment newInstance(int index) {
        HomeFragment f = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return(f);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and kept for chart setup later in the lifecycle.
        mContext = getContext();
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set the action bar colour
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#222833"));
        ((HomeActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(colorDrawable);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View root_view = inflater.inflate(R.layout.fragment_home, container, false);
        return root_view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set the action bar colour
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#222833"));
        ((HomeActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // findViewById returns null if the toggle frame is absent, so the click handler is
        // attached only when the frame is found.
        View title = view.findViewById(R.id.toolbar_toggle_frame);
        mToolbarToggle = (CheckedTextView) view.findViewById(R.id.toolbar_toggle);
        if (title != null) {
            title.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    // The checked state is flipped first so that toggleCalendarView reads the new
                    // value.
                    mToolbarToggle.toggle();
                    toggleCalendarView();
                }
            });
        }

        widget = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        // Starts in week mode, which matches the initially unchecked toggle.
        widget.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();

        widget.setOnDateChangedListener(this);
        widget.setShowOtherDates(7);
        // Inverts whatever top-bar visibility the widget currently has instead of setting a fixed
        // value.
        widget.setTopbarVisible(!widget.getTopbarVisible());
        // Swiping between weeks or months is off; the minimum and maximum dates below bound the
        // range as well.
        widget.setPagingEnabled(false);
        widget.setTileHeightDp(48);

        Calendar instance = Calendar.getInstance();
        widget.setSelectedDate(instance.getTime());
        widget.setAllowClickDaysOutsideCurrentMonth(false);

        Calendar min_date = Calendar.getInstance();
        // January 1 of the current year. Calendar.set with a date leaves the time of day
        // unchanged, so a resume at 14:30 gives January 1 at 14:30.
        min_date.set(min_date.get(Calendar.YEAR), Calendar.JANUARY, 1);

        Calendar max_date = Calendar.getInstance();
        max_date.set(max_date.get(Calendar.YEAR), Calendar.DECEMBER, 31);

        // Both bounds are committed in one edit, so in any year Y the widget covers January 1 to
        // December 31 of Y.
        widget.state().edit()
                .setMinimumDate(min_date.getTime())
                .setMaximumDate(max_date.getTime())
                .commit();

        cv_welcome = (CardView) view.findViewById(R.id.cv_welcome);
        cv_leave = (CardView) view.findViewById(R.id.cv_leave);
        cv_training = (CardView) view.findViewById(R.id.cv_training);
        cv_payslip = (CardView) view.findViewById(R.id.cv_payslip);
        cv_payroll = (CardView) view.findViewById(R.id.cv_payroll);
        cv_salary_advance = (CardView) view.findViewById(R.id.cv_salary_advance);
        cv_my_docs = (CardView) view.findViewById(R.id.cv_my_docs);
        chatFubButton = (FloatingActionButton) view.findViewById(R.id.chatFubButton);
        
        ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) view.findViewById(R.id.ll_3);

        coordinator_layout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);
        
        // Created here, once the activity is available, and reused for every insert. The handler
        // delivers its callbacks on the thread that created it, which is the main thread.
        createInsertEvent = new InsertEvent(getActivity().getContentResolver(), getActivity());

        // Every card and the chat button share this fragment's onClick(View).
        cv_leave.setOnClickListener(this);
        cv_training.setOnClickListener(this);
        cv_payslip.setOnClickListener(this);
        cv_payroll.setOnClickListener(this);
        cv_salary_advance.setOnClickListener(this);
        cv_my_docs.setOnClickListener(this);
        chatFubButton.setOnClickListener(this);

        // Chart
        mplanchart = (BarChart) view.findViewById(R.id.chart1);
        seekBarY = (SeekBar) view.findViewById(R.id.seekBar2);

        // Order matters: createChart sets the seek bar to 10 before setData reads it, and
        // onClick() needs ll_1 to ll_3 found above.
        createChart();
        setData();
        onClick();

        // These two rows are looked up in the host activity's views, not the fragment's. The
        // activity layout must contain them, or findViewById returns null and setOnClickListener
        // throws.
        getActivity().findViewById(R.id.ll_my_tasks)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getContext(), TasksListActivity.class));
                    }
                });

        getActivity().findViewById(R.id.ll_my_team)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getContext(), TeamActivity.class));
                    }
                });

    }

    private void toggleCalendarView() {
        // Checked means month view; unchecked returns to the initial week view.
        if (mToolbarToggle.isChecked()) {
            widget.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit();
        } else {
            widget.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
        }
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget,
                               @NonNull CalendarDay date, boolean selected) {
        // Any tapped date opens the roster calendar, with the date passed under "selected_date" as
        // epoch milliseconds.
        ShowToast.showInfoMessage(getActivity(), "Loading calendar...", Toast.LENGTH_SHORT);
        Intent intent = new Intent(getActivity(), RoosterCalendarActivity.class);
        intent.putExtra("selected_date", date.getDate().getTime());
        startActivity(intent);

        // Decorators are re-applied after the tap so that marked event days are redrawn.
        widget.invalidateDecorators();
    }

    @Override
    public void onClick(View view) {
        // Each check compares the clicked view by reference. The views are distinct, so at most
        // one activity starts per click.
        if(view == cv_leave)
            getActivity().startActivity(
                    new Intent(getActivity(), LeaveRequestActivity.class));

        if(view == cv_training)
            getActivity().startActivity(new Intent(getActivity(), TrainingActivity.class));

        if(view == cv_payslip)
            getActivity().startActivity(new Intent(getActivity(), PayslipActivity.class));

        if(view == cv_payroll)
            getActivity().startActivity(new Intent(getActivity(), LoansActivity.class));

        if(view == cv_salary_advance)
            getActivity().startActivity(
                    new Intent(getActivity(), AdvanceSalarayActivity.class));

        if(view == cv_my_docs)
            getActivity().startActivity(
                    new Intent(getActivity(), MyDocsActivity.class));
        if(view == chatFubButton)
            getActivity().startActivity(
                    new Intent(getActivity(), MainActivity.class));
    }

    void createChart(){
        // Registers this fragment for seek bar events, but its three handlers have empty bodies,
        // so the bar's progress matters only when a setData method reads it.
        seekBarY.setOnSeekBarChangeListener(this);
        mplanchart.getDescription().setEnabled(false);

        // Value labels are drawn only while at most 10 entries are visible; the data set also
        // turns off value drawing.
        mplanchart.setMaxVisibleValueCount(10);
        mplanchart.setPinchZoom(false);

        mplanchart.setDrawValueAboveBar(false);

        mplanchart.getDescription().setEnabled(false);

        // Scaling and pinch zoom are both off, so the user cannot zoom into the bars.
        mplanchart.setScaleEnabled(false);
        mplanchart.setPinchZoom(false);

        mplanchart.setDrawBarShadow(false);

        mplanchart.setDrawGridBackground(false);

        // One formatter instance serves both the x axis and the marker view, so axis labels and
        // marker text are formatted alike.
        DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mplanchart);
        XAxis xAxis = mplanchart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(xAxisFormatter);

        YAxis left = mplanchart.getAxisLeft();
        // Only the left axis is drawn.
        mplanchart.getAxisRight().setEnabled(false);
        mplanchart.setGridBackgroundColor(Color.TRANSPARENT);
        left.setDrawGridLines(false);

        // Fixes the bar count and scale used by setData: progress 10 yields 10 bars.
        seekBarY.setProgress(10);
        // Bars grow in over 1500 ms when the chart is drawn.
        mplanchart.animateY(1500);
        XYMarkerView mv = new XYMarkerView(mContext, xAxisFormatter);
        mv.setChartView(mplanchart); // For bounds control
        mplanchart.setMarker(mv);
        Legend l = mplanchart.getLegend();
        // The legend is hidden; the single data set carries only the label "Data Set".
        l.setEnabled(false);

    }

    /**
     * Rebuilds the chart with one bar per seek bar step. With progress 10, mult is 11 and each
     * value is a random number in [0, 11) plus 11/3, so bars range from about 3.67 to just under
     * 14.67. Progress 0 gives an empty chart.
     */
    void setData() {

        ArrayList<BarEntry> values = new ArrayList<>();

        for (int i = 0; i < seekBarY.getProgress(); i++) {

            float mult = (seekBarY.getProgress() + 1);
            float val = (float) (Math.random() * mult) + mult / 3;
            values.add(new BarEntry(i, val));
        }
        BarDataSet set1;

        // The first call creates the data set. Later calls reuse data set 0 and replace its
        // values, and both notify calls let the chart recompute its bounds before invalidate
        // redraws it.
        if (mplanchart.getData() != null &&
                ((BarData) mplanchart.getData()).getDataSetCount() > 0) {
            set1 = (BarDataSet) ((BarData) mplanchart.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            ((BarData) mplanchart.getData()).notifyDataChanged();
            mplanchart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(values, "Data Set");
            set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
            set1.setDrawValues(false);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            mplanchart.setData(data);
            // Pads the x range by half a bar on each side so the outer bars are drawn in full.
            mplanchart.setFitBars(true);
        }
        // Redraws in both branches.
        mplanchart.invalidate();
    }

    /**
     * Same generation and update path as setData, bound to the second tab; each tap draws a fresh
     * random set.
     */
    void setData2() {

        ArrayList<BarEntry> values = new ArrayList<>();

        for (int i = 0; i < seekBarY.getProgress(); i++) {

            float mult = (seekBarY.getProgress() + 1);
            float val = (float) (Math.random() * mult) + mult / 3;
            values.add(new BarEntry(i, val));
        }
        BarDataSet set1;

        if (mplanchart.getData() != null &&
                ((BarData) mplanchart.getData()).getDataSetCount() > 0) {
            set1 = (BarDataSet) ((BarData) mplanchart.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            ((BarData) mplanchart.getData()).notifyDataChanged();
            mplanchart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(values, "Data Set");
            set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
            set1.setDrawValues(false);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            mplanchart.setData(data);
            mplanchart.setFitBars(true);
        }
        mplanchart.invalidate();
    }

    /**
     * Same generation and update path as setData, bound to the third tab.
     */
    void setData3() {

        ArrayList<BarEntry> values = new ArrayList<>();

        for (int i = 0; i < seekBarY.getProgress(); i++) {

            float mult = (seekBarY.getProgress() + 1);
            float val = (float) (Math.random() * mult) + mult / 3;
            values.add(new BarEntry(i, val));
        }
        BarDataSet set1;

        if (mplanchart.getData() != null &&
                ((BarData) mplanchart.getData()).getDataSetCount() > 0) {
            set1 = (BarDataSet) ((BarData) mplanchart.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            ((BarData) mplanchart.getData()).notifyDataChanged();
            mplanchart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(values, "Data Set");
            set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
            set1.setDrawValues(false);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            mplanchart.setData(data);
            mplanchart.setFitBars(true);
        }
        mplanchart.invalidate();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Attaches the three tab listeners. It is called from onViewCreated after ll_1 to ll_3 are
     * found; called earlier, it would call setOnClickListener on null.
     */
    void onClick() {
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
            }
        });

        ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData2();
            }
        });

        ll_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData3();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Runs only when no static XMPP connection object exists; an existing connection, even one
        // that is not connected, skips this block.
        if(SmackConnection.connection == null) {

            // A running service is stopped first so that startService below starts it afresh.
            if (CheckService.isMyServiceRunning(ConnectivityService.class, getContext())) {
                getActivity().stopService(new Intent(getContext(), ConnectivityService.class));
            }

            getActivity().startService(new Intent(getContext(), ConnectivityService.class));

            // Re-checked after the service start: the block below runs only if the field is now
            // set but not both connected and authenticated.
            if (SmackConnection.connection != null) {
                if (!SmackConnection.connection.isConnected()
                        || !SmackConnection.connection.isAuthenticated()) {

                    // A new SmackConnection is constructed with this context, then connect() is
                    // called on the static field directly from onResume.
                    new SmackConnection(getContext());

                    try {
                        SmackConnection.connection.connect();
                    } catch (IOException | SmackException
                            | XMPPException | InterruptedException e) {
                        // A failed connect is logged and the resume continues.
                        Log.e("Failed to connect", e.getMessage());
                    }
                }
            }
        }
        
        // fetch calendar
        if (!Preferences.readEventsInserted(getActivity(), "events_inserted", false)) {

            // Delay checking calendar data
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // On first run the device calendars are queried 2000 ms after resume. After a
                    // successful insert, later resumes read only this month's events. A tab left
                    // within the delay has no activity to query with.
                    if (isAdded()) fetchAllCalendars();
                }

            }, 2000);

        } else {
            fetchThisMonthEvts();
        }
        
        /* Briefly show the welcome card once */
        if (!Preferences.readWelcomeShown(getActivity(), "welcome_shown", false)) {
            // The flag is written only by removeWelcome after the card was seen, so until then the
            // card is scheduled again on every resume.
            showWelcome();
        }

    }

    /**
     * Runs only when both calendar permissions are held; otherwise a Snackbar offers to request
     * them.
     */
    private void fetchAllCalendars() {
        if(checkCalendarPermissions()) {
            // Fetch the list of calendars on the device
            Uri uri = CalendarContract.Calendars.CONTENT_URI;
            // Column order matters: index 0 is the calendar id and index 1 the display name, both
            // read in the loop below.
            String[] columns = new String[]{CalendarContract.Calendars._ID,
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                    CalendarContract.Calendars.VISIBLE};
            // Submit the query and get a Cursor object back.
            Cursor cur = getActivity().getContentResolver().query(uri, columns, null, null, null);

            // Insert events into the first calendar named like the HRMS calendar
            if (cur != null) {
                // Stops at the first calendar whose display name equals the hrms_calendar string.
                // If none matches, nothing is inserted, the flag stays unset, and the next resume
                // tries again.
                if (cur.getCount() > 0) {
                    while (cur.moveToNext()) {
                        if (cur.getString(1).equals(getString(R.string.hrms_calendar))) {
                            insertEvents(cur.getLong(0), getActivity());
                            break;
                        }
                    }
                }
                // Close the cursor object
                cur.close();
            }
        } else {
            explainCalendarPermissions();
        }
    }

    /**
     * Copies every stored event into the given device calendar through the async handler. Start
     * and end strings are parsed with the pattern "yyyy-MM-dd HH:mm:ss", and both time zones use
     * Utils.getTimeZone(false).
     */
    private void insertEvents(long calendarID, Context context) {
        // An event whose times cannot be parsed is skipped and the loop goes on. Any other
        // exception ends the loop; events queued before it stay queued, and the rest are skipped.
        try {
            // Loads every stored event from the local database; an empty list skips insertion and
            // reads this month's device events instead.
            HRMSDBHandler hrmsDBHandler = new HRMSDBHandler(context);
            ArrayList<Events> list_items   = new ArrayList<>();
            list_items.addAll(hrmsDBHandler.getEvent());

            if (list_items.size() > 0) {
                for (Events model : list_items) {
                    ContentValues values = new ContentValues();

                    // Description text built from the event's creation date and author.
                    String description = "Was created on " +
                            model.getCreated_date() +
                            " by " + model.getCreated_by();

                    // Convert Date Time Strings
                    Date date_start;
                    Date date_end;
                    try {
                        date_start = DateFormatter.dateFormatter("yyyy-MM-dd HH:mm:ss").parse(model.getStart_time());
                        date_end = DateFormatter.dateFormatter("yyyy-MM-dd HH:mm:ss").parse(model.getEnd_time());
                    } catch (Exception e) {
                        Log.e("insertEvents", "" + e);
                        continue;
                    }

                    values.put(CalendarContract.Events.TITLE, model.getEvent_title()); //event title
                    values.put(CalendarContract.Events.DESCRIPTION, description);
                    values.put(CalendarContract.Events.DTSTART, date_start.getTime()); //event start
                    values.put(CalendarContract.Events.DTEND, date_end.getTime()); //event end
                    // Events are written as timed events, not all-day ones.
                    values.put(CalendarContract.Events.ALL_DAY, false);
                    values.put(CalendarContract.Events.EVENT_TIMEZONE,
                            Utils.getTimeZone(false));
                    values.put(CalendarContract.Events.EVENT_END_TIMEZONE,
                            Utils.getTimeZone(false));

                    // other values to be inserted
                    values.put(CalendarContract.Events.EVENT_LOCATION, model.getVenue());
                    // Ties each event to the calendar found by fetchAllCalendars.
                    values.put(CalendarContract.Events.CALENDAR_ID, calendarID);

                    // Token 0 and cookie 0. onInsertComplete acts only when the cookie renders as
                    // "0", which every insert here does, so each completed insert sets the flag
                    // and re-reads this month's events.
                    createInsertEvent.startInsert(0, 0, CalendarContract.Events.CONTENT_URI, values);
                }
            } else {
                fetchThisMonthEvts();
            }
        } catch (Exception e) {
            Log.e("insertEvents", "" + e);
        }
    }

    private void fetchThisMonthEvts() {

        // Year and month come from separate Calendar instances, both describing the current
        // moment.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);

        String[] proj =
                new String[]{
                        CalendarContract.Events.CALENDAR_ID,
                        CalendarContract.Events.TITLE,
                        CalendarContract.Events.DESCRIPTION,
                        CalendarContract.Events.DTSTART,
                        CalendarContract.Events.DTEND,
                        CalendarContract.Events.ALL_DAY,
                        CalendarContract.Events.EVENT_LOCATION,};

        Calendar beginTime = Calendar.getInstance();
        // Window start: day 1 of this month at 00:00. Seconds and milliseconds keep their current
        // values because set does not clear them.
        beginTime.set(year, month, 1, 0, 0);
        Calendar endTime = Calendar.getInstance();
        // Window end: day 1 of next month. Calendar is lenient, so month + 1 past December rolls
        // over: month 11 of year Y gives January 1 of Y+1.
        endTime.set(year, month + 1, 1, 0, 0);

        // Selects events by start time only, inclusive at both ends. An event starting exactly at
        // the end bound is included, and events that began last month are not.
        String sel = "(( " + CalendarContract.Events.DTSTART + " >= " + beginTime.getTimeInMillis() + " ) AND ( " + CalendarContract.Events.DTSTART + " <= " + endTime.getTimeInMillis() + " ))";

        if(checkCalendarPermissions()) {
            // Queries events across all calendars on the device; CALENDAR_ID is projected but not
            // filtered on.
            Cursor cursor = this.getActivity().getBaseContext().getContentResolver().query(CalendarContract.Events.CONTENT_URI, proj, sel, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                // A fresh list replaces the old one only when rows exist, so an empty result keeps
                // the previous days.
                eventDates = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Calendar calendar = Calendar.getInstance();
                    // Column 3 is DTSTART in the projection order. Each event adds its start day,
                    // so the list can repeat a day that has several events.
                    long start = cursor.getLong(3);
                    calendar.setTimeInMillis(start);
                    CalendarDay day = CalendarDay.from(calendar);
                    eventDates.add(day);
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            if (eventDates.size() > 0) {
                // Each call creates a new single-thread executor for one ApiSimulator task, and
                // each task adds another decorator to the calendar.
                new ApiSimulator().executeOnExecutor(Executors.newSingleThreadExecutor());
            }
        } else {
            explainCalendarPermissions();
        }

    }//end fetchThisMonthEvts()

    private void explainCalendarPermissions() {
        // Long Snackbar whose action asks for both calendar permissions.
        Snackbar.make(coordinator_layout, R.string.calendar_permission_required,
                Snackbar.LENGTH_LONG)
                .setAction(R.string.grant_access, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestCalendarPermissions();
                    }
                }).show();
    }

    @VisibleForTesting
    protected void requestCalendarPermissions() {
        // Read and write are requested together because checkCalendarPermissions needs both.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{
                        android.Manifest.permission.READ_CALENDAR,
                        android.Manifest.permission.WRITE_CALENDAR
                }, REQUEST_CODE_CALENDAR);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the calendar request code is handled. After a grant it repeats the onResume choice
        // between the delayed first-run sync and reading this month's events.
        switch (requestCode) {
            case REQUEST_CODE_CALENDAR:
                if (checkCalendarPermissions()) {
                    if (!Preferences.readEventsInserted(getActivity(), "events_inserted", false)) {

                        // Delay checking calendar data
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // isAdded guards against the fragment being detached during the
                                // 2000 ms delay, when getActivity would return null.
                                if (isAdded()) fetchAllCalendars();
                            }

                        }, 2000);

                    } else {
                        fetchThisMonthEvts();
                    }
                }
                break;
        }
    }

    @VisibleForTesting
    protected boolean checkCalendarPermissions() {
        // Combines the two results with bitwise OR. Granted is 0 and denied is -1, so the OR is 0
        // only when both are granted: 0 | -1 = -1 fails the check.
        return ((ActivityCompat.checkSelfPermission
                (getActivity(), android.Manifest.permission.READ_CALENDAR)
                | ActivityCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.WRITE_CALENDAR)) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Pauses 2000 ms off the main thread, then returns eventDates so that onPostExecute can
     * decorate the calendar on the main thread.
     */
    private class ApiSimulator extends AsyncTask<Void, Void, List<CalendarDay>> {

        @Override
        protected List<CalendarDay> doInBackground(@NonNull Void... voids) {
            try {
                // An interrupted sleep is logged and the list is still returned.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.e("ApiSimulator", "" + e);
            }
            return eventDates;
        }

        @Override
        protected void onPostExecute(@NonNull List<CalendarDay> calendarDays) {
            super.onPostExecute(calendarDays);

            // The decorator is not added once the fragment is detached or the host activity is
            // finishing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // The accent-coloured decorator marks every returned day; addDecorator is called once
            // per run.
            widget.addDecorator(new EventDecorator(ContextCompat.getColor(getActivity(),
                    R.color.colorAccent), calendarDays));
        }
    }

    /**
     * Pager adapter whose three pages are built by NotificationFragment.newInstance.
     */
    static class Adapter extends FragmentStatePagerAdapter {
        private static int NUM_ITEMS = 3;

        public Adapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            // Fixed at 3, so the pager asks getItem only for positions 0 to 2.
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return NotificationFragment.newInstance(0, "a");
                case 1:
                    return NotificationFragment.newInstance(1, "Tuesday");
                case 2:
                    return NotificationFragment.newInstance(2, "Wednesday");
                default:
                    // Not reached through the pager while getCount returns 3.
                    return null;
            }
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 2 and any other position get the title "Calendar".
            switch (position) {
                case 0:
                    return "Notification";
                case 1:
                    return "Tasks";
                default:
                    return "Calendar";
            }
        }

    }

    /**
     * Receives asynchronous calendar insert results. Callbacks arrive on the main thread where the
     * handler was created, so they can reach fragment state directly.
     */
    private class InsertEvent extends AsyncQueryHandler {
        Context context;

        InsertEvent(ContentResolver cr, Context context) {
            super(cr);
            this.context = context;
        }

        @Override
        protected void onInsertComplete(int token, Object cookie, Uri uri) {
            super.onInsertComplete(token, cookie, uri);

            // String concatenation turns the Integer cookie 0 into "0"; a null cookie becomes
            // "null" and is ignored.
            if(("" + cookie).equals("0")) {
                Log.e("InsertEvent", "event inserted");
                // Setting this flag moves later resumes and permission results from the full sync
                // to fetchThisMonthEvts.
                Preferences.writeEventsInserted(getActivity(), "events_inserted", true);
                fetchThisMonthEvts();
            }
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            super.onDeleteComplete(token, cookie, result);
            // A completed delete with cookie 0 is only logged.
            if(("" + cookie).equals("0")) {
                Log.e("DeleteCalendar", "onDeleteComplete");
            }
        }
    }
      
    /*
    * Show user some useful information
    * */
    private void showWelcome() {
        
        // Slide in cardview
        Animation animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.view_show_from_top);

        // Show view after 0.1 seconds
        new Handler().postDelayed(new Runnable() {
            // Runs 100 ms after showWelcome; the card appears with the slide-from-top animation.
            public void run() {
                cv_welcome.setVisibility(View.VISIBLE);
                cv_welcome.startAnimation(animShow);

                // Hiding is scheduled as soon as the card appears, so its lifetime counts from
                // here.
                removeWelcome();
            }
        }, 100);
    }

    private void removeWelcome() {

        // Slide out cardview
        Animation animHide = AnimationUtils.loadAnimation(getActivity(), R.anim.view_hide_back_to_top);
        // The card stays visible for 10000 ms before sliding out.
        long alive_duration = 10000;

        // Hide view after 10 seconds
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // If the card is not shown when the delay ends, it is left as is and the flag is
                // not written, so the welcome appears again on a later resume.
                if (cv_welcome.isShown()) {
                    cv_welcome.startAnimation(animHide);
                    cv_welcome.setVisibility(View.GONE);
                    // Written only here, and once it is set onResume stops calling showWelcome.
                    Preferences.writeWelcomeShown(getActivity(), "welcome_shown", true);
                }

            }
        }, alive_duration);
    }
    
}//end HomeFragment
