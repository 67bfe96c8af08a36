package draratix.web

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Message
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

class DraraTixWebChromeClient(private val client: ChromeClientListener) : WebChromeClient() {

    /**
     * Callback method to supply a default poster to be displayed when a HTML video element's
     * source has not yet been set, or while data is being downloaded.
     */
    override fun getDefaultVideoPoster(): Bitmap =
        super.getDefaultVideoPoster() ?: Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)

    /**
     * Callback method to notify the host application that a page wants to create a WebView for the
     * purpose of displaying in another window immediately.
     */
    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        // Not attached to any layout here. It only exists to catch the new window's first
        // navigation.
        val secondaryWebView = WebView(view.context)

        // URLs requested by the new window are handed to the client instead of being loaded
        secondaryWebView.webViewClient = object : WebViewClient() {
            // Always true, so the new window never loads a page itself; the URL goes only to the
            // client.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                client.onNewWindowUrl(url).let {
                    true
                }
        }

        // For onCreateWindow, obj holds a WebViewTransport. The new WebView must be set on it
        // before the message is sent.
        val transportMsg = resultMsg.obj as WebView.WebViewTransport
        transportMsg.webView = secondaryWebView
        resultMsg.sendToTarget()
        // True means a window was created and the transport message has been sent.
        return true
    }

    /**
     * Tell the client to display a javascript alert dialog.
     */
    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult) : Boolean =
        client.onJsDialog(true, url, message, result)

    /**
     * Tell the client to display a confirm dialog to the user.
     */
    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult) : Boolean =
        client.onJsDialog(false, url, message, result)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onPermissionRequest(request: PermissionRequest) {
        client.onPermissionRequest(request)
    }

    /**
     * Tell the client to show a file chooser.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean = client.onShowFileChooser(webView, filePathCallback, fileChooserParams)
}
