// Stand-in for the HyprMX SDK (renamed DraraTix in this code): receives the page events of a web view client.
package draratix.web

import android.webkit.WebResourceResponse

interface WebClientListener {
    fun onPageStarted(url: String)
    fun onPageFinished(url: String)
    fun onHistoryChanged(
        canGoBack: Boolean,
        canGoForward: Boolean,
        currentIndex: Int,
        currentUrl: String?,
        currentHost: String?,
        currentTitle: String?,
        history: List<String>
    )
    fun onReceivedError(description: String, errorCode: String, url: String)
    fun onRenderProcessGone()
    fun shouldInterceptRequest(url: String, scheme: String?, isMainFrame: Boolean): WebResourceResponse?
    fun shouldOverrideUrlLoading(url: String, isMainFrame: Boolean): Boolean
}
