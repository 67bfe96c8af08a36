// Stand-in for the HyprMX SDK (renamed DraraTix in this code): makes the WebView of a DraraTixWebView.
package draratix.web

import android.content.Context
import android.webkit.WebView

object WebViewFactory {
    fun create(context: Context): WebView = WebView(context)
}
