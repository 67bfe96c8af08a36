/*
 * Wraps one PolicyPrefs entry named spName. The entry is read lazily on the first getValue and
 * written on setValue, with the latest value cached in memory. The runtime type of the cached
 * value picks the typed getter or putter, so the constructor value serves as both the default and
 * the type. Once the first load or any set has run, no further reads happen.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences
import com.draletro.paper.policy.util.PolicyPrefs
import org.json.JSONArray
import org.json.JSONObject

class SharedPrefsValue<T>(
    private val context: Context,
    private val spName: String,
    private var cachedValue: T,
    private val defaultProvider: (() -> T?)? = null
) {
    private var initialized = false
    private fun loadValue(defaultValue: T): T {
        var v = defaultValue
        if (!initialized) {
            val sp = PolicyPrefs.getPrefs(context)
            if (sp.hasKey(spName)) {
                // Types not listed keep the default. JSON types are parsed from the stored string,
                // so a non-JSON string throws JSONException.
                v = when (v) {
                    is Int -> sp.getInt(spName, 0) as T
                    is Boolean -> sp.getBoolean(spName, true) as T
                    is Float -> sp.getFloat(spName, 0f) as T
                    is Long -> sp.getLong(spName, 0L) as T
                    is String -> sp.getString(spName, "") as T
                    is JSONObject -> JSONObject(sp.getString(spName, "")) as T
                    is JSONArray -> JSONArray(sp.getString(spName, "")) as T
                    else -> {
                        v
                    }
                }
            } else {
                // With no stored entry, a non-null provider result replaces the default. Only Int,
                // Boolean, Float, Long and String values are then written; JSON values are
                // returned without being stored.
                if (defaultProvider != null) {
                    val d = defaultProvider.invoke()
                    if (d != null) {
                        v = d
                    }
                }
                val editor: SharedPreferences.Editor = sp.openEditor()
                when (v) {
                    is Int -> editor.putInt(spName, v as Int)
                    is Boolean -> editor.putBoolean(spName, v as Boolean)
                    is Float -> editor.putFloat(spName, v as Float)
                    is Long -> editor.putLong(spName, v as Long)
                    is String -> editor.putString(spName, v as String)
                }
                editor.apply()
            }
            // Set even when nothing was read, so later calls return the argument unchanged without
            // touching preferences.
            initialized = true
        }
        return v
    }

    fun getValue(): T {
        val value = loadValue(cachedValue)
        // Because loadValue echoes its argument after initialization, the cache changes here only
        // on the first load that found a different value.
        if (value != cachedValue) {
            cachedValue = value
        }
        return cachedValue
    }

    fun setValue(value: T) {
        // Equal values are still written while not yet initialized. Marking initialized here means
        // a later getValue never reads the stored entry.
        if (value != cachedValue || !initialized) {
            initialized = true
            val editor: SharedPreferences.Editor =
                PolicyPrefs.getPrefs(context).openEditor()
            when (value) {
                is Int -> {
                    val _value = value as Int
                    editor.putInt(spName, _value)
                }
                is Boolean -> {
                    val _value = value as Boolean
                    editor.putBoolean(spName, _value)
                }
                is Float -> {
                    val _value = value as Float
                    editor.putFloat(spName, _value)
                }
                is Long -> {
                    val _value = value as Long
                    editor.putLong(spName, _value)
                }
                is String -> {
                    val _value = value as String
                    editor.putString(spName, _value)
                }
                is JSONObject -> {
                    editor.putString(spName, value.toString())
                }
                is JSONArray -> {
                    editor.putString(spName, value.toString())
                }
            }
            editor.apply()
            cachedValue = value
        }
    }
}
