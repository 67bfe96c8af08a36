// Stand-in for the HyprMX SDK (renamed DraraTix in this code): pixel to dp conversion.
package util

import android.content.Context

object DisplayUtils {
    @JvmStatic
    fun pxToDp(px: Int, context: Context): Int =
        Math.round(px / context.resources.displayMetrics.density)
}
