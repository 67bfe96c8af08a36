/*
 * Connects the sdkx `ads` object to BaseAdAdapter. `init` registers an inner AdEventListener. The
 * show and can-show methods query or trigger ads by AdType. Each SDK event comes back through that
 * listener, which turns the Ad into an AdInfo and forwards it to innerListener. The listener holds
 * the only mutable state, a reward flag kept between a video's reward and close callbacks.
 * ChannelFlags.reportsRevenueOnShow changes both when revenue is reported and how its value is
 * scaled.
 */
package com.draletro.paper.lib.ad.adapter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import com.draletro.paper.lib.ad.info.AdInfo
import com.draletro.paper.lib.ad.info.SceneInfo
import com.draletro.paper.lib.log.EyewindLog
import com.draletro.paper.sdkx.Ad
import com.draletro.paper.sdkx.AdListener
import com.draletro.paper.sdkx.AdType
import com.draletro.paper.sdkx.NativeAdParams
import com.draletro.paper.sdkx.ads
import channel.ChannelFlags
import sdk.core.SdkCore

class SdkXAdapter : BaseAdAdapter() {

    override fun init(application: Application) {
        // This must run before any ad is shown, or SDK callbacks never reach innerListener. Each
        // call creates a new listener with a fresh reward flag.
        ads.setAdListener(AdEventListener())
    }

    override fun getPriority(context: Context): Int {
        return ads.getBannerHeight()
    }

    override fun canShowInterstitial(context: Context): Boolean {
        return ads.hasAd(AdType.SPLASH)
    }

    override fun canShowVideo(context: Context): Boolean {
        return ads.hasAd(AdType.INTERSTITIAL)
    }

    override fun canShowSplash(context: Context): Boolean {
        return ads.hasAd(AdType.BANNER) || true
    }

    override fun isReady(context: Context): Boolean {
        return ads.hasAd(AdType.INTERSTITIAL)
    }

    override fun isLoaded(context: Context): Boolean {
        return ads.hasAd(AdType.VIDEO)
    }

    override fun hideBannerAd(context: Context, sceneInfo: SceneInfo) {
        ads.hideBanner()
    }

    override fun preloadAd(context: Context, sceneInfo: SceneInfo) {
        ads.hideNative()
    }

    override fun showBannerAd(context: Context, container: ViewGroup?, sceneInfo: SceneInfo): Boolean {
        // A gravity parameter selects the positioned banner. Its value must be an integer string,
        // since toInt throws on anything else, and a null value falls back to 80. Without the key
        // the plain banner show is used. Either way the method returns true, not whether a banner
        // appeared.
        if (sceneInfo.paramMap.containsKey("gravity")) {
            val position = sceneInfo.paramMap["gravity"]?.toInt()
            ads.showBanner(position ?: 80)
        } else {
            ads.showAd(AdType.BANNER)
        }
        return true
    }

    override fun showInterstitialAd(context: Context, sceneInfo: SceneInfo): Boolean {
        // When no interstitial is available this returns false without asking the SDK to show. The
        // show callback is empty, so outcomes arrive only through AdEventListener.
        if (ads.hasAd(AdType.INTERSTITIAL)) {
            ads.showAd(AdType.INTERSTITIAL) { }
            return true
        }
        return false
    }

    override fun showSplashAd(context: Context, container: ViewGroup?, sceneInfo: SceneInfo): Boolean {
        // Splash is requested with no availability check, and the method returns true.
        ads.showAd(AdType.SPLASH) { }
        return true
    }

    override fun showVideoAd(context: Context, sceneInfo: SceneInfo): Boolean {
        // Uses the same check-then-show pattern as the interstitial path, for video ads.
        if (ads.hasAd(AdType.VIDEO)) {
            ads.showAd(AdType.VIDEO) { }
            return true
        }
        return false
    }

