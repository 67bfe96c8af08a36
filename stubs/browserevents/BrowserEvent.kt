// Stand-in for the HyprMX SDK (renamed DraraTix in this code): the in-app browser presenter's events.
package browserevents

import events.EventResult

sealed interface BrowserEvent : EventResult {
    data class CloseBrowser(override val id: String) : BrowserEvent
    data class NavigationViewChange(
        override val id: String, val enableBack: Boolean, val enableForward: Boolean, val title: String
    ) : BrowserEvent
    data class OpenShareSheet(override val id: String, val data: String) : BrowserEvent
    data class PresentBrowserView(override val id: String) : BrowserEvent
    data class PresentationStateChange(
        override val id: String, val from: String, val to: String, val url: String
    ) : BrowserEvent
}
