/*
 * Static hooks for ad adapters; both activity hooks do nothing and attachContext returns the
 * original context unchanged, which is what IAdAdapter.wrapContext passes back by default.
 */
package com.draletro.paper.lib.ad.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

public final class AdAdapterHelper {

    public static void onActivityCreate(@NonNull IAdAdapter adapter, Activity activity) {

    }

    public static void onActivityDestroy(@NonNull IAdAdapter adapter, Activity activity) {

    }

    public static Context attachContext(@NonNull IAdAdapter adapter, @NonNull Context origContext, Activity activity) {
        return origContext;
    }

}
