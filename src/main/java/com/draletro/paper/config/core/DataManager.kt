/*
 * Base for typed config lookups. The constructor turns the requested platform code into a
 * BasePlatform. Typed getters pass the default as a string to the subclass's fetchValue, then
 * convert the result. A STATIC result, or a conversion that throws, yields the caller's default
 * unchanged. The companion holds the platform codes and an optional per-key override read from
 * system properties.
 */
package com.draletro.paper.config.core

import com.draletro.paper.config.platform.BasePlatform
import com.draletro.paper.config.platform.CustomPlatform
import com.draletro.paper.config.platform.EyewindPlatform
import com.draletro.paper.config.platform.FirebasePlatform
import com.draletro.paper.config.platform.NullPlatform
import com.draletro.paper.config.platform.UmengPlatform
import com.draletro.paper.config.platform.YifanPlatform
import com.draletro.paper.config.util.RemoteSourceResolver
import com.draletro.paper.config.util.SystemPropertyReader
import com.draletro.paper.remote_config.EwAnalyticsSDK.ValueSource
import configvalue.ConfigEntry
import configvalue.ConfigValue
import configvalue.ValueEntry

abstract class DataManager(requested: Int) {
    // Falls back to the no-op platform when the requested SDK is not available
    private val sourceCode: Int = when (requested) {
        // Example: requesting PLATFORM_FB (1) while Firebase is unavailable gives PLATFORM_DEFAULT
        // (6); codes 4 and 5 pass through without any availability check.
        PLATFORM_FB -> if (!RemoteSourceResolver.isFirebaseAvailable()) PLATFORM_DEFAULT else requested
        PLATFORM_UMENG -> if (!RemoteSourceResolver.isUmengAvailable()) PLATFORM_DEFAULT else requested
        PLATFORM_YF -> if (!RemoteSourceResolver.isYifanAvailable()) PLATFORM_DEFAULT else requested
        else -> requested
    }

    /**
     * Built during construction; any code outside 1–5, including 6, gets a NullPlatform.
     */
    protected val platform: BasePlatform = when (sourceCode) {
        PLATFORM_FB -> FirebasePlatform()
        PLATFORM_UMENG -> UmengPlatform()
        PLATFORM_YF -> YifanPlatform()
        PLATFORM_CUSTOM -> CustomPlatform()
        PLATFORM_EYEWIND -> EyewindPlatform()
        else -> NullPlatform()
    }

    fun getBoolean(key: String, default: Boolean) = getValue(key, default) { it.asBoolean() }

    fun getInt(key: String, default: Int) = getValue(key, default) { it.asInt() }

    /**
     * No conversion is applied, so only the STATIC check below can replace the fetched value.
     */
    fun getString(key: String, default: String): String = getValue(key, default) { it.value }

    /**
     * The source of the returned value decides whether getValue converts it or returns the typed
     * default.
     */
    abstract fun fetchValue(key: String, default: String): ConfigValue

    private fun <T> getValue(
        key: String, default: T, lookup: (ConfigValue) -> T
    ): T {
        // The default is stringified for the fetch, e.g. false becomes "false" and 5 becomes "5".
        val v = fetchValue(key, default.toString())
        return if (v.source == ValueSource.STATIC) {
            default
        } else try {
            lookup(v)
        } catch (e: Exception) {
            default
        }
    }

    companion object {
        const val PLATFORM_FB = 1
        const val PLATFORM_UMENG = 2
        const val PLATFORM_YF = 3
        const val PLATFORM_CUSTOM = 4
        const val PLATFORM_EYEWIND = 5
        const val PLATFORM_DEFAULT = 6

        /**
         * Read once, when the companion is initialized, so changing the property afterwards is not
         * seen here.
         */
        val isDebugEnabled: Boolean = SystemPropertyReader.getBoolean("debug.ewanalytics.config")

        /**
         * When debug is enabled, the property debug.ewanalytics.config.<key> overrides the
         * platform for that key. A missing or blank value gives null, so the caller falls through.
         * A hit is tagged REMOTE.
         */
        fun getDebugValue(key: String): ConfigEntry? = if (!isDebugEnabled) null else {
            val v = SystemPropertyReader.getString("debug.ewanalytics.config.$key")
                ?.let { if (it.isBlank()) null else ValueEntry(ValueSource.REMOTE, it) }
            v
        }
    }
}
