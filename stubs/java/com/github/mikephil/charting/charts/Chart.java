// Stand-in for MPAndroidChart, which no registry reachable here serves: the base of a chart view, with
// its description, legend and marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;

public abstract class Chart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    protected MarkerView marker;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }
}
