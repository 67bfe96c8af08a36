/*
 * Builds a Resources that shares the unwrapped context's assets, display metrics and
 * configuration.
 */
package com.draletro.paper.sdkx

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources

/**
 * Resources over the base context's assets, display and configuration. It is built from the
 * base context because AppX and ActivityX return it from their own getResources.
 */
@Suppress("DEPRECATION")
class ResourcesX(context: Context, base: Resources = baseResources(context)) :
    Resources(base.assets, base.displayMetrics, base.configuration)

/**
 * Unwraps only one ContextWrapper level; a context that is not a wrapper is used as it is.
 */
private fun baseResources(context: Context): Resources =
    ((context as? ContextWrapper)?.baseContext ?: context).resources
