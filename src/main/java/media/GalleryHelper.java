/*
 * Saves a bitmap as a PNG in the shared image collection in two steps. It first inserts a
 * MediaStore row to get a content URI, then writes the compressed bitmap through that URI. If the
 * write fails, it removes the row again.
 */
package media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a picture into the device's photo album (MediaStore) as a PNG.
 */
public class GalleryHelper {

    /** Returns the new image's content URI as a string, or null when it could not be saved. */
    public static String insertImage(ContentResolver resolver, Bitmap bitmap, String title, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        // The timestamp gives each call its own file name, unless two saves land in the same
        // millisecond.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "paper_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException | RuntimeException e) {
            // Deleting the row keeps a failed write from leaving an entry with no image behind it.
            resolver.delete(uri, null, null);
            return null;
        }
        return uri.toString();
    }
}
