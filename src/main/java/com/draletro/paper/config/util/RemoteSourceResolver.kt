/*
 * Chooses which remote-config backend to use. Firebase and custom are fixed flags, while Umeng and
 * Yifan are probed once, when the object is first used, by loading their SDK classes.
 * resolveSource takes the first available backend in a fixed priority order.
 */
package com.draletro.paper.config.util

import com.draletro.paper.config.EwConfigSDK
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.cconfig.listener.OnConfigStatusChangedListener
import com.yifants.sdk.SDKAgent

object RemoteSourceResolver {

    /**
     * These two flags are constants set here, not runtime checks.
     */
    private val customAvailable: Boolean = true
    private val firebaseAvailable: Boolean = true

    // An SDK counts as available when its classes can be loaded
    private val umengAvailable: Boolean = runCatching {
        // runCatching catches Throwable, so a NoClassDefFoundError from a missing class gives
        // false instead of crashing.
        RemoteConfigSettings::class.java
        UMRemoteConfig::class.java
        OnConfigStatusChangedListener::class.java
    }.isSuccess

    private val yifanAvailable: Boolean = runCatching {
        SDKAgent::class.java
    }.isSuccess

    fun isCustomAvailable() = customAvailable
    fun isFirebaseAvailable() = firebaseAvailable
    fun isUmengAvailable() = umengAvailable
    fun isYifanAvailable() = yifanAvailable

    /**
     * Priority order is Firebase, Umeng, Yifan. CUSTOM is returned only when none of the three
     * flags is true.
     */
    fun resolveSource(): EwConfigSDK.RemoteSource = when {
        firebaseAvailable -> EwConfigSDK.RemoteSource.FIREBASE
        umengAvailable -> EwConfigSDK.RemoteSource.UMENG
        yifanAvailable -> EwConfigSDK.RemoteSource.YIFAN
        else -> EwConfigSDK.RemoteSource.CUSTOM
    }
}
