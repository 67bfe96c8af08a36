/*
 * Fetches from Umeng's UMRemoteConfig instance. A null instance or a null value gives null,
 * letting DefaultDataManager fall back; hits are wrapped as REMOTE entries.
 */
package com.draletro.paper.config.platform

import com.draletro.paper.remote_config.EwAnalyticsSDK.ValueSource
import com.umeng.cconfig.UMRemoteConfig
import configvalue.ConfigEntry
import configvalue.ValueEntry

class UmengPlatform : CachedPlatform() {
    override fun fetchRemote(key: String): ConfigEntry? {
        return UMRemoteConfig.getInstance()?.getConfigValue(key)?.let { ValueEntry(ValueSource.REMOTE, it) }
    }
}
