/*
 * A fun interface, so a Kotlin lambda can serve as the listener.
 */
package listener

import configvalue.ConfigValue

/**
 * Told of each config value as it is resolved.
 */
fun interface ValueListener {
    fun onValueChanged(key: String, value: ConfigValue)
}
