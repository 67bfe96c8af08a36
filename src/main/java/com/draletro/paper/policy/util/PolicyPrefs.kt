/*
 * Reads and writes values in the private ew_policy SharedPreferences file. Each read builds a new
 * PolicySafeSharedPreferences wrapper. Writes use the raw preferences and end with apply, which
 * updates memory at once and writes to disk asynchronously.
 */
package com.draletro.paper.policy.util

import android.content.Context

object PolicyPrefs {
    /**
     * Android caches the underlying SharedPreferences per name, so only the wrapper is new on each
     * call.
     */
    fun getPrefs(context: Context): PolicySafeSharedPreferences {
        val sp = context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE)
        return PolicySafeSharedPreferences(sp)
    }

    fun getInt(context: Context, key: String, defaultValue: Int = 0): Int {
        return getPrefs(context).getInt(key, defaultValue)
    }

    fun getLong(context: Context, key: String, defaultValue: Long = 0): Long {
        return getPrefs(context).getLong(key, defaultValue)
    }

    fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean {
        return getPrefs(context).getBoolean(key, defaultValue)
    }

    fun putInt(context: Context, key: String, value: Int) {
        context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE)
            .edit().apply {
                putInt(key, value)
                apply()
            }
    }

    fun putLong(context: Context, key: String, value: Long) {
        context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE)
            .edit().apply {
                putLong(key, value)
                apply()
            }
    }

    fun  putValue(
        context: Context, key: String,
        boolValue: Boolean? = null,
        intValue: Int? = null,
        stringValue: String? = null,
        longValue: Long? = null
    ) {
        context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE)
            .edit().apply {
                // Only the first non-null argument is stored, because each put returns the editor
                // and that ends the elvis chain. For example, intValue = 5 with longValue = 7L
                // stores only 5. If all arguments are null, nothing is written.
                boolValue?.let { putBoolean(key, it) }
                    ?: intValue?.let { putInt(key, it) }
                    ?: stringValue?.let { putString(key, it) }
                    ?: longValue?.let { putLong(key, it) }

                apply()
            }
    }

    fun putBoolean(context: Context, key: String, value: Boolean) {
        context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE)
            .edit().apply {
                putBoolean(key, value)
                apply()
            }
    }
}
