// Stand-in for the HyprMX SDK (renamed DraraTix in this code): one topic of the event bus. A posted message is
// mapped to its event; parse errors and unused events are logged and dropped, the others queue on the
// placement's channel until its flow is collected.
package com.draratix.android.sdk.bus

import com.draratix.android.sdk.utility.DraraTixLog
import events.EventResult
import jsengine.JsEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

internal class EventTopicFlow<T : EventResult>(
    val topic: String,
    private val mapper: (String, String) -> EventResult,
    @Suppress("UNUSED_PARAMETER") jsApi: JsEngine,
    @Suppress("UNUSED_PARAMETER") scope: CoroutineScope
) {
    private val channels = mutableMapOf<String, Channel<T>>()

    private fun channel(placementName: String): Channel<T> = synchronized(channels) {
        channels.getOrPut(placementName) { Channel(Channel.UNLIMITED) }
    }

    fun eventsFor(placementName: String): Flow<T> = channel(placementName).receiveAsFlow()

    fun post(placementName: String, instanceId: String, data: String) {
        when (val event = mapper(instanceId, data)) {
            is EventResult.ParseError -> DraraTixLog.d("$topic: could not parse event for $placementName: ${event.reason}")
            is EventResult.Unused -> DraraTixLog.d("$topic: unused event ${event.name} for $placementName")
            else -> {
                @Suppress("UNCHECKED_CAST")
                channel(placementName).trySend(event as T)
            }
        }
    }
}
