/*
 * Revenue from one ad, as a numeric amount plus its currency code.
 */
package com.draletro.paper.sdkx

data class AdRevenue(
    val value: Double,
    val currencyCode: String
)
