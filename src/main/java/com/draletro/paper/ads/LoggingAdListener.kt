/*
 * Decorates another AdListener: each callback first runs WrapAdListener's handler, built around
 * the given listener, then writes one log line naming the lowercased ad type and the event. Load
 * and show failures go to the error log with the exception message. All other events go to the
 * info log. Being open, it can be subclassed to add further behavior.
 */
package com.draletro.paper.ads

import com.draletro.paper.sdkx.Ad
import com.draletro.paper.sdkx.AdListener
import com.draletro.paper.sdkx.WrapAdListener

open class LoggingAdListener(adListener: AdListener) : WrapAdListener(adListener) {

    override fun onAdClicked(ad: Ad) {
        super.onAdClicked(ad)
        // Logging after super means the line is written only if the superclass handling returns
        // without throwing.
        logInfo("${ad.type.toString().lowercase()} onAdClicked")
    }

    override fun onAdClosed(ad: Ad) {
        super.onAdClosed(ad)
        logInfo("${ad.type.toString().lowercase()} onAdClosed")
    }

    override fun onAdFailedToLoad(ad: Ad, e: Exception) {
        super.onAdFailedToLoad(ad, e)
        logError("${ad.type.toString().lowercase()} onAdFailedToLoad msg:${e.message}")
    }

    override fun onAdFailedToShow(ad: Ad, e: Exception) {
        super.onAdFailedToShow(ad, e)
        logError("${ad.type.toString().lowercase()} onAdFailedToShow msg:${e.message}")
    }

    override fun onAdLoaded(ad: Ad) {
        super.onAdLoaded(ad)
        logInfo("${ad.type.toString().lowercase()} onAdLoaded")

    }

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        logInfo("${ad.type.toString().lowercase()} onAdRevenue")
    }

    override fun onAdRewarded(ad: Ad) {
        super.onAdRewarded(ad)
        logInfo("${ad.type.toString().lowercase()} onAdRewarded")
    }

    override fun onAdShown(ad: Ad) {
        super.onAdShown(ad)
        logInfo("${ad.type.toString().lowercase()} onAdShown")
    }
}
