/*
 * Writes one ad-log line per revenue report, with the ad type, the platform and the amount scaled
 * to an integer by getAmount. reportShow forwards to LtvTracker's show counter.
 */
package tracking;

import android.content.Context;

import com.draletro.paper.lib.ad.info.AdInfo;
import com.draletro.paper.lib.log.EyewindLog;

/**
 * Reports each ad's revenue to the ad log. In this app the SdkX revenue listeners already send it
 * to Firebase and Adjust, so nothing is sent twice from here.
 */
public class RevenueReporter {

    /**
     * The revenue in millionths of its currency.
     */
    public static long getAmount(AdInfo adInfo) {
        // Rounds to the nearest unit: a price of 0.00125 gives 1250.
        return Math.round(adInfo.getRevenuePrice() * 1000000);
    }

    public static void reportRevenue(Context context, AdInfo adInfo) {
        EyewindLog.logAdInfo("【revenue】" + adInfo.getType() + "," + adInfo.getPlatform() + ":" + getAmount(adInfo));
    }

    public static void reportPluginRevenue(AdInfo adInfo) {
        // Differs from reportRevenue only in its log tag.
        EyewindLog.logAdInfo("【revenue-plugin】" + adInfo.getType() + "," + adInfo.getPlatform() + ":" + getAmount(adInfo));
    }

    public static void reportShow(Context context, AdInfo adInfo) {
        LtvTracker.trackShow(adInfo);
    }
}
