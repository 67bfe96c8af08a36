// Stand-in for the Pangle ad SDK (bytedance openadsdk): the third-party tracking id; none is configured, so no tracking urls are fired.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

public class TrackingConfig {
    public static String getTrackingId(Context context) {
        return null;
    }
}