    override fun showNativeAd(context: Context, container: ViewGroup?, sceneInfo: SceneInfo): Boolean {
        ads.showNative(NativeAdParams(true, 16, 0))
        return true
    }

    override fun getAdName(): String {
        return "SdkX"
    }

    override fun onCreate(activity: Activity) {
    }

    override fun onDestroy(activity: Activity) {
    }

    override fun onPause(activity: Activity) {
    }

    override fun onResume(activity: Activity) {
    }

    /**
     * Wraps every SDK callback as an AdInfo and forwards it to innerListener, logging each event
     * name first.
     */
    private inner class AdEventListener : AdListener {
        // Set once a video ad has granted its reward; passed on when the ad closes
        private var rewardAd = false

        override fun onAdLoaded(_ad: Ad) {
            logDebug("onAdLoaded")
            innerListener.onAdLoad(buildAdInfo(_ad))
        }

        override fun onAdShown(_ad: Ad) {
            logDebug("onAdShown")
            innerListener.onAdShow(buildAdInfo(_ad))
            // With this channel flag the show event also triggers a revenue report, so
            // onAdRevenuePaid can come from both onAdShown and the SDK's own revenue callback.
            if (ChannelFlags.reportsRevenueOnShow())
                onAdRevenue(_ad)
        }

        override fun onAdClicked(_ad: Ad) {
            logDebug("onAdClicked")
            innerListener.onAdClick(buildAdInfo(_ad))
        }

        override fun onAdRevenue(_ad: Ad) {
            logDebug("onAdRevenue")
            innerListener.onAdRevenuePaid(buildAdInfo(_ad))
        }

        override fun onAdRewarded(_ad: Ad) {
            logDebug("onAdRewarded")
            innerListener.onAdReward(buildAdInfo(_ad))
            // Only video rewards are remembered. For a video that is rewarded and then closed,
            // onAdClose receives true, and the flag then resets to false for the next video.
            if (_ad.type == AdType.VIDEO) {
                rewardAd = true
            }
        }

        override fun onAdClosed(_ad: Ad) {
            logDebug("onAdClosed")
            // Non-video closes pass whatever the flag holds at that moment, which is false unless
            // a video reward is still pending.
            innerListener.onAdClose(buildAdInfo(_ad), rewardAd)
            if (_ad.type == AdType.VIDEO) {
                rewardAd = false
            }
        }

        override fun onAdFailedToLoad(ad: Ad, exception: Exception) {
            logDebug("onAdFailedToLoad")
            innerListener.onAdLoadFail(buildAdInfo(ad), exception.message)
        }

        override fun onAdFailedToShow(ad: Ad, exception: Exception) {
            logDebug("onAdFailedToShow")
            innerListener.onAdShowFail(buildAdInfo(ad), exception.message)
        }

        private fun buildAdInfo(_ad: Ad): AdInfo {
            val adInfo = AdInfo()
            // For example, AdType.VIDEO becomes "video".
            adInfo.type = _ad.type.name.lowercase()
            adInfo.`object` = _ad.rawInfo
            // The revenue fields stay unset when the Ad carries no revenue. With
            // reportsRevenueOnShow on, the value is divided by 1000, so 2500 becomes 2.5;
            // otherwise it is copied unchanged as a double.
            adInfo.platform = _ad.networkName
            (_ad.revenue)?.let { revenue ->
                adInfo.revenuePrice = if (ChannelFlags.reportsRevenueOnShow()) revenue.value.toDouble().div(1000.0) else revenue.value.toDouble()
                adInfo.revenueCurrencyCode = revenue.currencyCode
            }
            return adInfo
        }
    }

    companion object

    private fun logDebug(methodName: String) {
        // Logs only when SdkCore.isDebug() is true, tagged with getAdName, so each event is logged
        // under "SdkX".
        if (SdkCore.isDebug()) {
            val adName = getAdName()
            EyewindLog.logLibInfo(adName, methodName)
        }
    }

}
