/*
 * Delegates lookups to an EyewindParse instance whose change listener forwards each key and value
 * to reportProperty. Its onValueChanged does nothing, so reporting comes only from the parser.
 */
package com.draletro.paper.config.platform

import com.draletro.paper.config.util.EyewindParse
import configvalue.ConfigEntry
import configvalue.ConfigValue

class EyewindPlatform : BasePlatform() {
    private val parser = EyewindParse().apply {
        setChangeListener { k: String, v: String -> reportProperty(k, v) }
    }

    override fun onValueChanged(key: String, value: ConfigValue, fromCurrentTunnel: Boolean) {
    }

    override fun fetchRemote(key: String): ConfigEntry? {
        return parser.resolve(key)
    }
}
