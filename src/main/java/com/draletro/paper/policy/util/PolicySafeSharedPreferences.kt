/*
 * Wraps SharedPreferences so its typed reads never throw out of these methods. Each getter goes
 * through getValue, which returns the default when the key is absent. It also returns the default
 * when the underlying read throws, such as the ClassCastException raised when a key holds another
 * type. Writes go directly through openEditor.
 */
package com.draletro.paper.policy.util

import android.content.SharedPreferences

/**
 * 安全的SharedPreferences包装类
 */
class PolicySafeSharedPreferences(private val instance: SharedPreferences) {

    fun hasKey(key: String): Boolean = instance.contains(key)

    fun openEditor(): SharedPreferences.Editor = instance.edit()

    fun getBoolean(key: String, defValue: Boolean): Boolean =
        getValue(key, defValue) { sp, k, v -> sp.getBoolean(k, v) }

    fun getFloat(key: String, defValue: Float): Float =
        getValue(key, defValue) { sp, k, v -> sp.getFloat(k, v) }

    fun getInt(key: String, defValue: Int): Int =
        getValue(key, defValue) { sp, k, v -> sp.getInt(k, v) }

    fun getLong(key: String, defValue: Long): Long =
        getValue(key, defValue) { sp, k, v -> sp.getLong(k, v) }

    /**
     * A stored null string also maps to the default.
     */
    fun getString(key: String, defValue: String): String =
        getValue(key, defValue) { sp, k, v -> sp.getString(k, v) ?: v }

    fun <T> getValue(
        key: String,
        defaultValue: T, call : (SharedPreferences, String, T) -> T
    ): T = if (instance.contains(key)) {
        try {
            call(instance, key, defaultValue)
        } catch (e: Exception) {
            defaultValue
        }
    } else {
        defaultValue
    }
}
