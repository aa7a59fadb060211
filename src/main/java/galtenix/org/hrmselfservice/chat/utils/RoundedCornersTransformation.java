/*
 * Glide runs transform on each decoded picture: it paints the source, through a clamped bitmap
 * shader, into a rounded rectangle on an ARGB_8888 bitmap of the same size, reused from Glide's
 * pool when one is free. getId feeds Glide's cache key, so two instances with equal radius and
 * margin share cached results.
 */
package galtenix.org.hrmselfservice.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Glide transformation that rounds a picture's corners with the given radius, inset by the given
 * margin.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private final int mRadius;
    private final int mMargin;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        super(Glide.get(context).getBitmapPool());
        mRadius = radius;
        mMargin = margin;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The output keeps the source's own size and ignores outWidth and outHeight; the pool can
        // return null, hence the fresh bitmap below.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Only the rectangle inset by mMargin on every side is painted; e.g. a 100x80 source with
        // margin 4 is drawn from (4,4) to (96,76), its corners rounded by mRadius.
        new Canvas(bitmap).drawRoundRect(new RectF(mMargin, mMargin, width - mMargin, height - mMargin),
                mRadius, mRadius, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        return "RoundedCornersTransformation(radius=" + mRadius + ", margin=" + mMargin + ")";
    }
}
