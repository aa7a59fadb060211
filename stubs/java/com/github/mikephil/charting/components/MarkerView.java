// Stand-in for MPAndroidChart, which no registry reachable here serves: a view drawn over the chart at
// the bar the user touched; subclasses fill it in refreshContent.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;

public class MarkerView extends RelativeLayout {
    private Chart chart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(Chart chart) {
        this.chart = chart;
    }

    public Chart getChartView() {
        return chart;
    }

    public void refreshContent(Entry entry) {
    }

    /** Lays the marker out and draws it centred over (x, y), kept inside the chart. */
    public void draw(Canvas canvas, float x, float y) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        float left = x - getWidth() / 2f;
        if (chart != null) {
            left = Math.max(0, Math.min(left, chart.getWidth() - getWidth()));
        }
        canvas.save();
        canvas.translate(left, Math.max(0, y - getHeight()));
        draw(canvas);
        canvas.restore();
    }
}
