// Stand-in for the HyprMX SDK (renamed DraraTix in this code): the fullscreen ad presenter's events.
package fullscreenevents

import events.EventResult

sealed interface FullscreenEvent : EventResult {
    data class WebViewLoadStarted(override val id: String, val url: String) : FullscreenEvent
    data class WebViewLoadFinished(override val id: String, val url: String) : FullscreenEvent
    data class WebViewError(override val id: String, val message: String, val code: Int, val url: String) : FullscreenEvent
    data class CatalogFrameReload(override val id: String, val url: String, val params: String, val query: String) : FullscreenEvent
    data class SetRecoveryParams(override val id: String, val params: String) : FullscreenEvent
    data class SetClosable(override val id: String, val isClosable: Boolean, val disableDialog: Boolean) : FullscreenEvent
}
