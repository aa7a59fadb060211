// Stand-in for the maker's own calendar library (com.galtenix.library), which no registry serves:
// one day of the calendar, equal to any other CalendarDay of the same date.
package com.galtenix.library;

import java.util.Calendar;
import java.util.Date;

public final class CalendarDay {
    private final int year;
    private final int month;
    private final int day;

    private CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay from(Calendar calendar) {
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    static CalendarDay from(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return from(calendar);
    }

    /** Midnight of this day, local time. */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CalendarDay && ((CalendarDay) other).year == year
                && ((CalendarDay) other).month == month && ((CalendarDay) other).day == day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }

    @Override
    public String toString() {
        return year + "-" + (month + 1) + "-" + day;
    }
}
