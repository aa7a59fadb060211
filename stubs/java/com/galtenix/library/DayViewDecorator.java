// Stand-in for the maker's own calendar library (com.galtenix.library), which no registry serves:
// marks the days it chooses.
package com.galtenix.library;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
