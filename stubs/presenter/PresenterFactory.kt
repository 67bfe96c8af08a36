// Stand-in for the HyprMX SDK (renamed DraraTix in this code): makes the presenter of a web view. The presenter
// routes the web view's page and script events back to the view: a finished page marks it ready, a script
// dialog is shown by the view, a new window's url loads in the view, a gone render process detaches the WebView;
// it keeps the navigation state and last error that the clients report.
package presenter

import android.net.Uri
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.draratix.android.sdk.utility.DraraTixLog
import draratix.web.WebViewContract
import draratix.web.WebViewPresenter

open class PresenterFactory {
    open fun createPresenter(
        view: WebViewContract,
        placementName: String,
        parentViewModelIdentifier: String
    ): WebViewPresenter = Presenter(view, placementName, parentViewModelIdentifier)

    class Presenter(
        private var view: WebViewContract?,
        private val placementName: String,
        private val parentViewModelIdentifier: String
    ) : WebViewPresenter {
        var baseAdIdentifier: String? = null
            private set
        var history: List<String> = emptyList()
            private set
        var canGoBack = false
            private set
        var lastError: String? = null
            private set

        override fun identifier() = "$parentViewModelIdentifier/$placementName"

        override fun updateBaseAdIdentifier(baseAdIdentifier: String) {
            this.baseAdIdentifier = baseAdIdentifier
        }

        override fun onLifecycleEvent(event: String) = DraraTixLog.d("${identifier()}: $event")

        override fun onSizeChanged(width: Int, height: Int) = DraraTixLog.d("${identifier()}: size $width x $height dp")

        override fun onDestroy() {
            view = null
        }

        override fun onPageStarted(url: String) = DraraTixLog.d("${identifier()}: page started $url")

        override fun onPageFinished(url: String) {
            view?.onPageFinished()
        }

        override fun onHistoryChanged(
            canGoBack: Boolean, canGoForward: Boolean, currentIndex: Int, currentUrl: String?,
            currentHost: String?, currentTitle: String?, history: List<String>
        ) {
            this.canGoBack = canGoBack
            this.history = history
        }

        override fun onReceivedError(description: String, errorCode: String, url: String) {
            lastError = "$errorCode $description $url"
        }

        override fun onRenderProcessGone() {
            view?.clearWebView()
        }

        override fun shouldInterceptRequest(url: String, scheme: String?, isMainFrame: Boolean): WebResourceResponse? = null

        override fun shouldOverrideUrlLoading(url: String, isMainFrame: Boolean) = false

        override fun onNewWindowUrl(url: String) {
            view?.loadUrl(url, null)
        }

        override fun onJsDialog(isAlert: Boolean, url: String, message: String, result: JsResult): Boolean {
            val target = view ?: return false
            target.showJsDialog(!isAlert, message, result)
            return true
        }

        override fun onPermissionRequest(request: PermissionRequest) = request.deny()

        override fun onShowFileChooser(
            webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: WebChromeClient.FileChooserParams
        ) = false

        override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) =
            DraraTixLog.d("${identifier()}: download $url")
    }
}
