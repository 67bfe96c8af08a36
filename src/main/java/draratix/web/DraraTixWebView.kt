/*
 * Wraps a WebView in a full-size FrameLayout, forwards WebViewContract calls to it and routes its
 * events to a presenter from the SDK's core component. bindPresenter must run first: it creates
 * the presenter and installs it as web client, chrome client, download listener and JavaScript
 * bridge. Calls that depend on the presenter do nothing while it is null. Pages load through
 * loadUrl, loadData or postUrl, and onPageFinished marks the page ready and fires a one-time
 * callback. destroy releases the presenter, detaches the clients and destroys the WebView, so the
 * instance should not be used afterwards.
 */
package draratix.web

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import com.draratix.android.R
import com.draratix.android.sdk.utility.DraraTixLog
import core.HyprMXSdkHolder
import js.MraidJsInterface
import js.OfferViewerJsInterface
import kotlinx.coroutines.CoroutineScope
import presenter.PresenterFactory
import util.DisplayUtils

@SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
class DraraTixWebView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    placementName: String? = null,
    val webView: WebView = WebViewFactory.create(
        context
    )
) : FrameLayout(context, attrs, defStyleAttr), WebViewContract {

    var containingActivity: Activity? = null

    /**
     * Both values are read from the WebView on each access rather than cached.
     */
    override val currentUrl: String? get() = webView.url
    override val progress: Int get() = webView.progress

    private var presenter: WebViewPresenter? = null
    private var onPageReadyAction: (() -> Unit)? = null
    /**
     * Set by onPageFinished and never cleared, so it stays true across later loads.
     */
    var pageReady = false
        private set

    /**
     * Returns null while the SDK holder has no core component, which leaves bindPresenter without
     * a new presenter.
     */
    private fun getPresenterFactory(): PresenterFactory? =
        HyprMXSdkHolder.instance.coreComponent?.let {
            it.b.H()
        }

    private val scope: CoroutineScope?
        get() = HyprMXSdkHolder.instance.coreComponent?.let {
            it.b.P()
        }

    init {
        addWebView(webView)
    }

    /**
     * The presenter is released first. The chrome client is then cleared and the web client
     * swapped for a plain WebViewClient, so later navigation events are not routed to
     * presenter-backed handlers. Finally the page is blanked before the WebView is destroyed.
     */
    fun destroy() {
        presenter?.onDestroy()
        presenter = null
        containingActivity = null
        removeJsInterfaces()
        webView.webChromeClient = null
        webView.webViewClient = WebViewClient()
        webView.loadUrl("about:blank")
        webView.destroy()
    }

    /**
     * Removes both bridge names only when a presenter is bound, mirroring addJsInterfaces.
     */
    override fun removeJsInterfaces() {
        DraraTixLog.d("Removing JS Interfaces")
        presenter?.also {
            webView.removeJavascriptInterface("AndroidOfferViewerJavascriptInterface")
            webView.removeJavascriptInterface("mraidJSInterface")
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun evaluateScript(script: String) {
        webView.evaluateJavascript(script, null)
    }

    /**
     * Bridges are attached before every navigation, and a null or blank userAgent keeps the
     * current user agent string.
     */
    override fun loadUrl(url: String, userAgent: String?) {
        addJsInterfaces()
        DraraTixLog.d("loadUrl($url) with userAgent = $userAgent")

        if (!userAgent.isNullOrBlank()) {
            webView.settings.userAgentString = userAgent
        }

        webView.loadUrl(url)
    }

    override fun loadData(url: String, data: String, mimeType: String, encoding: String) {
        DraraTixLog.d("loadData $data")
        webView.loadDataWithBaseURL(url, data, mimeType, encoding, null)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun showJsDialog(showCancel: Boolean, message: String, jsResult: JsResult) {
        containingActivity?.let {
            val dialog = AlertDialog.Builder(it)
                .setMessage(message)
                .setPositiveButton(R.string.draratix_ok) { dialog, _ ->
                    dialog.dismiss()
                    jsResult.confirm()
                }

            if (showCancel) {
                dialog.setNegativeButton(R.string.draratix_cancel) { dialog, _ ->
                    dialog.dismiss()
                    jsResult.cancel()
                }
                    .setCancelable(true)
                    .setOnCancelListener { jsResult.cancel() }
            } else {
                dialog.setOnCancelListener { jsResult.confirm() }
            }
            dialog.create()
                .also { alert ->
                    alert.setCanceledOnTouchOutside(true)
                }
                .show()
        }
    }

    override fun onPause() {
        webView.onPause()
    }

    /**
     * reserved4 is ignored. backgroundColor is hex without the leading hash, so "FF0000" is parsed
     * as "#FF0000", and Color.parseColor throws IllegalArgumentException on an unparseable value.
     */
    override fun configure(
        touchBlocked: Boolean,
        overScroll: Boolean,
        supportZoom: Boolean,
        @Suppress("UNUSED_PARAMETER") reserved4: Boolean,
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
    ) {
        setTouchBlocked(touchBlocked)

        webView.setBackgroundColor(Color.parseColor("#$backgroundColor"))
        webView.overScrollMode = if (overScroll) {
            View.OVER_SCROLL_ALWAYS
        } else View.OVER_SCROLL_NEVER

        if (userAgent != null && userAgent.isNotEmpty()) {
            webView.settings.userAgentString = userAgent
        }

        webView.settings.javaScriptEnabled = javaScriptEnabled
        webView.settings.domStorageEnabled = domStorageEnabled

        webView.settings.loadWithOverviewMode = loadWithOverviewMode
        webView.settings.useWideViewPort = useWideViewPort

        webView.settings.setSupportZoom(supportZoom)
        webView.settings.displayZoomControls = displayZoomControls
        webView.settings.builtInZoomControls = builtInZoomControls
        webView.settings.setSupportMultipleWindows(supportMultipleWindows)

        webView.settings.mediaPlaybackRequiresUserGesture = mediaPlaybackRequiresUserGesture
    }

    /**
     * Removes the WebView from this layout without destroying it, so addWebView can attach it
     * again.
     */
    override fun clearWebView() {
        DraraTixLog.d("Removing webview {${webView.hashCode()}")
        removeAllViews()
    }

    override fun goBack() {
        webView.goBack()
    }

    override fun goForward() {
        webView.goForward()
    }

    /**
     * Fills this layout with the given WebView and is called from init with the constructor's
     * webView.
     */
    fun addWebView(webView: WebView) {
        webView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        addView(webView)
    }

    @SuppressLint("AddJavascriptInterface")
    override fun addJsInterfaces() {
        DraraTixLog.d("Attaching JS Interfaces")
        presenter?.also {
            webView.addJavascriptInterface(
                OfferViewerJsInterface(it),
                "AndroidOfferViewerJavascriptInterface"
            )
            webView.addJavascriptInterface(MraidJsInterface(it), "mraidJSInterface")
        }
    }

    /**
     * Creates the presenter through the core component's factory and wires it as WebViewClient,
     * WebChromeClient and DownloadListener. If no factory is available, presenter keeps its
     * previous value and the trailing addJsInterfaces uses that.
     */
    fun bindPresenter(placementName: String, parentViewModelIdentifier: String, userAgent: String?) {

        if (!userAgent.isNullOrBlank()) {
            webView.settings.userAgentString = userAgent
        }

        getPresenterFactory()?.let { presenterFactory ->
            presenter = presenterFactory.createPresenter(this, placementName, parentViewModelIdentifier)
                .also { presenter ->
                    DraraTixLog.d("Updating webview with chrome, client, download, js listeners")
                    webView.webViewClient = DraraTixWebViewClient(presenter)
                    webView.webChromeClient = DraraTixWebChromeClient(presenter)
                    webView.setDownloadListener(presenter)
                }
        }

        addJsInterfaces()
    }

    /**
     * onPageReady is stored after posting. It runs once from onPageFinished and is then cleared,
     * and a null argument drops any pending callback.
     */
    fun postUrl(url: String, postData: ByteArray, onPageReady: (() -> Unit)?) {
        webView.postUrl(url, postData)
        onPageReadyAction = onPageReady
    }

    override fun onResume() {
        webView.onResume()
    }

    override fun onPageFinished() {
        pageReady = true
        onPageReadyAction?.invoke()
        onPageReadyAction = null
    }

    fun setBaseAdIdentifier(baseAdIdentifier: String) {
        presenter?.updateBaseAdIdentifier(baseAdIdentifier)
    }

    /**
     * Sets whether or not the webView lets move events through.
     *
     * @param disableTouch - if false, move events are consumed and the scroll bars are hidden.
     */
    fun setTouchBlocked(disableTouch: Boolean) {
        if (disableTouch) {
            webView.setOnTouchListener(null)
        } else {
            webView.setOnTouchListener { _, event -> event.action == MotionEvent.ACTION_MOVE }
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
        }
    }

    /**
     * The presenter hears of attachment before super runs, but of detachment only after
     * super.onDetachedFromWindow returns.
     */
    override fun onAttachedToWindow() {
        DraraTixLog.d("onAttachedToWindow ${presenter?.identifier()}")
        presenter?.onLifecycleEvent("onAttachedToWindow")
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        DraraTixLog.d("onDetachedFromWindow ${presenter?.identifier()}")
        super.onDetachedFromWindow()
        presenter?.onLifecycleEvent("onDetachedFromWindow")
    }

    /**
     * Reports the new size to the presenter in dp, converted from the pixel values using this
     * view's context.
     */
    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        presenter?.onSizeChanged(
            DisplayUtils.pxToDp(w, context),
            DisplayUtils.pxToDp(h, context)
        )
    }
}
