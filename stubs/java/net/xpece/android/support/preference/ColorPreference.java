// Stand-in for net.xpece support-preference-color's ColorPreference, which can't be had here: a
// list preference over a palette whose entry values are colour strings ("#RRGGBB"); it hands its
// change listener the colour as an int and answers the palette index and name of a colour.
package net.xpece.android.support.preference;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.preference.ListPreference;
import android.util.AttributeSet;

public class ColorPreference extends ListPreference {

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPreference(Context context) {
        super(context);
    }

    /** The chosen colour, or transparent while none is chosen. */
    public int getColor() {
        return getValue() == null ? Color.TRANSPARENT : Color.parseColor(getValue());
    }

    public int findIndexOfValue(int color) {
        CharSequence[] values = getEntryValues();
        for (int i = 0; values != null && i < values.length; i++) {
            if (Color.parseColor(values[i].toString()) == color) {
                return i;
            }
        }
        return -1;
    }

    public CharSequence getNameForColor(int color) {
        int index = findIndexOfValue(color);
        return index < 0 ? null : getEntries()[index];
    }

    @Override
    public boolean callChangeListener(Object newValue) {
        return super.callChangeListener(newValue instanceof String ? Color.parseColor((String) newValue) : newValue);
    }
}
