/*
 * Singleton AdsComponent that init sets up only once from config ids. It builds a listener chain
 * and creates each configured ad (rewarded, interstitial, banner, hot interstitial, AdMob splash),
 * then posts refreshAds to the main thread. Before init finishes, showAd and hasAd report failure.
 * Banner requests are remembered in bannerPending and shown by refreshAds. App code receives
 * events through hub, whose delegate setAdListener swaps at any time. Splash display is gated by
 * splashEnabled.
 */
package com.draletro.paper.ads

import android.app.Activity
import android.content.res.Resources
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.draletro.paper.sdkx.AdListener
import com.draletro.paper.sdkx.AdResult
import com.draletro.paper.sdkx.AdType
import com.draletro.paper.sdkx.AdsComponent
import com.draletro.paper.sdkx.NativeAdParams
import com.draletro.paper.sdkx.WrapAdListener
import net.pubnative.lite.sdk.HyBid
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.MRAIDPolicy
import com.applovin.sdk.AppLovinSdkUtils
import android.text.TextUtils

object Ads : AdsComponent {
    // Core state
    @Volatile
    private var initStarted = false
    /**
     * Set only at the very end of init. The showing and querying methods check it before touching
     * any ad field.
     */
    @Volatile
    private var initialized = false
    /**
     * Set by banner requests made before init, cleared by hideBanner, and consumed once by
     * refreshAds.
     */
    @Volatile
    private var bannerPending = false

    // Banner configuration
    private var bannerHeight = (56f * Resources.getSystem().displayMetrics.density).toInt()
    /**
     * Last position asked for, so a pending banner appears where the most recent showBanner call
     * wanted it.
     */
    @Volatile
    private var bannerPosition = Gravity.BOTTOM
    /**
     * Starts true, so showSplash does nothing until setSplashEnabled(false) or an autoResume call
     * clears it.
     */
    private var splashEnabled = true

    // Ad instances
    private var videoAd: AppLovinRewardedAd? = null
    private var interstitialAd: AppLovinInterstitialAd? = null
    private var bannerAd: BannerAd? = null
    private var hotInterstitialAd: AppLovinInterstitialAd? = null
    private var splashAd: AdMobAppOpenAd? = null
    /**
     * Innermost link of the listener chain. setAdListener hands the app's listener to it, so the
     * chain never has to be rebuilt.
     */
    private val hub = DelegatingAdListener()

    /**
     * Loads every ad that init created, then shows any banner requested before init at the stored
     * position.
     */
    private fun refreshAds() {
        videoAd?.load()
        interstitialAd?.loadAdAsync()
        bannerAd?.loadAd()
        if (bannerPending) {
            bannerPending = false
            bannerAd?.showWithGravity(bannerPosition)
        }
    }

    fun init(activity: Activity) {
        // Prevent multiple initializations
        if (initStarted) {
            return
        }
        // Set before any setup work, so a second call returns even if the first one stopped
        // partway. In that case initialized stays false.
        initStarted = true

        // Configure HyBid (safely)
        runSafely {
            HyBid.setVideoInterstitialSkipOffset(5)
            HyBid.setHtmlInterstitialSkipOffset(5)
        }

        // Check for Firebase
        var hasFirebase = false
        runSafely {
            // Touching the FirebaseAnalytics class inside runSafely is the probe. hasFirebase
            // stays false unless this block completes.
            hasFirebase = FirebaseAnalytics::class.java.name.isNotEmpty()
        }

        // Calculate banner height
        bannerHeight = (MaxAdFormat.BANNER
            .getAdaptiveSize(activity).height * activity.resources.displayMetrics.density).toInt()

        // Setup listener chain
        var adListener: WrapAdListener = LoggingAdListener(hub)

        // Add Firebase analytics if available
        if (hasFirebase) {
            // Define thresholds
            val thresholds = listOf(
                Triple("total", "Total_Ads_Revenue_01", 0.1f),
                Triple("total001", "Total_Ads_Revenue_001", 0.01f),
                Triple("total005", "Total_Ads_Revenue_005", 0.05f)
            )

            val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)

            // Add revenue tracking for different thresholds
            for ((key, label, threshold) in thresholds) {
                // Each pass wraps the previous listener. After the loop the nesting from outside
                // in is total005, total001, total, LoggingAdListener, hub. FirebaseRevenueListener
                // and then AdjustRevenueListener wrap that.
                adListener = RevenueTrackingListener(
                    adListener, activity, firebaseAnalytics, key, label, threshold
                )
            }

            // Add main Firebase listener
            adListener = FirebaseRevenueListener(adListener, firebaseAnalytics)
        }

        // Wrap the listener chain for all ads
        val finalListener = AdjustRevenueListener(adListener)

        // Amazon configuration
        val amazonAppId = getConfig("sdkX_amazon_appId").takeIf { it.isValidValue() }
        // takeIf turns any id that fails isValidValue into null. The null checks below then decide
        // which setup runs.
        val amazonBannerId = getConfig("sdkX_amazon_bannerId").takeIf { it.isValidValue() }
        val amazonTabletBannerId = getConfig("sdkX_amazon_bannerId2").takeIf { it.isValidValue() }

        // True only when the tablet id replaces the phone banner id.
        var isTabletBanner = false
        // The fallback block passed to runSafely sets this to null, so the banner is then
        // built without an Amazon id.
        var finalAmazonBannerId = amazonBannerId

