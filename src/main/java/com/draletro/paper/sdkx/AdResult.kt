/*
 * Outcome passed to the optional showAd callback in AdsComponent: complete, fail or reward.
 */
package com.draletro.paper.sdkx

enum class AdResult {
    COMPLETE, FAIL, REWARD
}
