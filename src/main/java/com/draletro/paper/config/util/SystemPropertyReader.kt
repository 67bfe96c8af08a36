package com.draletro.paper.config.util

object SystemPropertyReader {
    /**
     * Returns def only when the read fails; otherwise true only for the text "true", ignoring
     * case.
     */
    fun getBoolean(key: String, def: Boolean = false): Boolean {
        return try {
            getString(key)?.toBoolean() ?: def
        } catch (e: Exception) {
            def
        }
    }

    // Reads an Android system property through the hidden SystemProperties class
    fun getString(key: String): String? {
        return try {
            // Any reflection failure is logged and gives null instead of throwing.
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val method = systemPropertiesClass.getMethod("get", String::class.java)
            method.isAccessible = true
            method.invoke(null, key)?.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
