/*
 * Turns a content Uri result into a stream result: it opens the Uri with the app's ContentResolver
 * and passes the stream to the same listener's onStreamResult.
 */
package support;

import android.content.Intent;
import android.net.Uri;

import app.graphics.AppContext;

/**
 * The default handling of ActivityResultRouter results: a content Uri is opened and handed on as a
 * stream.
 */
public class ActivityResultDefaults {

    public static void handleUri(ActivityResultRouter.ResultListener listener, int requestCode, Uri uri, Intent data) {
        // The try also covers onStreamResult, so an exception thrown there ends in onFailed as
        // well.
        try {
            listener.onStreamResult(requestCode, AppContext.getContext().getContentResolver().openInputStream(uri), data);
        } catch (Exception e) {
            listener.onFailed(android.app.Activity.RESULT_OK, requestCode);
        }
    }
}
