/*
 * A ConfigEntry with nothing added, built straight from a source and its text.
 */
package configvalue

import com.draletro.paper.remote_config.EwAnalyticsSDK.ValueSource

class ValueEntry(source: ValueSource, value: String) : ConfigEntry(source, value)
