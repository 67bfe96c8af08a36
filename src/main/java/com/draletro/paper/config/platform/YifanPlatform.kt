/*
 * Reads Yifan online params through SDKAgent. A null result makes DefaultDataManager fall back;
 * hits are wrapped as REMOTE entries.
 */
package com.draletro.paper.config.platform

import com.draletro.paper.remote_config.EwAnalyticsSDK.ValueSource
import com.yifants.sdk.SDKAgent
import configvalue.ConfigEntry
import configvalue.ValueEntry

class YifanPlatform : CachedPlatform() {
    override fun fetchRemote(key: String): ConfigEntry? {
        return SDKAgent.getOnlineParam(key)?.let { ValueEntry(ValueSource.REMOTE, it) }
    }
}
