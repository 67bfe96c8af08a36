package com.draletro.paper.policy.util

import java.util.concurrent.CopyOnWriteArraySet

/**
 * A lightweight listener registry that stores listener callbacks.
 *
 * @param CALL the listener type
 */
open class ListenerRegistry<CALL> {

  /**
   * Duplicates are ignored, and iteration uses a snapshot, so listeners may be added during
   * notification.
   */
  private val listeners = CopyOnWriteArraySet<CALL>()

  /**
   * Register a [listener] callback.
   */
  open fun addListener(listener: CALL) {
    listeners.add(listener)
  }

  fun remove(listener: CALL) {
    listeners.remove(listener)
  }

  /**
   * Notify all registered listeners using the provided [call].
   * [onMainThread] is not used; listeners are invoked on the calling thread.
   */
  fun notifyListeners(onMainThread: Boolean = true, call: CALL.() -> Unit) {
    if (listeners.isEmpty()) return
    for (listener in listeners) {
      call.invoke(listener)
    }
  }
}
