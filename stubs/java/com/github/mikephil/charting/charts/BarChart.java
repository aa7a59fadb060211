// Stand-in for MPAndroidChart, which no registry reachable here serves: a bar chart that draws each data
// set's bars scaled to the highest value, the x labels its axis formats, and the marker over the
// bar the user touches.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarChart extends Chart {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private float phaseY = 1f;
    private int gridBackgroundColor = Color.TRANSPARENT;
    private int maxVisibleValueCount = 100;
    private boolean drawGridBackground;
    private BarEntry highlighted;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(28f);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /**
     * Empty in this stub, as are the four setters below, so pinch zoom, scaling, value placement,
     * bar shadows and bar fitting have no effect, unlike MPAndroidChart, where each of them
     * changes drawing or gestures.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean above) {
    }

    public void setDrawBarShadow(boolean shadow) {
    }

    public void setFitBars(boolean fit) {
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setData(BarData data) {
        this.data = data;
        highlighted = null;
    }

    public BarData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        highlighted = null;
        invalidate();
    }

    /** Grows the bars from the axis to their height over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Only the first data set is drawn and touched in this stub, unlike MPAndroidChart, which
     * draws every set in the BarData.
     */
    private List<BarEntry> bars() {
        return data == null || data.getDataSetCount() == 0 ? null : data.getDataSetByIndex(0).getValues();
    }

    private float slot() {
        List<BarEntry> bars = bars();
        return bars == null || bars.isEmpty() ? 0 : getWidth() / (float) bars.size();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<BarEntry> bars = bars();
        if (event.getAction() == MotionEvent.ACTION_UP && bars != null && !bars.isEmpty()) {
            int index = Math.min(bars.size() - 1, Math.max(0, (int) (event.getX() / slot())));
            highlighted = bars.get(index);
            if (marker != null) {
                marker.refreshContent(highlighted);
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float labelSpace = paint.getTextSize() * 1.5f;
        float chartHeight = getHeight() - labelSpace;
        if (drawGridBackground) {
            canvas.drawColor(gridBackgroundColor);
        }
        List<BarEntry> bars = bars();
        if (bars == null || data.getYMax() <= 0) {
            return;
        }
        IBarDataSet set = data.getDataSetByIndex(0);
        float slot = slot();
        for (int i = 0; i < bars.size(); i++) {
            BarEntry entry = bars.get(i);
            float top = chartHeight - chartHeight * phaseY * entry.getY() / data.getYMax();
            paint.setColor(set.getColor(i));
            canvas.drawRect(i * slot + slot * 0.15f, top, (i + 1) * slot - slot * 0.15f, chartHeight, paint);
            // Here the max visible value count gates the x labels, whereas MPAndroidChart uses it
            // to limit the value labels drawn over the bars.
            if (xAxis.isEnabled() && bars.size() <= maxVisibleValueCount) {
                paint.setColor(Color.DKGRAY);
                String label = xAxis.getFormattedLabel(entry.getX());
                canvas.drawText(label, i * slot + (slot - paint.measureText(label)) / 2, getHeight() - paint.getTextSize() * 0.3f, paint);
            }
            if (entry == highlighted && marker != null) {
                marker.draw(canvas, i * slot + slot / 2, top);
            }
        }
    }
}
