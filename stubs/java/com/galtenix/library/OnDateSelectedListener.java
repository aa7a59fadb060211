// Stand-in for the maker's own calendar library (com.galtenix.library), which no registry serves:
// told when the user taps a day.
package com.galtenix.library;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
