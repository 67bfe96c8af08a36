/*
 * Single static entry point for analytics events and user properties. Each call is delegated to an
 * AnalyticsManager built on a shared listener set. EventPlatform lets a caller send an event or
 * property on behalf of one named platform. It raises a per-platform flag around the same
 * object-level call, and isEnableAnalytics reads that flag.
 */
package com.draletro.paper.event

import analytics.AnalyticsListener
import android.content.Context
import callback.EventCallback
import com.draletro.paper.event.analytics.AnalyticsManager
import com.draletro.paper.remote_config.EwAnalyticsSDK
import observer.ListenerSet

object EwEventSDK {
    private val listenerSet = ListenerSet<AnalyticsListener>()
    private val analyticsManager = AnalyticsManager(listenerSet)

    @JvmStatic
    val firebasePlatform = EventPlatform.FIREBASE
    @JvmStatic
    val umengPlatform = EventPlatform.UMENG
    @JvmStatic
    val yifanPlatform = EventPlatform.YIFAN

    enum class EventPlatform(
        targetPlatform: EwAnalyticsSDK.AnalyticsPlatform
    ) {
        FIREBASE(EwAnalyticsSDK.AnalyticsPlatform.FIREBASE),
        UMENG(EwAnalyticsSDK.AnalyticsPlatform.UMENG),
        YIFAN(EwAnalyticsSDK.AnalyticsPlatform.YIFAN);

        /**
         * This flag is true only while invoke is running its block for this platform.
         */
        private var involving = false
        val isDispatching: Boolean get() = involving

        /**
         * Outside a platform-scoped call every platform takes events; inside one, only that
         * platform does.
         */
        val isEnableAnalytics: Boolean get() = involving || values().none { it.involving }

        // Marks this platform as dispatching while the block runs
        private fun invoke(block: () -> Unit) {
            // Example: during FIREBASE.logEvent, FIREBASE.isEnableAnalytics is true and UMENG's is
            // false. Once the call returns, both are true again.
            involving = true
            block()
            involving = false
        }
        /**
         * This runs the same object-level path as an unscoped call; only the platform flags differ
         * while it runs.
         */
        fun logEvent(context: Context, event: String, params: Map<String, Any>) =
            invoke { EwEventSDK.logEvent(context, event, params) }

        fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) =
            invoke { EwEventSDK.setUserProperty(context, propertyName, propertyValue) }
    }

    @JvmStatic
    var analyticsSink: EventCallback? = null
        private set

    @JvmStatic
    fun getAnalyticsProperty(name: String): String? = analyticsManager.getProperty(name)

    @JvmStatic
    fun logEvent(context: Context, event: String, params: Map<String, Any>) {
        analyticsManager.logEvent2(context, event, params)
    }

    @JvmStatic
    fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) {
        analyticsManager.setUserProperty2(context, propertyName, propertyValue)
    }
    /**
     * String-typed variant that forwards the value unchanged to setUserProperty.
     */
    @JvmStatic
    fun setUserPropertyText(context: Context, propertyName: String, propertyValue: String) {
      setUserProperty(context, propertyName, propertyValue)
    }
}
