// Stand-in for the maker's own calendar library (com.galtenix.library), which no registry serves:
// the display modes the app asks for.
package com.galtenix.library;

public enum CalendarMode {
    WEEKS, MONTHS
}
