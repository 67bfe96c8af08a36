/*
 * Stores values in a named SharedPreferences file behind a HashMap cache: reads hit the cache
 * first and fill it from preferences, and writes update the cache and then the file.
 */
package com.draletro.paper.status.imp

import android.content.Context
import android.content.SharedPreferences
import sdk.core.SdkCore

class PrefsStatusPool(private val spTag: String): StatusPool() {


    // Bound to the preferences file named spTag once SdkCore.init has given the app context.
    private var prefs: SharedPreferences? = null
        get() = field ?: SdkCore.getAppContext()?.getSharedPreferences(spTag, Context.MODE_PRIVATE)?.also { field = it }
    private val cache = HashMap<String, Any>()

    override fun getValue(key: String): Any? {
        var cacheValue = cache[key]
        if (cacheValue != null) {
            return cacheValue
        }
        // Also returns null when no app context is available yet.
        if (prefs == null || !prefs!!.contains(key)) {
            return null
        }
        cacheValue = prefs!!.all[key]
        if (cacheValue != null) {
            cache[key] = cacheValue
        }
        return cacheValue
    }

    override fun <T> putValue(key: String, value: T) {
        // Cached before the null check, so a value written before the context exists is still
        // readable in this process.
        cache[key] = value as Any
        if (prefs == null) {
            return
        }
        val editor = prefs!!.edit()
        if (value is Boolean) {
            editor.putBoolean(key, value)
        } else if (value is Int) {
            editor.putInt(key, value)
        } else if (value is Float) {
            editor.putFloat(key, value)
        } else if (value is Long) {
            editor.putLong(key, value)
        } else if (value is String) {
            editor.putString(key, value)
        } else {
            // Other types are saved as text: a Double 1.5 reads back from the cache as 1.5 now,
            // but as the String "1.5" after a restart.
            editor.putString(key, value.toString())
        }
        editor.apply()
    }
}
