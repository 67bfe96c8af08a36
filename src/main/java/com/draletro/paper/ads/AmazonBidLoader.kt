/*
 * Builds an Amazon bid request sized like a MAX banner or leaderboard. Once the bid returns, it
 * attaches the response or the error to the MaxAdView and then loads that view.
 */
package com.draletro.paper.ads

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView

public class AmazonBidLoader(slotId: String, forLeaderBoard: Boolean /*是否使用大尺寸的Banner*/) {

    private val adSize: DTBAdSize

    init {
        // The Amazon size copies the width and height of the chosen MAX format and carries the
        // slot id.
        val maxSize = (if(forLeaderBoard) MaxAdFormat.LEADER else MaxAdFormat.BANNER).size
        adSize = DTBAdSize(maxSize.width, maxSize.height, slotId)
    }

    fun requestBid(adView: MaxAdView) {
        val dtbAdRequest = DTBAdRequest()
        dtbAdRequest.setSizes(adSize)
        dtbAdRequest.loadAd(AmazonBidCallback(adView))
    }

    private class AmazonBidCallback(private val adView: MaxAdView) : DTBAdCallback {
        /**
         * Both outcomes end in loadAd, so the banner loads whether or not a bid arrived; only the
         * extra parameter key differs.
         */
        override fun onFailure(adError: AdError) {
            adView.setLocalExtraParameter("amazon_ad_error", adError);
            adView.loadAd();
        }

        override fun onSuccess(dtbAdResponse: DTBAdResponse) {
            adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
            adView.loadAd();
        }

    }
}
