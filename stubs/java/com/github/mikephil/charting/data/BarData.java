// Stand-in for MPAndroidChart, which no registry reachable here serves: the data sets a bar chart shows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets;
    private float yMax;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** Recomputes the highest value after the sets changed. */
    public void notifyDataChanged() {
        yMax = 0;
        for (IBarDataSet set : dataSets) {
            for (BarEntry entry : set.getValues()) {
                yMax = Math.max(yMax, entry.getY());
            }
        }
    }

    public float getYMax() {
        return yMax;
    }
}
