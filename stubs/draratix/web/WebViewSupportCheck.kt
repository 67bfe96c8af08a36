// Stand-in for the HyprMX SDK (renamed DraraTix in this code): whether web views can be shown.
package draratix.web

import android.content.Context

interface WebViewSupportCheck {
    fun isWebViewAvailable(context: Context): Boolean
}
