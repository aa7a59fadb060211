// Stand-in for MPAndroidChart, which no registry reachable here serves: an axis, with grid lines and a
// formatter for its labels.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private IAxisValueFormatter formatter;

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** The label for a value: the formatter's, else the value as a whole number. */
    public String getFormattedLabel(float value) {
        return formatter != null ? formatter.getFormattedValue(value, this) : String.valueOf(Math.round(value));
    }
}
