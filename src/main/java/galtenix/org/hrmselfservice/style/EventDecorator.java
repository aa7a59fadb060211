/*
 * Colours the day numbers of a fixed set of dates on a calendar view with one foreground colour
 * span.
 */
package galtenix.org.hrmselfservice.style;

import android.text.style.ForegroundColorSpan;

import com.galtenix.library.CalendarDay;
import com.galtenix.library.DayViewDecorator;
import com.galtenix.library.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

/**
 * Marks the days that have events in the given colour.
 */
public class EventDecorator implements DayViewDecorator {
    private final int color;
    private final HashSet<CalendarDay> dates;

    public EventDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        // Copying into a HashSet hides later changes to the caller's collection and makes
        // shouldDecorate a hash lookup, which relies on CalendarDay's equals and hashCode.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(color));
    }
}
