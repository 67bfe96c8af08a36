/*
 * Passes each revenue event on to the wrapped listener, then logs it to Firebase Analytics as an
 * ad_impression event with platform, network, format, ad unit, value and USD currency.
 */
package com.draletro.paper.ads

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.draletro.paper.sdkx.Ad
import com.draletro.paper.sdkx.AdListener
import com.draletro.paper.sdkx.WrapAdListener

class FirebaseRevenueListener(adListener: AdListener, private val firebaseTracker: FirebaseAnalytics): WrapAdListener(adListener) {

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        // Requires rawInfo to be a MaxAd and revenue to be non-null; otherwise the cast or the !!
        // throws after the wrapped listener has already run.
        val maxAd = ad.rawInfo as MaxAd

        // Report revenue to Firebase
        val bundle = Bundle()
        bundle.putString("ad_platform", "appLovin")
        bundle.putString("ad_source", maxAd.networkName)
        bundle.putString("ad_format", maxAd.format.displayName)
        bundle.putString("ad_unit_name", maxAd.adUnitId)
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, ad.revenue!!.value)
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
        logInfo("aro value:${ad.revenue!!.value}")
        firebaseTracker.logEvent("ad_impression", bundle)

    }

}
