/*
 * Wraps a MAX interstitial: it loads the ad, shows it on request, forwards MAX events to the
 * AdListener as sdkx Ads, and reloads after failures with exponential backoff and after each
 * close. The callback passed to show gets COMPLETE once the ad is hidden. A display failure drops
 * the callback without a result, and an ad that is not ready gets FAIL at once.
 */
package com.draletro.paper.ads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.draletro.paper.sdkx.Ad
import com.draletro.paper.sdkx.AdListener
import com.draletro.paper.sdkx.AdResult
import com.draletro.paper.sdkx.AdRevenue
import com.draletro.paper.sdkx.AdType
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class AppLovinInterstitialAd(private val activity: Activity, adUnitId: String, private val listener: AdListener) : AbstractAd(activity, adUnitId, listener) {
    private val ad = Ad(AdType.INTERSTITIAL, "applovinMax", adUnitId)
    private val interstitialAd: MaxInterstitialAd

    init {
        interstitialAd = MaxInterstitialAd(adUnitId, activity)
        interstitialAd.setRevenueListener { forwardRevenue(it) }
        interstitialAd.setListener(object : MaxAdListener {
            // Exponent for the next retry delay; starts at 2 and resets after each successful
            // load.
            private var retryAttempt = initialRetryCount

            override fun onAdLoaded(ad: MaxAd) {
                retryAttempt = initialRetryCount
                listener.onAdLoaded(ad.toSdkAd())
            }

            override fun onAdClicked(ad: MaxAd) {
                listener.onAdClicked(ad.toSdkAd())
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                scheduleRetry(error)
                listener.onAdFailedToLoad(ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onAdDisplayed(ad: MaxAd) {
                listener.onAdShown(ad.toSdkAd())
            }

            // The reload is posted to the main-looper handler, so it runs after this callback
            // returns; then the close is reported and the pending show callback gets COMPLETE.
            override fun onAdHidden(ad: MaxAd) {
                handler.post {
                    interstitialAd.loadAd()
                }
                listener.onAdClosed(ad.toSdkAd())
                dispatchResult(AdResult.COMPLETE)
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                scheduleRetry(error)
                listener.onAdFailedToShow(this@AppLovinInterstitialAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
                callback = null
            }

            private fun scheduleRetry(error: MaxError) {
                // Delay is 2^min(7, attempt) seconds times the error multiplier, and the attempt
                // grows on each call: the first failure waits 4 s, the next 8 s, capped at 128 s;
                // error code -2051 doubles each.
                val retryDelay = TimeUnit.SECONDS.toMillis(2.0.pow(min(maxRetryCount, retryAttempt++)).toLong()) * getErrorType(error)
                handler.postDelayed({ interstitialAd.loadAd() }, retryDelay)
            }

        })
    }

    private fun forwardRevenue(ad: MaxAd) {
        listener.onAdRevenue(ad.toSdkAd().copy(revenue = AdRevenue(ad.revenue, "USD")))
    }

    override fun show(onResult: ((AdResult) -> Unit)?) {
        if (isReady) {
            callback = onResult
            interstitialAd.showAd()
        } else onResult?.invoke(AdResult.FAIL)
    }

    val isReady: Boolean
        get() = interstitialAd.isReady

    fun loadAdAsync() {
        networkExecutor.execute {
            loadAdNow()
        }
    }

    private fun loadAdNow() {
        interstitialAd.loadAd()
    }
}
