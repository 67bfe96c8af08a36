/*
 * Ad lifecycle callbacks: implementers must override shown, rewarded, clicked and closed, while
 * the revenue, load and failure hooks default to doing nothing.
 */
package com.draletro.paper.sdkx

interface AdListener {
    fun onAdRevenue(ad: Ad) {}
    fun onAdLoaded(ad: Ad) {}
    fun onAdFailedToLoad(ad: Ad, e: Exception) {}
    fun onAdShown(ad: Ad)
    fun onAdFailedToShow(ad: Ad, e: Exception) {}
    fun onAdRewarded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onAdClosed(ad: Ad)
}
