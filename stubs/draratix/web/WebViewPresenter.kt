// Stand-in for the HyprMX SDK (renamed DraraTix in this code): the presenter behind a DraraTixWebView.
package draratix.web

import android.webkit.DownloadListener

interface WebViewPresenter : WebClientListener, ChromeClientListener, DownloadListener {
    fun identifier(): String
    fun updateBaseAdIdentifier(baseAdIdentifier: String)
    fun onLifecycleEvent(event: String)
    fun onSizeChanged(width: Int, height: Int)
    fun onDestroy()
}
