/*
 * Display helpers that read the context's resources. The status bar height comes from reflecting
 * the internal status_bar_height dimension id and converting it to pixels, giving 0 on any
 * failure.
 */
package com.draletro.paper.policy.util

import android.content.Context
import android.content.res.Configuration

object DisplayUtils {

    fun getStatusBarHeight(context: Context): Int {
        return try {
            val c = Class.forName("com.android.internal.R\$dimen")
            val obj = c.newInstance()
            val field = c.getField("status_bar_height")
            val resourceId = field.get(obj).toString().toInt()
            context.resources.getDimensionPixelSize(resourceId)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    fun isLargeScreen(context: Context): Boolean {
        // Keeps the low four bits of screenLayout, so large and any larger size class both count.
        val screenSize = context.resources.configuration.screenLayout and 15
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun isPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }
}
