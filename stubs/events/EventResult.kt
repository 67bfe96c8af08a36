// Stand-in for the HyprMX SDK (renamed DraraTix in this code): what a bus message maps to: a typed event (BannerEvent, BrowserEvent, FullscreenEvent, WebViewEvent),
// an event this side does not use, or a parse error.
package events

interface EventResult {
    val id: String

    open class ParseError(override val id: String, val reason: String) : EventResult

    class Unused(override val id: String, val name: String) : EventResult
}
