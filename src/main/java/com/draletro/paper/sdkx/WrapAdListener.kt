/*
 * Forwards each of the eight ad callbacks unchanged, with the same arguments, to the wrapped
 * listener. A subclass overrides only the events it needs and calls super to keep the chain going.
 */
package com.draletro.paper.sdkx

/**
 * Passes every event on to the wrapped listener; subclasses add their work around super calls.
 */
open class WrapAdListener(private val adListener: AdListener) : AdListener {
    override fun onAdRevenue(ad: Ad) = adListener.onAdRevenue(ad)
    override fun onAdLoaded(ad: Ad) = adListener.onAdLoaded(ad)
    override fun onAdFailedToLoad(ad: Ad, e: Exception) = adListener.onAdFailedToLoad(ad, e)
    override fun onAdShown(ad: Ad) = adListener.onAdShown(ad)
    override fun onAdFailedToShow(ad: Ad, e: Exception) = adListener.onAdFailedToShow(ad, e)
    override fun onAdRewarded(ad: Ad) = adListener.onAdRewarded(ad)
    override fun onAdClicked(ad: Ad) = adListener.onAdClicked(ad)
    override fun onAdClosed(ad: Ad) = adListener.onAdClosed(ad)
}
