/*
 * Reads the revenue from the ad object that AdInfo carries; any other object, or null, gives 0
 * because the instanceof test fails.
 */
package ads;

import com.applovin.mediation.MaxAd;
import com.draletro.paper.lib.ad.info.AdInfo;

/**
 * The revenue the mediation reported for an ad: MAX's own figure when the ad came from MAX, else 0.
 */
public class AdRevenueProvider {
    public static double getRevenue(AdInfo adInfo) {
        Object raw = adInfo.getObject();
        return raw instanceof MaxAd ? ((MaxAd) raw).getRevenue() : 0;
    }
}
