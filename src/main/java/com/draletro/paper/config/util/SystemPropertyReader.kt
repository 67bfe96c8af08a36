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

    /**
     * The one setting that points the servers the code names at this machine: with the system
     * property debug.eyewind.host set (e.g. "http://127.0.0.1:8080"),
     * "https://cdn.sample.example/apps/x/ads.json" becomes "http://127.0.0.1:8080/apps/x/ads.json",
     * and an address without a path (or none at all) goes to the host's "/". Unset, url is kept.
     */
    @JvmStatic
    fun serverUrl(url: String): String {
        val host = getString("debug.eyewind.host")
        if (host.isNullOrEmpty()) return url
        return host.trimEnd('/') + "/" + url.substringAfter("://", "").substringAfter('/', "")
    }
}
