/*
 * Subclasses supply source and value, and the typed reads parse value again on every call.
 */
package configvalue

import com.draletro.paper.remote_config.EwAnalyticsSDK.ValueSource

/**
 * A config value as text, with where it came from. The typed reads throw on text of another type,
 * and DataManager then gives the caller's default.
 */
abstract class ConfigValue {
    abstract val source: ValueSource
    abstract val value: String

    /**
     * Trims and ignores case: " TRUE " and "1" give true, "0" gives false, and "yes" throws.
     */
    fun asBoolean(): Boolean = when (value.trim().lowercase()) {
        "true", "1" -> true
        "false", "0" -> false
        else -> throw IllegalArgumentException("not a boolean: $value")
    }

    fun asInt(): Int = value.trim().toInt()
}
