// Stand-in for the maker's own calendar library (com.galtenix.library), which no registry serves:
// a week strip of day cells around the selected date (or the weeks of its month), with an optional month bar over it,
// decorators that mark days, and a listener for taps inside the allowed range.
package com.galtenix.library;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {
    private final TextView topbar;
    private final LinearLayout week;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private OnDateSelectedListener listener;
    private CalendarDay selected = CalendarDay.from(Calendar.getInstance());
    private CalendarMode mode = CalendarMode.WEEKS;
    private Date minimum;
    private Date maximum;
    private int tileHeightDp = 44;
    private boolean pagingEnabled = true;
    private boolean allowOutside = true;
    private int showOtherDates;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topbar = new TextView(context);
        topbar.setGravity(Gravity.CENTER);
        addView(topbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        week = new LinearLayout(context);
        addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        render();
    }

    public State state() {
        return new State();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
    }

    public void setTopbarVisible(boolean visible) {
        topbar.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean getTopbarVisible() {
        return topbar.getVisibility() == VISIBLE;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    public void setTileHeightDp(int tileHeightDp) {
        this.tileHeightDp = tileHeightDp;
        render();
    }

    public void setSelectedDate(Date date) {
        selected = CalendarDay.from(date);
        render();
    }

    public void setAllowClickDaysOutsideCurrentMonth(boolean allow) {
        allowOutside = allow;
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    public void invalidateDecorators() {
        render();
    }

    /** The days the strip shows now, first to last: the selected week, or each week of its month. */
    public List<CalendarDay> getShownDays() {
        List<CalendarDay> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selected.getDate());
        int weeks = 1;
        if (mode == CalendarMode.MONTHS) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            weeks = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
        }
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        for (int i = 0; i < 7 * weeks; i++) {
            days.add(CalendarDay.from(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private boolean inRange(CalendarDay day) {
        Date date = day.getDate();
        return (minimum == null || !date.before(CalendarDay.from(minimum).getDate()))
                && (maximum == null || !date.after(CalendarDay.from(maximum).getDate()));
    }

    private void render() {
        topbar.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(selected.getDate()));
        week.removeAllViews();
        removeViews(2, getChildCount() - 2);
        LinearLayout row = week;
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tileHeightDp, getResources().getDisplayMetrics());
        Calendar month = Calendar.getInstance();
        month.setTime(selected.getDate());
        for (final CalendarDay day : getShownDays()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(day.getDate());
            String label = new SimpleDateFormat("EEE", Locale.getDefault()).format(day.getDate()) + "\n" + calendar.get(Calendar.DAY_OF_MONTH);
            SpannableString text = new SpannableString(label);
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) {
                    DayViewFacade facade = new DayViewFacade();
                    decorator.decorate(facade);
                    for (Object span : facade.spans) {
                        text.setSpan(span, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setText(text);
            cell.setTag(day);
            boolean sameMonth = calendar.get(Calendar.MONTH) == month.get(Calendar.MONTH);
            final boolean enabled = inRange(day) && (sameMonth || allowOutside);
            cell.setEnabled(enabled);
            if (day.equals(selected)) {
                cell.setBackgroundColor(Color.parseColor("#2E86DE"));
                cell.setTextColor(Color.WHITE);
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enabled) {
                        selected = day;
                        render();
                        if (listener != null) {
                            listener.onDateSelected(MaterialCalendarView.this, day, true);
                        }
                    }
                }
            });
            if (row.getChildCount() == 7) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(cell, new LayoutParams(0, height, 1f));
        }
    }

    /** The calendar's settings, changed together through edit()...commit(). */
    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private CalendarMode newMode = mode;
        private Date newMinimum = minimum;
        private Date newMaximum = maximum;

        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            newMode = mode;
            return this;
        }

        public StateBuilder setMinimumDate(Date date) {
            newMinimum = date;
            return this;
        }

        public StateBuilder setMaximumDate(Date date) {
            newMaximum = date;
            return this;
        }

        public void commit() {
            mode = newMode;
            minimum = newMinimum;
            maximum = newMaximum;
            render();
        }
    }
}
