/*
 * Activity base class whose getResources returns a single ResourcesX wrapping this activity, built
 * lazily on first call.
 */
package com.draletro.paper.sdkx

import android.app.Activity
import android.content.res.Resources

@InternalApi
open class ActivityX : Activity() {
    private val resourcesX by lazy { ResourcesX(this) }
    override fun getResources(): Resources = resourcesX
}
