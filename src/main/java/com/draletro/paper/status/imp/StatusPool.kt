/*
 * Base for key-value pools: subclasses supply raw getValue and putValue, and this class adds typed
 * getters plus setters that store a value only when it differs from the current one, announcing
 * each change through EwTriggerSDK.
 */
package com.draletro.paper.status.imp

import com.draletro.paper.status.EwTriggerSDK
import r3.KeyChecker

abstract class StatusPool {

    abstract fun getValue(key: String): Any?
    abstract fun <T> putValue(key: String, value: T)

    /**
     * Reads through the typed getter, so a stored value of another type counts as null: if "days"
     * holds the String "5", setInt("days", 5) sees null, reports a change with oldValue null and
     * overwrites it; if it already holds Int 5, nothing happens.
     */
    private fun <T> updateValue(key: String, value: T, getter: (String) -> T?) {
        getter(key).let {
            if (value != it) {
                // Listeners run before putValue, so during notification the pool still returns the
                // old value.
                EwTriggerSDK.triggerStatusChange(key, value as Any, it, this)
                putValue(key, value)
            }
        }
    }

    fun getBoolean(key: String): Boolean? {
        KeyChecker.checkKey(key)
        // as? turns a value of the wrong type into null instead of throwing.
        return getValue(key) as? Boolean
    }

    fun getFloat(key: String): Float? {
        KeyChecker.checkKey(key)
        return getValue(key) as? Float
    }

    fun getInt(key: String): Int? {
        KeyChecker.checkKey(key)
        return getValue(key) as? Int
    }

    fun getLong(key: String): Long? {
        KeyChecker.checkKey(key)
        return getValue(key) as? Long
    }

    fun getString(key: String): String? {
        KeyChecker.checkKey(key)
        return getValue(key) as? String
    }

    fun setFloat(key: String, value: Float) {
        updateValue(key, value, ::getFloat)
    }

    fun setInt(key : String, value: Int) {
        updateValue(key, value, ::getInt)
    }

    fun setLong(key: String, value: Long) {
        updateValue(key, value, ::getLong)
    }

    fun setString(key: String, value: String) {
        updateValue(key, value, ::getString)
    }

    fun setBoolean(key: String, value: Boolean) {
        updateValue(key, value, ::getBoolean)
    }
}
