// Stand-in for the maker's own calendar library (com.galtenix.library), which no registry serves:
// what a decorator may change on a day's cell (spans over its label).
package com.galtenix.library;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {
    final List<Object> spans = new ArrayList<>();

    public void addSpan(Object span) {
        spans.add(span);
    }
}
