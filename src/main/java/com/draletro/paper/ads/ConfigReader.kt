/*
 * Resolves named configuration strings from the app's own resources, with manifest meta-data
 * fetched once at construction as the fallback.
 */
package com.draletro.paper.ads

import android.content.Context
import android.content.pm.PackageManager

/**
 * Reads an sdkX_* setting: a string resource of that name in the app's package first, then the
 * manifest's application meta-data. Returns "" when neither holds it.
 */
class ConfigReader(private val context: Context) {
    /**
     * Any failure, or a manifest without meta-data, leaves this null, and lookups then rely on
     * resources alone.
     */
    private val metaData = runCatching {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
    }.getOrNull()

    fun getString(key: String): String {
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        if (id != 0) {
            return context.getString(id)
        }
        // Non-string meta-data, such as an integer, comes back through toString().
        return metaData?.get(key)?.toString() ?: ""
    }
}
