/*
 * Sends each analytics event and user property to Firebase, Umeng's MobclickAgent and YFDataAgent,
 * and each platform is used only when its local switch and the EwEventSDK platform flags allow it.
 * logEvent2 sends the caller's raw params to Firebase as a Bundle. Umeng, YFDataAgent, the
 * listeners, AnalyticsLogger and the optional analyticsSink all get a merged map of globalParams
 * overlaid by those params. setUserProperty2 caches the value as a string, forwards it to the
 * gated platforms and to CompositeStatusPool, then notifies listeners and logs it.
 */
package com.draletro.paper.event.analytics

import android.content.Context
import android.os.Bundle
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.draletro.paper.event.EwEventSDK
import com.draletro.paper.status.CompositeStatusPool
import com.umeng.analytics.MobclickAgent
import logging.AnalyticsLogger
import observer.ListenerSet
import analytics.AnalyticsListener
import java.util.concurrent.ConcurrentHashMap

/**
 * 事件分析管理器，聚合 [FirebaseAnalytics] / [MobclickAgent] / [YFDataAgent] 三端。
 *
 * 行为概要：
 * - 初始化时 [enableAllPlatforms] 默认开启三端开关。
 * - [logEvent2] 投递给已启用的各端与 [AnalyticsListener]，友盟与溢帆使用合并了 [globalParams] 的参数，
 *   最后写入 [AnalyticsLogger]。
 * - [setUserProperty2] 写入 Firebase / 溢帆与 [CompositeStatusPool]，并回调监听。
 */
