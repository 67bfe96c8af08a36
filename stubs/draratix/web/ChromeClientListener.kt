// Stand-in for the HyprMX SDK (renamed DraraTix in this code): receives the script and window events of a
// chrome client.
package draratix.web

import android.net.Uri
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

interface ChromeClientListener {
    fun onNewWindowUrl(url: String)
    /** isAlert: an alert (one button); else a confirm. */
    fun onJsDialog(isAlert: Boolean, url: String, message: String, result: JsResult): Boolean
    fun onPermissionRequest(request: PermissionRequest)
    fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean
}
