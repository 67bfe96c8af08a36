// Stand-in for Google Mobile Ads' MobileAds (the ad inspector entry only): there is no inspector
// screen, so the listener hears at once, on the main thread, that it could not open.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdInspectorClosed(
                new AdInspectorError(AdInspectorError.ERROR_CODE_FAILED_TO_LOAD, "No ad inspector in this build")));
    }
}
