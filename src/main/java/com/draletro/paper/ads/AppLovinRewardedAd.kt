/*
 * Wraps an AppLovin MAX rewarded ad. init creates the ad and installs listeners that turn MAX
 * events into AdListener calls; show, isReady and load are the caller's entry points. After the ad
 * is hidden it reloads at once. After a load or display failure it reloads after an exponential
 * back-off, whose step counter is shared by both failure paths and reset on a successful load.
 * show stores the caller's callback, and onAdHidden answers it with REWARD or COMPLETE.
 */
package com.draletro.paper.ads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.draletro.paper.sdkx.Ad
import com.draletro.paper.sdkx.AdListener
import com.draletro.paper.sdkx.AdResult
import com.draletro.paper.sdkx.AdRevenue
import com.draletro.paper.sdkx.AdType
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

internal class AppLovinRewardedAd(
    private val activity: Activity,
    adUnitId: String,
    private val listener: AdListener,
) : AbstractAd(activity, adUnitId, listener) {

    /**
     * Descriptor used only in failure reports; the other events report maxAd.toSdkAd().
     */
    private val ad: Ad = Ad(AdType.VIDEO, "applovinMax", adUnitId)

    private val rewardedAd: MaxRewardedAd

    init {
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity)
        rewardedAd.setRevenueListener { maxAd -> reportRevenue(maxAd) }
        rewardedAd.setListener(object: MaxRewardedAdListener {

            private var retryCount = initialRetryCount
            // Set by onUserRewarded, then read and cleared in onAdHidden, so each shown ad reports
            // its own outcome.
            private var rewarded = false

            override fun onAdLoaded(maxAd: MaxAd) {
                retryCount = initialRetryCount
                listener.onAdLoaded(maxAd.toSdkAd())
            }

            override fun onAdDisplayed(maxAd: MaxAd) {
                listener.onAdShown(maxAd.toSdkAd())
            }

            override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {
                listener.onAdRewarded(maxAd.toSdkAd())
                rewarded = true
            }

            override fun onRewardedVideoStarted(maxAd: MaxAd) {
            }

            override fun onRewardedVideoCompleted(maxAd: MaxAd) {
            }

            override fun onAdClicked(maxAd: MaxAd) {
                listener.onAdClicked(maxAd.toSdkAd())
            }

            override fun onAdHidden(maxAd: MaxAd) {
                // Posted to the handler so the next ad loads after this callback returns; the
                // result for the closed ad is dispatched right after.
                handler.post { loadAfterHidden(rewardedAd) }
                listener.onAdClosed(maxAd.toSdkAd())
                dispatchResult(if (rewarded) AdResult.REWARD else AdResult.COMPLETE)
                rewarded = false
            }

            override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
                // retryCount++ uses the old value and then increments, and the exponent is capped
                // at maxRetryCount. For example, a count of 3 below the cap gives 2^3 = 8 s = 8000
                // ms, multiplied by getErrorType(error).
                val delayMillis = TimeUnit.SECONDS.toMillis(2.toDouble().pow(min(maxRetryCount, retryCount++))
                    .toLong()) * getErrorType(error)
                handler.postDelayed({ loadAfterDisplayFailure(rewardedAd) }, delayMillis)
                val message = "video errCode:${error.code} msg:${error.message}"
                listener.onAdFailedToShow(ad, Exception(message))
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                val delayMillis = TimeUnit.SECONDS.toMillis(2.toDouble().pow(min(maxRetryCount, retryCount++))
                    .toLong()) * getErrorType(error)
                handler.postDelayed({ loadAfterLoadFailure(rewardedAd) }, delayMillis)
                val message = "errCode:${error.code} msg:${error.message}"
                listener.onAdFailedToLoad(ad, Exception(message))
            }

            private fun loadAfterHidden(rewardedAd: MaxRewardedAd) {
                rewardedAd.loadAd()
            }

            private fun loadAfterDisplayFailure(rewardedAd: MaxRewardedAd) {
                reloadAd(rewardedAd)
            }

            private fun loadAfterLoadFailure(rewardedAd: MaxRewardedAd) {
                reloadAd(rewardedAd)
            }

        })
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        if(isReady()) {
            // Stored before showAd so that onAdHidden can dispatch the result; when no ad is
            // ready, the callback gets FAIL right away.
            this.callback = callback
            rewardedAd.showAd()
        } else {
            callback?.invoke(AdResult.FAIL)
        }
    }

    fun isReady(): Boolean {
        return rewardedAd.isReady
    }

    fun load() {
        // The load call runs on networkExecutor, not on the calling thread.
        networkExecutor.execute { reloadAd(rewardedAd) }
    }

    private fun reloadAd(rewardedAd: MaxRewardedAd) {
        rewardedAd.loadAd()
    }

    private fun reportRevenue(maxAd: MaxAd) {
        // Revenue is attached to a copy of the SDK ad, always labelled USD, and passed to the
        // listener.
        listener.onAdRevenue(maxAd.toSdkAd().copy(revenue = AdRevenue(maxAd.revenue, "USD")))
    }
}
