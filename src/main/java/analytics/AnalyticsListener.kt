/*
 * Two callbacks: one for each event with its parameters, and one for each user property that is
 * set.
 */
package analytics

/**
 * Told of every event and user property that EwEventSDK sends out.
 */
interface AnalyticsListener {
    fun onLogEvent(event: String, params: Map<String, Any>)

    fun onSetUserProperty(name: String, value: String)
}
