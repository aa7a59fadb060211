// Stand-in for Android-Image-Cropper's CropImageView: shows the image with a square crop frame that
// a drag moves, guidelines inside it when asked for, and cuts out what the frame covers.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private boolean touching;
    /** The crop frame in the bitmap's pixels. */
    private float frameLeft, frameTop, frameSize;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
        shadePaint.setColor(0x99000000);
        setBackgroundColor(Color.BLACK);
    }

    /** Shows the image with the largest centred square as the frame. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The frame is always the largest centred square, and a drag only moves it. The library's
        // frame has a free aspect ratio by default and can be resized by its corners and edges.
        frameSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
        frameLeft = (bitmap.getWidth() - frameSize) / 2;
        frameTop = (bitmap.getHeight() - frameSize) / 2;
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /** The part of the image inside the frame. */
    public Bitmap getCroppedImage() {
        return Bitmap.createBitmap(bitmap, Math.round(frameLeft), Math.round(frameTop),
                Math.round(frameSize), Math.round(frameSize));
    }

    private float scale() {
        // The image is only fitted inside the view and never zoomed, where the library zooms in on
        // a small crop window by default.
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    private RectF shown() {
        float scale = scale();
        float left = (getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2;
        return new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        RectF image = shown();
        float scale = scale();
        canvas.drawBitmap(bitmap, null, image, null);
        RectF frame = new RectF(image.left + frameLeft * scale, image.top + frameTop * scale,
                image.left + (frameLeft + frameSize) * scale, image.top + (frameTop + frameSize) * scale);
        canvas.drawRect(image.left, image.top, image.right, frame.top, shadePaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, framePaint);
                canvas.drawLine(frame.left, y, frame.right, y, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float scale = scale();
                frameLeft = Math.max(0, Math.min(bitmap.getWidth() - frameSize, frameLeft + (event.getX() - lastX) / scale));
                frameTop = Math.max(0, Math.min(bitmap.getHeight() - frameSize, frameTop + (event.getY() - lastY) / scale));
                break;
            default:
                touching = false;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }
}
