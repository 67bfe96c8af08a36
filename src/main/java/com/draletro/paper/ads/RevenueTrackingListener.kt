/*
 * Accumulates reported ad revenue in SharedPreferences under prefKey. Once the running total
 * exceeds threshold, it logs the total as one Firebase Analytics event and starts over from zero.
 * The total survives restarts because it is read back in init and saved after each revenue event.
 */
package com.draletro.paper.ads

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.draletro.paper.sdkx.Ad
import com.draletro.paper.sdkx.AdListener
import com.draletro.paper.sdkx.AdRevenue
import com.draletro.paper.sdkx.WrapAdListener

class RevenueTrackingListener(
    adListener: AdListener,
    context: Context,
    private val firebaseTracker: FirebaseAnalytics,
    private val prefKey: String,
    private val eventKey: String,
    private val threshold: Float
) : WrapAdListener(adListener) {

    private val editor: SharedPreferences.Editor?
    private var accumulatedRevenue: Float
    private val prefs: SharedPreferences

    init {
        prefs = context.getSharedPreferences(".taichi", Context.MODE_PRIVATE)
        editor = prefs.edit()
        accumulatedRevenue = prefs.getFloat(prefKey, 0f)
    }

    private fun trackRevenue(revenue: AdRevenue) {
        accumulatedRevenue += revenue.value.toFloat()

        // Example: threshold 0.05, stored 0.03, revenue 0.03 gives 0.06, so an event with value
        // 0.06 is sent and 0 is saved; with revenue 0.01 instead, 0.04 is just saved.
        if (accumulatedRevenue > threshold) {
            logInfo("taichi event:$eventKey value:$accumulatedRevenue")
            val bundle = Bundle()
            bundle.putDouble("value", accumulatedRevenue.toDouble())
            bundle.putString("currency", revenue.currencyCode)
            firebaseTracker.logEvent(eventKey, bundle)
            accumulatedRevenue = 0f
        }

        editor?.putFloat(prefKey, accumulatedRevenue)
        editor?.apply()
    }

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        ad.revenue?.let { trackRevenue(it) }
    }
}
