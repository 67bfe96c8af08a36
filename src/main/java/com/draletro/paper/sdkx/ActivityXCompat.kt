/*
 * AppCompatActivity counterpart of ActivityX: getResources returns one ResourcesX wrapping this
 * activity, built lazily on first call.
 */
package com.draletro.paper.sdkx

import android.content.res.Resources
import androidx.appcompat.app.AppCompatActivity

@InternalApi
open class ActivityXCompat : AppCompatActivity() {
    private val resourcesX by lazy { ResourcesX(this) }
    override fun getResources(): Resources = resourcesX
}