open class AnalyticsManager(
    private val listeners: ListenerSet<AnalyticsListener>,
) {

    private fun enableAllPlatforms() {
        runCatching { firebaseEnabled = true }
        runCatching { umengEnabled = true }
        runCatching { yifanEnabled = true }
    }

    /** Firebase 端开关。 */
    private var firebaseEnabled = false

    /** 友盟端开关。 */
    private var umengEnabled = false

    /** 溢帆端开关。 */
    private var yifanEnabled = false

    /** 友盟与溢帆都未开启分析时，决定是否仍使用 Firebase。 */
    private var firebaseFallback = false

    /** Firebase 与溢帆都未开启分析时，决定是否仍使用友盟。 */
    private var umengFallback = false

    /** Firebase 与友盟都未开启分析时，决定是否仍使用溢帆。 */
    private var yifanFallback = false

    /** 用户属性缓存。 */
    private val properties = HashMap<String, String>()

    /** 全局默认上报参数。 */
    private val globalParams: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    /**
     * This block must stay below the switch declarations, because property initializers and init
     * blocks run in source order; placed above them, the later `= false` initializers would reset
     * the switches.
     */
    init {
        // 默认全端开启
        enableAllPlatforms()
    }

    /**
     * Firebase 是否最终启用：
     * - 开关关闭时不启用；
     * - EwEventSDK 开启了 Firebase 分析时启用；
     * - 友盟与溢帆都未开启时，由 [firebaseFallback] 决定。
     */
    private fun isFirebaseEnabled(): Boolean {
        // Worked case: switch on, Firebase analytics off, Umeng and Yifan off, firebaseFallback
        // false gives false; with firebaseFallback true the same inputs give true.
        return if (firebaseEnabled) {
            EwEventSDK.firebasePlatform.isEnableAnalytics
                || (!EwEventSDK.umengPlatform.isEnableAnalytics
                && !EwEventSDK.yifanPlatform.isEnableAnalytics
                && firebaseFallback)
        } else {
            false
        }
    }

    /**
     * 友盟是否最终启用：
     * - 开关关闭时不启用；
     * - EwEventSDK 开启了友盟分析时启用；
     * - 未禁止兜底且 Firebase 与溢帆都未开启时，由 [umengFallback] 决定。
     */
    protected fun isUmengEnabled(): Boolean {
        // Unlike the Firebase and Yifan checks, this fallback can also be turned off globally
        // through the companion's fallbackSuppressed.
        return if (umengEnabled) {
            EwEventSDK.umengPlatform.isEnableAnalytics
                || (!fallbackSuppressed
                && !EwEventSDK.firebasePlatform.isEnableAnalytics
                && !EwEventSDK.yifanPlatform.isEnableAnalytics
                && umengFallback)
        } else {
            false
        }
    }

    /** 溢帆是否最终启用：EwEventSDK 开启了溢帆分析时启用；Firebase 与友盟都未开启时由 [yifanFallback] 决定。 */
    protected fun isYifanEnabled(): Boolean {
        return if (yifanEnabled) {
            EwEventSDK.yifanPlatform.isEnableAnalytics
                || (!EwEventSDK.firebasePlatform.isEnableAnalytics
                && !EwEventSDK.umengPlatform.isEnableAnalytics
                && yifanFallback)
        } else {
            false
        }
    }

    /**
     * Returns whether the event was sent; logEvent2 ignores this result because it has already
     * checked isFirebaseEnabled itself.
     */
    private fun logFirebase(ctx: Context, event: String, params: Bundle): Boolean {
        if (!isFirebaseEnabled()) {
            return false
        }
        FirebaseAnalytics.getInstance(ctx).logEvent(event, params)
        return true
    }

    private fun logUmeng(ctx: Context, event: String, params: Map<String, Any>?): Boolean {
        if (!isUmengEnabled()) {
            return false
        }
        // A null map sends the event with no attributes; logEvent2 always passes a non-null map,
        // so only other callers reach this branch.
        if (params == null) {
            MobclickAgent.onEvent(ctx, event)
        } else {
            MobclickAgent.onEventObject(ctx, event, params)
        }
        return true
    }

    private fun logYifan(event: String, params: Map<String, Any>): Boolean {
        if (!isYifanEnabled()) {
            return false
        }
        YFDataAgent.trackEvents(event, params)
        return true
    }

    /**
     * Any type other than the six handled here is stored as its toString(), so nested maps or
     * lists reach Firebase as flat text.
     */
    private fun toBundle(params: Map<String, Any>): Bundle {
        val bundle = Bundle()
        for ((key, value) in params) {
            when (value) {
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is String -> bundle.putString(key, value)
                is Float -> bundle.putFloat(key, value)
                is Double -> bundle.putDouble(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
        return bundle
    }

    fun logEvent2(ctx: Context, event: String, params: Map<String, Any>) {
        // Collects the names of the platforms that took the event for the log line, for example
        // "platform:[firebase,umeng,yifan]"; a trailing comma stays when a later platform is off,
        // as in "platform:[firebase,]".
        val stringBuilder = StringBuilder("platform:[")
        if (isFirebaseEnabled()) {
            stringBuilder.append("firebase,")
            logFirebase(ctx, event, toBundle(params))
        }

        // globalParams is copied first and the caller's params are put over it, so the caller wins
        // on key clashes: global {ch=a} with params {ch=b, n=1} gives {ch=b, n=1}.
        val targetParams = HashMap<String, Any>(globalParams)
        targetParams.putAll(params)
        if (logUmeng(ctx, event, targetParams)) {
            stringBuilder.append("umeng,")
        }
        if (logYifan(event, targetParams)) {
            stringBuilder.append("yifan")
        }

        // Listeners are told about every event, even when no platform was enabled.
        listeners.notifyListeners {
            onLogEvent(event, targetParams)
        }
        stringBuilder.append(']')
        AnalyticsLogger.log("logEvent", event, targetParams, stringBuilder.toString())

        // 若设置了额外的事件通道，也投递一份
        EwEventSDK.analyticsSink?.onEvent(event, targetParams)
    }

    /**
     * Returns null for a name never passed to setUserProperty2; the cache is filled nowhere else.
     */
    fun getProperty(key: String): String? {
        return properties[key]
    }

    open fun setUserProperty2(ctx: Context, name: String, value: Any) {
        val stringValue = value.toString()
        // The value is cached before any platform check, so getProperty returns it even when every
        // platform is off.
        properties[name] = stringValue
        if (isFirebaseEnabled()) {
            FirebaseAnalytics.getInstance(ctx).setUserProperty(name, stringValue)
        }
        if (isYifanEnabled()) {
            // YFDataAgent gets the original typed value, while Firebase gets only the string form.
            YFDataAgent.trackUserSet(mapOf(name to value))
        }

        // Double is narrowed to Float here, and types not listed are stored as their string form.
        when (value) {
            is Boolean -> CompositeStatusPool.setBoolean(name, value)
            is Int -> CompositeStatusPool.setInt(name, value)
            is Long -> CompositeStatusPool.setLong(name, value)
            is Float -> CompositeStatusPool.setFloat(name, value)
            is String -> CompositeStatusPool.setString(name, value)
            is Double -> CompositeStatusPool.setFloat(name, value.toFloat())
            else -> CompositeStatusPool.setString(name, value.toString())
        }

        listeners.notifyListeners {
            onSetUserProperty(name, stringValue)
        }
        AnalyticsLogger.log("setUserProperty", "propertyName:" + name, "propertyValue:" + stringValue)
    }

    /**
     * Because it sits in the companion, fallbackSuppressed is shared by every AnalyticsManager
     * instance.
     */
    companion object {
        /** 为 true 时，[isUmengEnabled] 不再按 [umengFallback] 兜底。 */
        private var fallbackSuppressed = false
    }
}
