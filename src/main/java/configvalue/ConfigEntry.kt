/*
 * Wraps a fixed value with a source and a resolving flag that both change in place, so every
 * holder of the entry sees the latest label.
 */
package configvalue

import com.draletro.paper.remote_config.EwAnalyticsSDK.ValueSource

/**
 * A resolved value whose source DefaultDataManager relabels for each listener it tells.
 */
open class ConfigEntry(source: ValueSource, override val value: String) : ConfigValue() {
    private var currentSource = source

    /** True while the listeners are being told of this value. */
    var isResolving = false
        private set

    /**
     * Reads the mutable field on each access, not the constructor argument.
     */
    override val source: ValueSource get() = currentSource

    fun setSource(source: ValueSource) {
        currentSource = source
    }

    fun setResolving(resolving: Boolean) {
        isResolving = resolving
    }
}
