/*
 * start() opens the system picker, and the host activity must pass its onActivityResult arguments
 * to dispatchResult. That method ignores other request codes and sorts the rest into a failure, a
 * file path, or a content Uri.
 */
package support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.InputStream;

/**
 * Picks an image with the system picker (the path for systems without the photo picker) and routes
 * the activity result to a listener: a file path, a content Uri, a stream, or a failure.
 */
public class ActivityResultRouter {
    /** The custom-cover request code (MainPage.REQUEST_customcover_CODE). */
    public static final int REQUEST_CODE = 1003;
    private final Activity activity;
    /**
     * Must be set before a result with REQUEST_CODE reaches dispatchResult, which calls it without
     * a null check.
     */
    private ResultListener listener;

    public ActivityResultRouter(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void start() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_CODE);
    }

    public void dispatchResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // A null intent, or one without data, counts as a failure even when resultCode is
        // RESULT_OK.
        Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null) {
            listener.onFailed(resultCode, requestCode);
        } else if ("file".equals(uri.getScheme())) {
            listener.onPathResult(requestCode, uri.getPath(), data);
        } else {
            listener.onUriResult(requestCode, uri, data);
        }
    }

    public interface ResultListener {
        void onPathResult(int requestCode, String path, Intent data);

        /** Listeners without their own handling call ActivityResultDefaults.handleUri. */
        void onUriResult(int requestCode, Uri uri, Intent data);

        void onStreamResult(int requestCode, InputStream stream, Intent data);

        void onFailed(int resultCode, int requestCode);
    }
}
