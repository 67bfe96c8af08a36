/*
 * Passes ad shows and revenue straight to LtvTracker; the context argument of reportShow is not
 * passed on.
 */
package tracking;

import android.content.Context;

import com.draletro.paper.lib.ad.info.AdInfo;

/**
 * Reports ad shows and their value for the user's lifetime value (see LtvTracker).
 */
public class LtvReporter {
    public static void reportShow(Context context, AdInfo adInfo) {
        LtvTracker.trackShow(adInfo);
    }

    public static void reportLtv(String adjustToken, AdInfo adInfo) {
        LtvTracker.trackLtv(adjustToken, adInfo);
    }
}
