// Stand-in for MPAndroidChart, which no registry reachable here serves: a labelled set of bars with
// their colours.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final String label;
    private List<BarEntry> values;
    private int[] colors = {0xFF2E86DE};
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> values, String label) {
        // Copies the list, whereas MPAndroidChart's DataSet keeps the caller's list itself, so
        // later edits to that list don't reach this set.
        this.values = new ArrayList<>(values);
        this.label = label;
    }

    public void setValues(List<BarEntry> values) {
        this.values = new ArrayList<>(values);
    }

    @Override
    public List<BarEntry> getValues() {
        return values;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public String getLabel() {
        return label;
    }
}
