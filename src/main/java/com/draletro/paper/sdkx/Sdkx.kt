package com.draletro.paper.sdkx

/**
 * The injected SDK services: SdkXInitializer injects both at process start.
 */
lateinit var sdkX: SdkXComponent
    private set

/**
 * Until ads are injected every ad call is a no-op.
 */
var ads: AdsComponent = object : AdsComponent {}
    private set

fun injectSdkXComponent(component: SdkXComponent) {
    sdkX = component
}

fun injectAdsComponent(component: AdsComponent) {
    ads = component
}

/**
 * Read as a property by the callers; SdkXComponent declares it as getChannel().
 */
val SdkXComponent.channel: String get() = getChannel()
