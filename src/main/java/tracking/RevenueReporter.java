package tracking;

import android.content.Context;
import android.os.Bundle;

import com.draletro.paper.lib.ad.info.AdInfo;

import java.util.HashMap;
import java.util.Map;

import app.analytics.EventManager;

/**
 * Reports each ad's revenue as an "ad_impression": to Firebase, and through the event library
 * when the revenue plugin is on.
 */
public class RevenueReporter {

    /**
     * The revenue in millionths of its currency.
     */
    public static long getAmount(AdInfo adInfo) {
        return Math.round(adInfo.getRevenuePrice() * 1000000);
    }

    public static void reportRevenue(Context context, AdInfo adInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", adInfo.getPlatform());
        bundle.putString("ad_format", adInfo.getType());
        bundle.putDouble("value", adInfo.getRevenuePrice());
        bundle.putString("currency", currency(adInfo));
        EventManager.reportEventAsync(context, "ad_impression", bundle);
    }

    public static void reportPluginRevenue(AdInfo adInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("ad_platform", adInfo.getPlatform());
        params.put("ad_format", adInfo.getType());
        params.put("value", adInfo.getRevenuePrice());
        params.put("currency", currency(adInfo));
        EventManager.logEventMap("ad_impression", params);
    }

    public static void reportShow(Context context, AdInfo adInfo) {
        LtvTracker.trackShow(adInfo);
    }

    private static String currency(AdInfo adInfo) {
        return adInfo.getRevenueCurrencyCode() == null ? "USD" : adInfo.getRevenueCurrencyCode();
    }
}
