/*
 * Shared behaviour for cached backends: when a REMOTE value arrives for a key whose cache entry
 * names a different targetKey, it looks up that target's value (debug override first) and reports
 * it as a user property.
 */
package com.draletro.paper.config.platform

import cache.CacheEntry
import com.draletro.paper.config.core.DataManager
import com.draletro.paper.remote_config.EwAnalyticsSDK.ValueSource
import configvalue.ConfigValue

abstract class CachedPlatform : BasePlatform() {
    private val cache = HashMap<String, CacheEntry>()

    override fun onValueChanged(key: String, value: ConfigValue, isSynced: Boolean) {
        if (value.source != ValueSource.REMOTE) return
        val entry = cache[key] ?: return
        val targetKey: String = entry.targetKey ?: return
        // A target equal to the key itself is not reported.
        if (targetKey == key) return

        (DataManager.getDebugValue(targetKey) ?: fetchRemote(targetKey))?.value
            ?.takeIf { !it.isNullOrEmpty() && (isSynced || !entry.isForced) }
            ?.let { reportProperty(targetKey, it) }
    }
}
