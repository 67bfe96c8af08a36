/*
 * Serves analytics property lookups from EwEventSDK while a private enabled flag, which starts
 * true, holds; the three enums list remote sources, value sources and analytics platforms.
 */
package com.draletro.paper.remote_config

import com.draletro.paper.event.EwEventSDK
import listener.ValueListener

object EwAnalyticsSDK {
    private var enabled = true

    // Returns the remote value while enabled, otherwise the static fallback
    private fun <M> resolveValue(static: M, remote: () -> M) = if (enabled) remote.invoke() else static

    enum class RemoteSource {
        FIREBASE, UMENG, YIFAN, CONFIG_JSON_notSupportYet, CUSTOM,
    }

    enum class ValueSource {
        STATIC, LOCAL, REMOTE
    }
    enum class AnalyticsPlatform{
        FIREBASE, UMENG, YIFAN
    }

    var analytics: ValueListener? = null
        private set

    /**
     * Returns EwEventSDK's property for name; if enabled were false, it would return null without
     * calling EwEventSDK, because the lambda runs only in the enabled branch.
     */
    @JvmStatic
    fun getProperty(name: String): String? = resolveValue(null) {
        EwEventSDK.getAnalyticsProperty(name)
    }

}
