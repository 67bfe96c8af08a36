// Stand-in for the HyprMX SDK (renamed DraraTix in this code): the bus between the SDK's scripts and its views: per placement, one flow of typed events per topic.
package events

import bannerevents.BannerEvent
import browserevents.BrowserEvent
import draratix.web.WebViewEvent
import fullscreenevents.FullscreenEvent
import kotlinx.coroutines.flow.Flow

interface EventBus {
    fun bannerEvents(placementName: String): Flow<BannerEvent>
    fun browserEvents(placementName: String): Flow<BrowserEvent>
    fun webViewEvents(placementName: String): Flow<WebViewEvent>
    fun fullscreenEvents(placementName: String): Flow<FullscreenEvent>

    /** Called by scripts: data is the JSON of one event of the topic. */
    fun postUpdate(topic: String, placementName: String, instanceId: String, data: String): Boolean
}
