/*
 * Shows an AppLovin MAX banner for one ad unit and forwards its events to an AdListener. show
 * posts attachBanner to the UI thread. attachBanner creates and loads the MaxAdView on first use,
 * then adds it to the activity's content view at the current gravity and makes it visible. dismiss
 * either hides the view, in single-activity mode, so it can be shown again, or destroys it so the
 * next show builds a new one. Failed loads are retried through loadAd after a growing delay, and
 * each revenue callback is reported as a shown ad plus a USD revenue event.
 */
package com.draletro.paper.ads

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.draletro.paper.sdkx.Ad
import com.draletro.paper.sdkx.AdListener
import com.draletro.paper.sdkx.AdResult
import com.draletro.paper.sdkx.AdRevenue
import com.draletro.paper.sdkx.AdType
import kotlin.math.min

class BannerAd(
    activity: Activity,
    adUnitId: String,
    adSizeConfig: String?,
    autoRefresh: Boolean,
    listener: AdListener
) : AbstractAd(activity, adUnitId, listener) {
    private val activity = activity
    private val listener = listener
    /**
     * The flag is true only when the config value equals "true", ignoring case. In single-activity
     * mode the view is built up front and hidden on dismiss instead of destroyed.
     */
    private val singleActivity = getConfig("sdkX_single_activity").toBoolean()
    /**
     * When adSizeConfig is null this stays null, and loadAd calls the view's own loadAd.
     */
    private val refreshConfig = adSizeConfig?.let { AmazonBidLoader(it, autoRefresh) }

    private val ad: Ad = Ad(AdType.BANNER, "applovinMax", adUnitId)
    private var adView: MaxAdView? = if (singleActivity) createAdView(currentActivity) else null
    private var loaded = false
    private var retryAttempt = initialRetryCount
    /**
     * The default places the banner at the bottom, centered horizontally; showWithGravity replaces
     * it.
     */
    private var gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM

    fun showWithGravity(gravity: Int) {
        // The caller's gravity is combined with the CENTER bits, and changed compares the combined
        // value against the stored one.
        val newGravity = Gravity.CENTER or gravity
        val changed = newGravity != this.gravity
        this.gravity = newGravity
        // If show reports FAIL after the gravity changed, the existing view is moved on the UI
        // thread instead of being attached again.
        show { result ->
            if (changed && result == AdResult.FAIL && adView != null) {
                // 展示失败时直接更新已有广告的位置
                activity.runOnUiThread {
                    val view = adView!!
                    // This cast holds because createAdView always gives the view
                    // FrameLayout.LayoutParams.
                    val layoutParams = view.layoutParams as FrameLayout.LayoutParams
                    layoutParams.gravity = this.gravity
                    view.layoutParams = layoutParams
                }
            }
        }
    }

    private fun canShow(): Boolean {
        return true
    }

    override fun show(onResult: ((AdResult) -> Unit)?) {
        if (canShow()) {
            val act = if (singleActivity) activity else currentActivity
            // The gravity is read into a local before posting, so a later showWithGravity call
            // can't change the gravity this attach uses.
            val gravity = gravity
            act.runOnUiThread { attachBanner(gravity, act) }
            // COMPLETE is reported as soon as the attach is posted, before the view is actually on
            // screen.
            onResult?.invoke(AdResult.COMPLETE)
        } else {
            onResult?.invoke(AdResult.FAIL)
        }
    }

    private fun attachBanner(gravity: Int, act: Activity) {
        // adView is assigned inside also before loadAd runs, because loadAd does nothing while
        // adView is null.
        adView = adView ?: createAdView(currentActivity).also {
            adView = it
            loadAd()
        }
        adView!!.let {
            val layoutParams = it.layoutParams as FrameLayout.LayoutParams
            // A view that already has a parent is reused rather than added again, so repeated show
            // calls only update gravity and visibility.
            if (it.parent == null) {
                layoutParams.gravity = gravity
                act.addContentView(it, layoutParams)
                it.bringToFront()
                logInfo("banner attach")
            }
            // 如果广告展示位置已经改变，更新广告划位置
            if (layoutParams.gravity != gravity) {
                layoutParams.gravity = gravity
                it.layoutParams = layoutParams
            }
            it.visibility = View.VISIBLE
            it.startAutoRefresh()
        }
    }

    @SuppressLint("MissingPermission")
    private fun createAdView(activity: Activity): MaxAdView {
        // A new view has not loaded anything, so isLoaded reports false until its onAdLoaded
        // arrives.
        loaded = false;
        return MaxAdView(ad.adUnitId, activity).apply {
            // Stretch to the width of the screen
            val width = ViewGroup.LayoutParams.MATCH_PARENT

            val heightPx = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).height)
            layoutParams = FrameLayout.LayoutParams(width, heightPx).apply {
                gravity = this@BannerAd.gravity
            }
            //开启自适应
            setExtraParameter("adaptive_banner", "true")
            setRevenueListener { ad -> notifyAdShown(ad) }
            setListener(object : MaxAdViewAdListener {
                init {
                    // Each new view's listener starts the retry backoff from the initial count.
                    resetRetryCount()
                }

                override fun onAdExpanded(ad: MaxAd) {
                }

                override fun onAdCollapsed(ad: MaxAd) {
                }

                override fun onAdLoaded(ad: MaxAd) {
                    resetRetryCount()
                    loaded = true
                    listener.onAdLoaded(ad.toSdkAd())
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    // Retried like the full-screen ads: 4 s, then doubling up to 128 s.
                    handler.postDelayed({ loadAd() }, 1000L * (1L shl min(maxRetryCount, retryAttempt++)) * getErrorType(error))
                    listener.onAdFailedToLoad(ad, Exception("errCode:${error.code} msg:${error.message}"))
                }

                override fun onAdDisplayed(ad: MaxAd) {
                }

                override fun onAdClicked(ad: MaxAd) = listener.onAdClicked(ad.toSdkAd())

                override fun onAdHidden(ad: MaxAd) {
                    // After the ad is hidden, a new load is queued on the view's handler.
                    this@apply.handler.post{loadAd()}
                    listener.onAdClosed(ad.toSdkAd())
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    listener.onAdFailedToShow(this@BannerAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
                }
            })
        }
    }

    private fun notifyAdShown(ad: MaxAd) {
        listener.onAdShown(ad.toSdkAd())
        // Revenue is taken from the MAX ad and always tagged as USD.
        listener.onAdRevenue(ad.toSdkAd().copy(revenue = AdRevenue(ad.revenue, "USD")))
    }

    private fun resetRetryCount() {
        retryAttempt = initialRetryCount
    }

    private fun hideBanner() {
        adView?.visibility = View.GONE
        // The view stays attached, so a later show only makes it visible and restarts
        // auto-refresh.
        adView?.stopAutoRefresh()
    }

    private fun destroyBanner() {
        adView?.let { view ->
            (view.parent as ViewGroup?)?.removeView(view)
            view.setListener(null)
            view.setRevenueListener(null)
            view.destroy()
        }
        adView = null
    }

    fun dismiss() {
        if (singleActivity) {
            activity.runOnUiThread(this::hideBanner)
        } else {
            if (adView != null) {
                activity.runOnUiThread(this::destroyBanner)
            }
        }
    }

    fun isLoaded(): Boolean = loaded
    
    fun loadAd() {
        adView?.let {
            // Without a size config the view loads directly; otherwise the request goes through
            // the bid loader with this view.
            if (refreshConfig == null) {
                it.loadAd()
            } else {
                refreshConfig.requestBid(it)
            }
        }
    }
}
