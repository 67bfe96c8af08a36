/*
 * Forwards each ad revenue event to the wrapped listener, then reports it to Adjust as AppLovin
 * MAX revenue in USD, tagged with the network, ad unit and placement of the underlying MaxAd.
 */
package com.draletro.paper.ads

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.applovin.mediation.MaxAd
import com.draletro.paper.sdkx.Ad
import com.draletro.paper.sdkx.AdListener
import com.draletro.paper.sdkx.WrapAdListener

internal class AdjustRevenueListener(adListener: AdListener): WrapAdListener(adListener) {

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        // ad.rawInfo must be a MaxAd, or the cast throws; when revenue is null, nothing is sent to
        // Adjust.
        val maxAd = ad.rawInfo as MaxAd
        val revenue = ad.revenue

        if(revenue != null) {
            val adjustRevenue = AdjustAdRevenue("applovin_max_sdk")
            // Ad revenue value, currency.
            adjustRevenue.setRevenue(revenue.value, "USD")
            // Ad revenue network.
            adjustRevenue.setAdRevenueNetwork(maxAd.networkName)
            // Ad revenue unit.
            adjustRevenue.setAdRevenueUnit(maxAd.adUnitId)
            // Ad revenue placement.
            adjustRevenue.setAdRevenuePlacement(maxAd.placement)
            // Track ad revenue.
            Adjust.trackAdRevenue(adjustRevenue)
        }
    }
}
