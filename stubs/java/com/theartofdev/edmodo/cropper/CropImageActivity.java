// Stand-in for Android-Image-Cropper's CropImageActivity: shows the picked image in a
// CropImageView; "Crop" saves what the frame covers as a PNG in the app's cache and returns it,
// "Cancel" returns nothing, an image that can't be read returns the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = null;
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        try (InputStream in = getContentResolver().openInputStream(source)) {
            // Decodes the whole image at full size on the main thread, where the library loads it
            // in a background task and samples it down.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            fail(e);
            return;
        }
        if (bitmap == null) {
            fail(new IOException("Not an image: " + source));
            return;
        }
        cropImageView = new CropImageView(this);
        cropImageView.setImageBitmap(bitmap);
        cropImageView.setGuidelines(CropImageView.Guidelines.valueOf(getIntent().getStringExtra(CropImage.EXTRA_GUIDELINES)));

        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(crop, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        screen.addView(buttons);
        setContentView(screen);
    }

    private void crop() {
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // Always writes PNG, where the library writes JPEG at quality 90 by default; Android
            // ignores the quality of 100 for PNG.
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            fail(e);
            return;
        }
        // The result holds the bare Uri under EXTRA_RESULT, where the library returns a parcelable
        // ActivityResult.
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        finish();
    }

    private void fail(Exception error) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, error));
        finish();
    }
}
