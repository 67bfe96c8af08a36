/*
 * Adds each ad's revenue to a total kept as a decimal string in the shared CounterStore.
 */
package tracking;

import android.content.Context;

import com.draletro.paper.lib.ad.info.AdInfo;

import storage.CounterStore;

/**
 * Keeps the running total of ad revenue this install has earned.
 */
public class RevenueTracker {
    static final String KEY_TOTAL = "eyewind_ad_revenue_total";

    public static synchronized void trackRevenue(Context context, AdInfo adInfo) {
        // Synchronized so two reports cannot read the same total and lose one addition; "1.5" plus
        // 0.25 stores "1.75".
        double total = Double.parseDouble(CounterStore.getString(KEY_TOTAL, "0"));
        CounterStore.putString(KEY_TOTAL, String.valueOf(total + adInfo.getRevenuePrice()));
    }
}
