/*
 * Exposes remote config lookups through one object that chooses its RemoteSource once, when the
 * object is first initialized, and forwards reads to it. Each RemoteSource constant maps its
 * analytics source to a DataManager platform code and builds its own DefaultDataManager from that
 * code. Reads go through getDataManager, which returns dataManager when it is non-null and
 * otherwise the default manager. The listener and onlineParams properties are global hooks that
 * DefaultDataManager and CustomPlatform read on every lookup.
 */
package com.draletro.paper.config

import callback.OnlineParams
import com.draletro.paper.config.core.DataManager
import com.draletro.paper.config.core.DefaultDataManager
import com.draletro.paper.config.util.RemoteSourceResolver
import com.draletro.paper.remote_config.EwAnalyticsSDK
import listener.ValueListener
import observer.ListenerSet

object EwConfigSDK {
    val defaultSource: RemoteSource = RemoteSource.UMENG

    /**
     * Evaluated once, during object initialization, so later results from RemoteSourceResolver do
     * not change it; defaultSource plays no part in it.
     */
    private val currentSource: RemoteSource = RemoteSourceResolver.resolveSource()

    /**
     * Boolean is the only type read through this object; ints and strings need a RemoteSource
     * constant directly.
     */
    fun getBoolean(key: String, default: Boolean) = currentSource.getBoolean(key, default)

    /**
     * Set by the app; DefaultDataManager notifies these listeners on every lookup.
     */
    var changeListener: ValueListener? = null
        set

    /**
     * On each lookup this listener is called after the analytics listener and before
     * changeListener.
     */
    var valueListener: ValueListener? = null
        set

    /**
     * CustomPlatform reads this on every fetch; while it is null, custom lookups find nothing and
     * resolve to the caller's default.
     */
    var onlineParams: OnlineParams? = null
        set

    enum class RemoteSource(source: EwAnalyticsSDK.RemoteSource) {
        FIREBASE(EwAnalyticsSDK.RemoteSource.FIREBASE),
        UMENG(EwAnalyticsSDK.RemoteSource.UMENG),
        YIFAN(EwAnalyticsSDK.RemoteSource.YIFAN),
        EYEWIND(EwAnalyticsSDK.RemoteSource.CONFIG_JSON_notSupportYet),
        CUSTOM(EwAnalyticsSDK.RemoteSource.CUSTOM);

        /**
         * This `when` is an expression with no else branch, so the compiler requires every
         * EwAnalyticsSDK.RemoteSource value to be covered.
         */
        private val code: Int = when (source) {
            EwAnalyticsSDK.RemoteSource.FIREBASE -> DataManager.PLATFORM_FB
            EwAnalyticsSDK.RemoteSource.UMENG -> DataManager.PLATFORM_UMENG
            EwAnalyticsSDK.RemoteSource.YIFAN -> DataManager.PLATFORM_YF
            EwAnalyticsSDK.RemoteSource.CUSTOM -> DataManager.PLATFORM_CUSTOM
            EwAnalyticsSDK.RemoteSource.CONFIG_JSON_notSupportYet -> DataManager.PLATFORM_EYEWIND
        }

        private val listeners = ListenerSet<Any>()

        /**
         * All enum constants are initialized together, so every constant builds its manager (and
         * runs the availability checks and platform construction in DataManager), not just the
         * current source.
         */
        private val defaultManager: DefaultDataManager = DefaultDataManager(code)
        private var dataManager: DataManager? = null

        fun getDataManager(): DataManager {
            return dataManager ?: defaultManager
        }

        fun getBoolean(key: String, default: Boolean): Boolean {
            return getDataManager().getBoolean(key, default)
        }

        fun getInt(key: String, default: Int): Int {
            return getDataManager().getInt(key, default)
        }

        fun getString(key: String, default: String): String {
            return getDataManager().getString(key, default)
        }
    }
}
