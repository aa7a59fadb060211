package galtenix.org.hrmselfservice.chat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Makes a picked or taken photo small enough to store and upload.
 */
public class ImageUtils {
    private static final int MAX_SIDE = 612;

    /**
     * The image at the path, scaled down to at most MAX_SIDE pixels a side and compressed as a
     * JPEG; null when the file is not an image.
     */
    public static byte[] compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) > MAX_SIDE * options.inSampleSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
