/*
 * Holds the two process-wide service slots and the functions that fill them. ads starts as
 * PendingAds, so calls made before injection reach a stub.
 */
package com.draletro.paper.sdkx

/**
 * The injected SDK services: SdkXInitializer injects both at process start.
 */
lateinit var sdkX: SdkXComponent
    private set

/**
 * Until ads are injected every ad call is a no-op; an ad listener set meanwhile is kept and
 * handed to the ads once they are injected.
 */
private object PendingAds : AdsComponent {
    var pending: AdListener? = null

    override fun setAdListener(adListener: AdListener) {
        pending = adListener
    }
}

var ads: AdsComponent = PendingAds
    private set

/**
 * Must run before the first read of sdkX, which is lateinit and throws until it has been set.
 */
fun injectSdkXComponent(component: SdkXComponent) {
    sdkX = component
}

fun injectAdsComponent(component: AdsComponent) {
    ads = component
    // Only the last listener set before injection is replayed. Once ads points at the component,
    // setAdListener calls go straight to it.
    PendingAds.pending?.let { component.setAdListener(it) }
}

/**
 * Read as a property by the callers; SdkXComponent declares it as getChannel().
 */
val SdkXComponent.channel: String get() = getChannel()
