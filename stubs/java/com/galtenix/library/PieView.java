package com.galtenix.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the maker's own com.galtenix.library.PieView (not served by any registry): a circle
 * whose filled slice shows a percentage, with the percentage written in its middle. Only the
 * members the app calls.
 */
public class PieView extends View {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint slice = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float percentage;
    private float pieAngle;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setColor(Color.LTGRAY);
        slice.setColor(Color.DKGRAY);
        text.setColor(Color.BLACK);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
        setPieAngle(percentage * 360f / 100f);
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentageBackgroundColor(int color) {
        slice.setColor(color);
        invalidate();
    }

    /** The slice's sweep in degrees: 360 for 100 %. */
    public float getPieAngle() {
        return pieAngle;
    }

    public void setPieAngle(float pieAngle) {
        this.pieAngle = pieAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        bounds.set(0, 0, size, size);
        canvas.drawOval(bounds, background);
        canvas.drawArc(bounds, -90, pieAngle, true, slice);
        text.setTextSize(size / 4);
        canvas.drawText(Math.round(percentage) + "%", size / 2, size / 2 + size / 12, text);
    }
}
