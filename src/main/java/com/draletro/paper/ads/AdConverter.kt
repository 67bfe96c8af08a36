/*
 * Converts between AppLovin MAX callback types, the sdkx Ad model and Android Bundles, and chooses
 * ad unit IDs from remote configuration. Bundle packing dispatches on each value's runtime type,
 * and ad conversion normalizes format and network name. The unit-ID resolver both returns the
 * chosen IDs and writes them back to config, so later reads of those keys see the country-specific
 * choice.
 */
@file:JvmName("AdConverter")

package com.draletro.paper.ads

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError
import com.draletro.paper.sdkx.Ad
import com.draletro.paper.sdkx.AdType
import location.LocationHelper
import java.io.Serializable

/**
 * Values are matched in order: primitives, Bundle, CharSequence, Parcelable, primitive arrays,
 * object arrays by element class, then Serializable, then API-gated IBinder, Size and SizeF;
 * anything else throws IllegalArgumentException. A null value is stored as a null String.
 */
fun toBundle(vararg pairs: Pair<String, Any?>): Bundle {
    val bundle = Bundle(pairs.size)
    for ((key, value) in pairs) {
        when (value) {
            null -> bundle.putString(key, null)
            is Boolean -> bundle.putBoolean(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is Double -> bundle.putDouble(key, value)
            is Float -> bundle.putFloat(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Short -> bundle.putShort(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is BooleanArray -> bundle.putBooleanArray(key, value)
            is ByteArray -> bundle.putByteArray(key, value)
            is CharArray -> bundle.putCharArray(key, value)
            is DoubleArray -> bundle.putDoubleArray(key, value)
            is FloatArray -> bundle.putFloatArray(key, value)
            is IntArray -> bundle.putIntArray(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is ShortArray -> bundle.putShortArray(key, value)
            is Array<*> -> {
                // An Array<*> is a JVM object array, so its componentType is never null.
                val componentType = value::class.java.componentType!!
                @Suppress("UNCHECKED_CAST")
                when {
                    Parcelable::class.java.isAssignableFrom(componentType) ->
                        bundle.putParcelableArray(key, value as Array<Parcelable>)

                    // String is tested before CharSequence so String arrays keep the more specific
                    // putStringArray.
                    String::class.java.isAssignableFrom(componentType) ->
                        bundle.putStringArray(key, value as Array<String>)

                    CharSequence::class.java.isAssignableFrom(componentType) ->
                        bundle.putCharSequenceArray(key, value as Array<CharSequence>)

                    Serializable::class.java.isAssignableFrom(componentType) ->
                        bundle.putSerializable(key, value as Serializable)

                    else -> {
                        val valueType = componentType.canonicalName
                        throw IllegalArgumentException("Illegal value array type $valueType for key \"$key\"")
                    }
                }
            }

            is Serializable -> bundle.putSerializable(key, value)

            else -> {
                when {
                    // Reached only by values no earlier branch matched; each type is accepted only
                    // from the API level that added its Bundle method.
                    Build.VERSION.SDK_INT >= 18 && value is IBinder ->
                        bundle.putBinder(key, value)

                    Build.VERSION.SDK_INT >= 21 && value is Size ->
                        bundle.putSize(key, value)

                    Build.VERSION.SDK_INT >= 21 && value is SizeF ->
                        bundle.putSizeF(key, value)

                    else ->
                        throw IllegalArgumentException("Illegal value type ${value.javaClass.canonicalName} for key \"$key\"")
                }
            }
        }
    }
    return bundle
}
/**
 * Renames these MAX network display names to shorter identifiers; other names pass through
 * unchanged.
 */
private val AD_NAME_MAP = mapOf(
    "Unity Ads" to "unityads",
    "Pangle" to "toutiao",
    "ironSource" to "ironsrc",
    "Mintegral" to "mobvista"
)

/**
 * REWARDED maps to VIDEO, both interstitial formats to INTERSTITIAL and unlisted formats to OTHER;
 * for example an ad served by Pangle gets networkName toutiao.
 */
fun MaxAd.toSdkAd(): Ad {
    val adType = when (format) {
        MaxAdFormat.REWARDED -> AdType.VIDEO
        MaxAdFormat.INTERSTITIAL, MaxAdFormat.REWARDED_INTERSTITIAL -> AdType.INTERSTITIAL
        MaxAdFormat.BANNER -> AdType.BANNER
        MaxAdFormat.APP_OPEN -> AdType.SPLASH
        MaxAdFormat.NATIVE -> AdType.NATIVE
        else -> AdType.OTHER
    }
    return Ad(
        adUnitId = adUnitId,
        networkName = AD_NAME_MAP[networkName] ?: networkName,
        type = adType,
        rawInfo = this
    )
}

// Retry-delay multiplier: 2 for error code -2051, otherwise 1
fun getErrorType(error: MaxError) = if (error.code == -2051) 2 else 1

/**
 * The first group whose lowercased name contains the predicted country code wins, and it must hold
 * at least three IDs. Example: with config 'us,ca:a,b,c;jp:d,e,f' and country JP, d, e and f are
 * stored as video, interstitial and banner IDs and returned. With no match the stored three IDs
 * are returned, possibly null; when the config is absent or fails isValidValue, null.
 */
fun resolveAdUnitIds(context: Context): List<String>? {
    // 每组格式：分组名:广告ID,广告ID,广告ID，各组之间由;分隔。分组名包含当前国家码时使用该组。
    val adUnitsConfig = getConfig("sdkX_initAdUnitIds")?.takeIf { it.isValidValue() }
    adUnitsConfig?.let {
        val countryCode = LocationHelper.getPredictionLocationCountryCode(context).lowercase()
        for (row in it.split(";")) {
            val split = row.split(":")
            val region = split[0].lowercase()
            if (region.contains(countryCode)) {
                val ids = split[1].split(",").map { it.trim() }
                putConfig("sdkX_videoId", ids[0])
                putConfig("sdkX_interstitialId", ids[1])
                putConfig("sdkX_bannerId", ids[2])
                return ids
            }
        }
        return listOf(getConfig("sdkX_videoId"), getConfig("sdkX_interstitialId"), getConfig("sdkX_bannerId"))
    }
    return null
}
