// Stand-in for the HyprMX SDK (renamed DraraTix in this code): what a web view presenter can do with its view.
package draratix.web

import android.webkit.JsResult

interface WebViewContract {
    val currentUrl: String?
    val progress: Int
    fun addJsInterfaces()
    fun removeJsInterfaces()
    fun evaluateScript(script: String)
    fun loadUrl(url: String, userAgent: String?)
    fun loadData(url: String, data: String, mimeType: String, encoding: String)
    fun showJsDialog(showCancel: Boolean, message: String, jsResult: JsResult)
    fun onPause()
    fun onResume()
    fun onPageFinished()
    fun clearWebView()
    fun goBack()
    fun goForward()
    fun configure(
        touchBlocked: Boolean,
        overScroll: Boolean,
        supportZoom: Boolean,
        reserved4: Boolean,
        javaScriptEnabled: Boolean,
        domStorageEnabled: Boolean,
        loadWithOverviewMode: Boolean,
        useWideViewPort: Boolean,
        displayZoomControls: Boolean,
        builtInZoomControls: Boolean,
        supportMultipleWindows: Boolean,
        backgroundColor: String,
        userAgent: String?,
        mediaPlaybackRequiresUserGesture: Boolean
    )
}