        // Amazon registration runs only when both the app id and the phone banner id are present.
        if (amazonAppId != null && amazonBannerId != null) {
            runSafely({
                finalAmazonBannerId = null
            }) {
                if (isDebugMode()) {
                    AdRegistration.enableTesting(true)
                    AdRegistration.enableLogging(true)
                }
                AdRegistration.getInstance(amazonAppId, activity)
                AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.MAX))
                AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
                AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)

                // Example: on a tablet with a non-empty bannerId2, the banner uses bannerId2 and
                // isTabletBanner is true. On a phone it keeps bannerId.
                if (AppLovinSdkUtils.isTablet(activity) && !TextUtils.isEmpty(amazonTabletBannerId)) {
                    finalAmazonBannerId = amazonTabletBannerId
                    isTabletBanner = true
                }
            }
        }

        // Initialize video ad
        val videoId = getConfig("sdkX_videoId")
        // Each ad is created only when its id is valid. A missing ad stays null, so showAd reports
        // FAIL and hasAd returns false for it.
        if (videoId.isValidValue()) {
            videoAd = AppLovinRewardedAd(activity, videoId, finalListener)
        }

        // Initialize interstitial ad
        val interstitialId = getConfig("sdkX_interstitialId")
        if (interstitialId.isValidValue()) {
            interstitialAd = AppLovinInterstitialAd(activity, interstitialId, finalListener)
        }

        // Initialize banner ad
        val maxBannerId = getConfig("sdkX_bannerId")
        if (maxBannerId.isValidValue()) {
            bannerAd = BannerAd(
                activity, maxBannerId, finalAmazonBannerId, isTabletBanner, finalListener
            )
        }

        // Initialize hot interstitial ad
        val hotAdId = getConfig("sdkX_hotInterstitialId").takeIf { it.isValidValue() }
        if (hotAdId != null) {
            // Register lifecycle observer for hot ad
            ProcessLifecycleOwner.get().lifecycle.addObserver(HotSplashLifecycleObserver())
            // Created together with the process lifecycle observer, so the hot interstitial exists
            // only when its id is configured.
            hotInterstitialAd = AppLovinInterstitialAd(activity, hotAdId, finalListener)
        }

        // Setup AdMob app open splash ad
        getConfig("sdkX_admob_splashId").takeIf { it.isValidValue() }?.let { splashId ->
            splashAd = AdMobAppOpenAd(activity, splashId, finalListener).also { it.load() }
        }

        // Complete initialization
        ContextCompat.getMainExecutor(activity).execute { refreshAds() }
        // The flag is set right after refreshAds is posted, so callers can see initialized before
        // the first loads have started.
        initialized = true
    }

    override fun setAdListener(adListener: AdListener) {
        // Replaces only hub's delegate. Wrappers added in init stay in place.
        hub.setDelegate(adListener)
    }

    override fun showAd(type: AdType, onResult: ((AdResult) -> Unit)?) {
        if (initialized) {
            // A type with no created ad, or any type outside these four, reports FAIL and returns
            // without calling show.
            val ad = when (type) {
                AdType.VIDEO -> videoAd
                AdType.INTERSTITIAL -> interstitialAd
                AdType.BANNER -> bannerAd
                AdType.SPLASH -> splashAd
                else -> null
            } ?: run {
                onResult?.invoke(AdResult.FAIL)
                return
            }
            ad.show(onResult)
        } else if (type == AdType.BANNER) {
            // Before init a banner request is only remembered. onResult is not called for it.
            bannerPending = true
        } else {
            // Every non-banner request made before init fails at once.
            onResult?.invoke(AdResult.FAIL)
        }
    }

    override fun getBannerHeight(): Int {
        return bannerHeight
    }

    /**
     * Before init every type reports false. After init the answer comes from the matching ad, and
     * false if that ad is null.
     */
    override fun hasAd(type: AdType): Boolean = when {
        !initialized -> false
        else -> when (type) {
            AdType.VIDEO -> videoAd?.isReady() ?: false
            AdType.INTERSTITIAL -> interstitialAd?.isReady ?: false
            AdType.BANNER -> bannerAd?.isLoaded() ?: false
            AdType.SPLASH -> splashAd?.isReady() ?: false
            else -> false
        }
    }

    override fun showBanner(position: Int) {
        // Stored even before init, so refreshAds later uses this position.
        bannerPosition = position
        if (initialized) {
            bannerAd?.showWithGravity(position)
        } else {
            bannerPending = true
        }
    }

    override fun hideBanner() {
        if (initialized) {
            bannerAd?.dismiss()
        }
        // Cleared in both branches, so a banner asked for before init is not shown later.
        bannerPending = false
    }

    fun setSplashEnabled(enabled: Boolean) {
        this.splashEnabled = enabled
    }

    /**
     * Example: with autoResume true, splashEnabled is cleared for good. The splash shows if ready,
     * otherwise a retry is scheduled for 3000 ms. With autoResume false and the flag still true,
     * it returns without showing.
     */
    fun showSplash(autoResume: Boolean = false) {
        val splash = splashAd ?: return

        if (autoResume) splashEnabled = false

        if (splashEnabled) {
            return // Splash is held back while the flag is set
        }

        if (splash.isReady()) {
            splash.show()
        } else if (autoResume) {
            splash.scheduleRetry(3000L)
        }
    }

    fun pauseHotInterstitial() {
        // Starts an asynchronous load of the hot interstitial, if one was created.
        hotInterstitialAd?.loadAdAsync()
    }

    fun showHotInterstitial() {
        hotInterstitialAd?.show()
    }

    override fun showDebugger(activity: Activity) {
        // Opens the AppLovin mediation debugger for the given activity.
        AppLovinSdk.getInstance(activity).showMediationDebugger()
    }
}
