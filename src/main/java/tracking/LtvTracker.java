/*
 * Keeps a show counter as a decimal string in the shared CounterStore. It also builds one Adjust
 * revenue event per call, using USD when the ad has no currency.
 */
package tracking;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.draletro.paper.lib.ad.info.AdInfo;

import storage.CounterStore;

/**
 * Tracks the user's lifetime value from ads: each shown ad is counted, and each ad's revenue is
 * sent to Adjust under the app's LTV event token.
 */
public class LtvTracker {
    static final String KEY_SHOW_COUNT = "eyewind_ad_show_count";

    public static void trackShow(AdInfo adInfo) {
        // Before CounterStore.init, the read gives "0" and the write is dropped, so nothing is
        // counted. After init, "41" becomes "42", and a stored non-number makes parseLong throw.
        long count = Long.parseLong(CounterStore.getString(KEY_SHOW_COUNT, "0"));
        CounterStore.putString(KEY_SHOW_COUNT, String.valueOf(count + 1));
    }

    public static void trackLtv(String adjustToken, AdInfo adInfo) {
        AdjustEvent event = new AdjustEvent(adjustToken);
        event.setRevenue(adInfo.getRevenuePrice(), adInfo.getRevenueCurrencyCode() == null ? "USD" : adInfo.getRevenueCurrencyCode());
        Adjust.trackEvent(event);
    }
}
