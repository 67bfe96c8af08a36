/*
 * Forwards every AdListener event to a replaceable delegate, so the listener handed to ads can
 * stay fixed while the real receiver is swapped; with no delegate set, events are dropped.
 */
package com.draletro.paper.ads

import com.draletro.paper.sdkx.Ad
import com.draletro.paper.sdkx.AdListener

class DelegatingAdListener : AdListener {
    private var delegate: AdListener? = null
    /**
     * Passing null detaches the current receiver; later events are ignored until a new one is set.
     */
    fun setDelegate(delegate: AdListener?) {
        this.delegate = delegate
    }

    override fun onAdClicked(ad: Ad) {
        delegate?.onAdClicked(ad)
    }

    override fun onAdClosed(ad: Ad) {
        delegate?.onAdClosed(ad)
    }

    override fun onAdFailedToLoad(ad: Ad, e: Exception) {
        delegate?.onAdFailedToLoad(ad, e)
    }

    override fun onAdFailedToShow(ad: Ad, e: Exception) {
        delegate?.onAdFailedToShow(ad, e)
    }

    override fun onAdLoaded(ad: Ad) {
        delegate?.onAdLoaded(ad)
    }

    override fun onAdRevenue(ad: Ad) {
        delegate?.onAdRevenue(ad)
    }

    override fun onAdRewarded(ad: Ad) {
        delegate?.onAdRewarded(ad)
    }

    override fun onAdShown(ad: Ad) {
        delegate?.onAdShown(ad)
    }
}
