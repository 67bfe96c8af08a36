/*
 * Resolves a key in priority order: the debug override, then a non-blank platform value, then a
 * STATIC entry holding the default. It logs the result when diagnostics are on. It then passes the
 * same entry object to the analytics listener, the two app listeners and finally the platform,
 * rewriting its source between calls, and returns that object.
 */
package com.draletro.paper.config.core

import com.draletro.paper.config.EwConfigSDK
import com.draletro.paper.remote_config.EwAnalyticsSDK
import com.draletro.paper.remote_config.EwAnalyticsSDK.ValueSource
import configvalue.ConfigValue
import configvalue.ValueEntry
import diagnostics.Diagnostics

class DefaultDataManager(code: Int) : DataManager(code) {
    override fun fetchValue(key: String, default: String): ConfigValue {
        // Example: if the platform returns an entry whose value is "", that entry is dropped and a
        // STATIC entry with the default is used instead.
        val entry = DataManager.getDebugValue(key)
            ?: platform.fetchRemote(key)?.let { if (it.value.isNullOrBlank()) null else it }
            ?: ValueEntry(ValueSource.STATIC, default)
        val logger = Diagnostics.logger
        if (logger.isEnabled) {
            // The log shows the source as resolved, before the rewrites below.
            val sourceText = when (entry.source) {
                ValueSource.STATIC -> "source:static"
                ValueSource.LOCAL -> "source:local"
                ValueSource.REMOTE -> "source:remote"
            }
            logger.log("getValue", "[$key:${entry.value}]", sourceText)
        }
        // The analytics listener sees the value as remote, the app listeners as local
        entry.setResolving(true)
        entry.setSource(ValueSource.REMOTE)
        EwAnalyticsSDK.analytics?.onValueChanged(key, entry)
        entry.setSource(ValueSource.LOCAL)
        EwConfigSDK.valueListener?.onValueChanged(key, entry)
        EwConfigSDK.changeListener?.onValueChanged(key, entry)
        entry.setResolving(false)
        // The platform is notified last, with the flag argument always true.
        platform.onValueChanged(key, entry, true)
        return entry
    }
}
