// Stand-in for AppLovin MAX's loaded ad: its unit, format and the network that served it.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    /** The stand-in serves its own placeholder, under the network name "AppLovin". */
    public String getNetworkName() {
        return "AppLovin";
    }

    /** A placeholder earns nothing. */
    public double getRevenue() {
        return 0;
    }

    /**
     * Always null here; the real ad reports the placement it was shown with.
     */
    public String getPlacement() {
        return null;
    }
}
