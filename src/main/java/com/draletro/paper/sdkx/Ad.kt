/*
 * Immutable record of one ad, passed to every AdListener callback; revenue and rawInfo may be
 * null.
 */
package com.draletro.paper.sdkx

data class Ad(
    val type: AdType,
    val networkName: String,
    val adUnitId: String,
    val revenue: AdRevenue? = null,
    val rawInfo: Any? = null
)
