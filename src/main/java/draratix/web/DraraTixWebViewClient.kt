package draratix.web

import android.graphics.Bitmap
import android.os.Build
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import com.draratix.android.sdk.utility.DraraTixLog
import java.net.MalformedURLException
import java.net.URL

/**
 * Forwards WebView callbacks to the listener and reports a navigation snapshot after every page
 * start and finish.
 */
class DraraTixWebViewClient(private val client: WebClientListener) : WebViewClient() {

    fun reportNavigationState(view: WebView) {
        val backForwardList = view.copyBackForwardList()
        val entries = mutableListOf<String>()
        // Entries keep history order, oldest first, and currentIndex points into this list.
        for (i in 0 until backForwardList.size) {
            entries.add(backForwardList.getItemAtIndex(i).url)
        }

        val baseDomain = try {
            URL(view.url).host
        } catch (e: MalformedURLException) {
            view.url
        }

        client.onHistoryChanged(
            view.canGoBack(),
            view.canGoForward(),
            backForwardList.currentIndex,
            backForwardList.currentItem?.url,
            baseDomain,
            view.title,
            entries
        )
    }

    /**
     * Notify the host application that the current page has finished loading.
     */
    override fun onPageFinished(view: WebView, url: String) {
        client.onPageFinished(url)
        reportNavigationState(view)
    }

    /**
     * Notify the host application that a page has started loading. This method is called once for
     * each main frame load so a page with iframes or framesets will call onPageStarted one
     * time for the main frame. This also means that onPageStarted will not be called when the
     * contents of an embedded frame changes, i.e. clicking a link whose target is an iframe.
     */
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        client.onPageStarted(url)
        reportNavigationState(view)
    }

    /**
     * Report web resource loading error to the host application. These errors usually indicate
     * inability to connect to the server.
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        client.onReceivedError(description, errorCode.toString(), failingUrl)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Reports the page's URL rather than the failing request's, for subresource errors too.
        client.onReceivedError(error.description.toString(),
            error.errorCode.toString(), view.url.toString()
        )
    }

    /**
     * Notify the host application that the given webview's render process has exited.
     */
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        DraraTixLog.d("onRenderProcessGone for ${view?.hashCode()}")
        client.onRenderProcessGone()
        // Returning true tells the platform the loss is handled so the app process is not killed.
        // This WebView cannot be used again afterwards.
        return true
    }

    /**
     * Notify the host application of a resource request and allow the application
     * to return the data.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val url= request.url.toString()

        // Null lets the WebView load the resource itself.
        return client.shouldInterceptRequest(url, request.url.scheme, request.isForMainFrame)
    }

    /**
     * Give the host application a chance to take control when a URL is about to be loaded in the
     * current WebView.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        client.shouldOverrideUrlLoading(request.url.toString(), request.isForMainFrame)
}
