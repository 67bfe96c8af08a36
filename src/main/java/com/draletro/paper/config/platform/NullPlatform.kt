/*
 * Used when no SDK is available or the code is unknown. Every fetch returns null, so lookups
 * resolve to a debug override or the default.
 */
package com.draletro.paper.config.platform

import configvalue.ConfigEntry
import configvalue.ConfigValue

class NullPlatform : BasePlatform() {
    override fun onValueChanged(key: String, value: ConfigValue, fromCurrentTunnel: Boolean) {}

    override fun fetchRemote(key: String): ConfigEntry? = null
}
