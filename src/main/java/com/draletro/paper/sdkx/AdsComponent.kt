/*
 * Ad display interface where every method has a default, so implementers override only what they
 * support; by default hasAd returns false, getBannerHeight returns 0, and the rest do nothing.
 */
package com.draletro.paper.sdkx

import android.app.Activity

interface AdsComponent {
    fun hasAd(type: AdType): Boolean = false
    fun showAd(type: AdType, callback: ((AdResult) -> Unit)? = null) {}
    /**
     * By default height is ignored and this just calls showAd with BANNER and no callback.
     */
    fun showBanner(height: Int) {
        showAd(AdType.BANNER)
    }

    fun hideBanner() {}
    fun getBannerHeight(): Int = 0
    fun showNative(params: NativeAdParams) {}
    fun hideNative() {}

    fun showDebugger(activity: Activity){}

    fun setAdListener(adListener: AdListener) {}
}
