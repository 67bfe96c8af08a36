/*
 * Looks up string resources by name at runtime, taking the package from a known string resource
 * ID.
 */
package com.draletro.paper.ads

import android.annotation.SuppressLint
import android.content.Context

class ResourceStringLoader(context: Context) {
    private val resources = context.resources
    @SuppressLint("DiscouragedApi")
    private val packageName = resources.getResourcePackageName(R.string.dummy_string)

    @SuppressLint("DiscouragedApi")
    fun getStringByName(name: String): String {
        val id = resources.getIdentifier(name, "string", packageName)
        // An unknown name yields ID 0, which is returned as an empty string.
        return if (id == 0) "" else resources.getString(id)
    }
}
