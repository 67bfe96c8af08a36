/*
 * Clamps the provider's reported revenue at zero, so a negative figure such as -1 is reported as
 * 0.
 */
package ads;

import com.draletro.paper.lib.ad.info.AdInfo;

/**
 * Works out an ad's revenue when the adapter set none: what the mediation reported, never below 0.
 */
public class AdRevenueCalculator {
    public static double calculate(AdInfo adInfo) {
        return Math.max(0, AdRevenueProvider.getRevenue(adInfo));
    }
}
