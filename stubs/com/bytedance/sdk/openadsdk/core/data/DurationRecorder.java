// Stand-in for the Pangle ad SDK (bytedance openadsdk): keeps named durations in the SDK's preferences.
package com.bytedance.sdk.openadsdk.core.data;

import android.content.Context;

public class DurationRecorder {
    public static final String PREFS = "openadsdk_durations";

    public static void record(Context context, String key, long value) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
        }
    }
}
