package draratix.web

import android.content.Context
import androidx.webkit.WebViewCompat

/**
 * Checks if a WebView is available as far as the SDK is concerned
 */
class WebViewAvailabilityChecker : WebViewSupportCheck {

    /**
     * Returns true if a WebView package is available
     */
    override fun isWebViewAvailable(context: Context) =
        WebViewCompat.getCurrentWebViewPackage(context) != null
}
