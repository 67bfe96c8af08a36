package observer

import java.util.concurrent.CopyOnWriteArraySet

/**
 * A set of listeners that may be added and removed while they are being told: each call to
 * notifyListeners runs the block on the listeners present when it starts.
 */
open class ListenerSet<T> {
    private val listeners = CopyOnWriteArraySet<T>()

    fun addListener(listener: T) {
        listeners.add(listener)
    }

    fun remove(listener: T) {
        listeners.remove(listener)
    }

    fun notifyListeners(block: T.() -> Unit) {
        for (listener in listeners) {
            listener.block()
        }
    }
}
