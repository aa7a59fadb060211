// Stand-in for Android-Image-Cropper's CropImage (not served for the support library here): starts
// CropImageActivity on an image and reads back the cropped image it returns. Only the members the
// app calls (ActivityProfile, chat ActivityProfilePhoto).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 7301;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 7302;

    static final String EXTRA_SOURCE = "cropper.source";
    static final String EXTRA_GUIDELINES = "cropper.guidelines";
    static final String EXTRA_RESULT = "cropper.result";
    static final String EXTRA_ERROR = "cropper.error";

    private CropImage() {
    }

    /** A crop of the image at source, started with start(activity). */
    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The outcome that CropImageActivity returned, or null without result data. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The cropped image, a PNG file in the app's cache. */
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
