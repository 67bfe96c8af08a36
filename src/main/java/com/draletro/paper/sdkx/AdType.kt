/*
 * Ad formats that Ad records and that AdsComponent checks for or shows.
 */
package com.draletro.paper.sdkx

enum class AdType {
    VIDEO, INTERSTITIAL, BANNER, NATIVE, SPLASH,
    OTHER
}
