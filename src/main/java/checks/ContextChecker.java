/*
 * Passes the context straight to ActivityCompatHelper.assertValidRequest and returns its answer
 * unchanged.
 */
package checks;

import android.content.Context;

import com.luck.picture.lib.utils.ActivityCompatHelper;

/**
 * Whether a context can still load into views: not a finishing or destroyed activity (the photo
 * picker's own check).
 */
public class ContextChecker {

    public static boolean isValid(Context context) {
        return ActivityCompatHelper.assertValidRequest(context);
    }
}
