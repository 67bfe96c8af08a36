/*
 * Application base class whose getResources returns one ResourcesX wrapping the application, built
 * lazily on first call.
 */
package com.draletro.paper.sdkx

import android.app.Application
import android.content.res.Resources

@InternalApi
open class AppX : Application() {
    private val resourcesX by lazy { ResourcesX(this) }
    override fun getResources(): Resources = resourcesX
}
