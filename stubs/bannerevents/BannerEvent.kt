// Stand-in for the HyprMX SDK (renamed DraraTix in this code): the banner presenter's events.
package bannerevents

import events.EventResult

sealed interface BannerEvent : EventResult {
    data class LoadAdSuccess(override val id: String) : BannerEvent
    data class LoadAdFailure(override val id: String, val error: String) : BannerEvent
    data class AdClicked(override val id: String) : BannerEvent
    data class AdClosed(override val id: String) : BannerEvent
}
