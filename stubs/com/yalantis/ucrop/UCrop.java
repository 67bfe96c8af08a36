// Stand-in for PictureSelector's uCrop fork (not served): there is no crop screen, so the photo is
// kept whole, fitted within the maximum result size, written to the destination and handed back to
// the picker's fragment as the crop screen's result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.OutputStream;
import java.util.ArrayList;

public class UCrop {
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_OUTPUT_IMAGE_WIDTH = "com.yalantis.ucrop.ImageWidth";
    public static final String EXTRA_OUTPUT_IMAGE_HEIGHT = "com.yalantis.ucrop.ImageHeight";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    public static final int RESULT_ERROR = 96;

    private final Uri source;
    private final Uri destination;
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    private UCropImageEngine imageEngine;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    /**
     * dataSource is ignored here; the fork uses it to crop several images in turn.
     */
    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination);
    }

    public UCrop withMaxResultSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public void setImageEngine(UCropImageEngine engine) {
        imageEngine = engine;
    }

    public void start(Activity activity, Fragment fragment, int requestCode) {
        imageEngine.loadImage(activity, source, maxWidth, maxHeight, bitmap -> {
            Intent result = new Intent();
            try (OutputStream out = activity.getContentResolver().openOutputStream(destination)) {
                float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
                Bitmap fitted = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
                fitted.compress(Bitmap.CompressFormat.JPEG, 90, out);
                result.putExtra(EXTRA_OUTPUT_URI, destination)
                        .putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, fitted.getWidth())
                        .putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, fitted.getHeight());
                fragment.onActivityResult(requestCode, Activity.RESULT_OK, result);
            } catch (Exception e) {
                // No photo (the loader answered null) or no writable destination.
                result.putExtra(EXTRA_ERROR, e);
                fragment.onActivityResult(requestCode, RESULT_ERROR, result);
            }
        });
    }
}
