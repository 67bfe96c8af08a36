/*
 * Reads values from the app-supplied EwConfigSDK.onlineParams and wraps each hit as a REMOTE
 * entry. It returns null when onlineParams is unset or getOnlineParam gives null.
 */
package com.draletro.paper.config.platform

import com.draletro.paper.config.EwConfigSDK
import com.draletro.paper.remote_config.EwAnalyticsSDK.ValueSource
import configvalue.ConfigEntry
import configvalue.ValueEntry

class CustomPlatform : CachedPlatform() {
    override fun fetchRemote(key: String): ConfigEntry? {
        return EwConfigSDK.onlineParams?.getOnlineParam(key)?.let { ValueEntry(ValueSource.REMOTE, it) }
    }
}
