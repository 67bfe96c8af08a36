/*
 * Loads and shows a single AdMob app-open ad in portrait and reports its events to the AdListener.
 * load fetches one ad at a time and records when it arrived. show hands the ad to showAdOnUiThread
 * only while it exists and is under four hours old; otherwise it starts a load. The isLoading and
 * isShowing flags keep loads from overlapping and one ad from being shown twice. The full-screen
 * callbacks drop the used ad and start the next load once it closes or fails.
 */
package com.draletro.paper.ads

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.draletro.paper.sdkx.Ad
import com.draletro.paper.sdkx.AdListener
import com.draletro.paper.sdkx.AdResult
import com.draletro.paper.sdkx.AdType
import java.util.Date

internal class AdMobAppOpenAd(
    private val activity: Activity,
    adUnitId: String,
    private val listener: AdListener,
) : AbstractAd(activity, adUnitId, listener) {

    /**
     * Fixed descriptor passed to every listener call; its adUnitId is the unit that load requests.
     */
    private val ad: Ad = Ad(AdType.SPLASH, "admob", adUnitId)

    private var appOpenAd: AppOpenAd? = null

    private var isLoading = false

    private var isShowing = false

    /**
     * Stays zero until the first successful load and is reset on each later load.
     */
    private var lastLoadTime = 0L

    override fun show(callback: ((AdResult) -> Unit)?) {
        if(isShowing) {
            callback?.invoke(AdResult.FAIL)
        } else if (isLoadAvailable()) {
            callback?.invoke(AdResult.COMPLETE)
            activity.runOnUiThread { showAdOnUiThread() }
        } else {
            // With no usable ad, a load starts unless one is already running, and the caller still
            // gets FAIL at once.
            load()
            callback?.invoke(AdResult.FAIL)
        }
    }

    /**
     * Check if ad exists and can be shown.
     */
    private fun isLoadAvailable(): Boolean {
        return appOpenAd != null && isFresh(4)
    }

    /**
     * Check if ad was loaded less than n hours ago.
     */
    private fun isFresh(numHours: Long): Boolean {
        val dateDifference = Date().time - lastLoadTime
        val numMilliSecondsPerHour = 3600000
        // Int times Long yields Long, so this cannot overflow: for numHours 4 the limit is 3600000
        // × 4 = 14,400,000 ms.
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    fun isReady(): Boolean {
        return isLoadAvailable()
    }

    fun load() {
        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoading || isLoadAvailable()) {
            return
        }
        // Set before the asynchronous call so that another load() in the meantime returns early;
        // both load callbacks clear it.
        isLoading = true
        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            activity,
            ad.adUnitId,
            request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(openAd: AppOpenAd) {
                    appOpenAd = openAd
                    isLoading = false
                    lastLoadTime = Date().time
                    listener.onAdLoaded(ad)
                }
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    isLoading = false
                    listener.onAdFailedToLoad(ad, Exception("code:${loadAdError.code} msg:${loadAdError.message}"))
                }
            },
        )
    }

    fun scheduleRetry(delayMillis: Long) {
        // After delayMillis the ad is shown only if it is still loaded and fresh.
        handler.postDelayed({ reloadIfNeeded() }, delayMillis)
    }

    private fun reloadIfNeeded() {
        if(isReady()) {
            // Called without a callback, so no AdResult reaches any caller.
            show()
        }
    }

    fun setShowing(showing: Boolean) {
        isShowing = showing
    }

    private fun showAdOnUiThread() {
        // The callback is attached before show() so that dismissal and failure are caught. Both
        // paths drop the used ad, reset isShowing and start the next load before notifying the
        // listener.
        appOpenAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {

            override fun onAdDismissedFullScreenContent() {
                appOpenAd = null
                setShowing(false)
                load()
                listener.onAdClosed(ad)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                appOpenAd = null
                setShowing(false)
                load()
                listener.onAdFailedToShow(ad, Exception("code:${adError.code} msg:${adError.message}"))
            }

            override fun onAdShowedFullScreenContent() {
                listener.onAdShown(ad)
            }
        })
        // Set before showing so that a show() arriving in the meantime gets FAIL.
        isShowing = true
        appOpenAd!!.show(activity)
    }

}
