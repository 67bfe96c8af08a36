/*
 * Reads debug switches from Android system properties by reflection on
 * android.os.SystemProperties, once, when the object is first initialized. A boolean is on only
 * for "true" in any case, or for "1". An integer read gives null for an empty value, a non-numeric
 * value or any reflection failure.
 */
package com.draletro.paper.policy.util

import java.util.Calendar

object DebugFlags {
    val isLocalTime: Boolean = getBooleanProperty("debug.ewpolicy.localTime")

    val isSkipAuth: Boolean = getBooleanProperty("debug.ewpolicy.skipAuth")

    fun getIntProperty(key: String): Int? {
        return try {
            val value = Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java)
                .invoke(null, key)
                .toString()
            if (value.length > 0) value.toInt() else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getBooleanProperty(key: String): Boolean {
        return try {
            val value = Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java)
                .invoke(null, key)
                .toString()
            "true".equals(value, true) || value == "1"
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Turns an age in years into epoch milliseconds that many years before now. For example, 30
     * gives the current moment minus 30 years.
     */
    val birthDate: Long? = getIntProperty("debug.ewpolicy.age")?.let { Calendar.getInstance().apply {
        add(Calendar.YEAR, -it)
    }.time.time }
}
