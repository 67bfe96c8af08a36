/*
 * Listener notified, with no arguments, when an action starts and when it finishes.
 */
package callback

interface ActionCallback {
    fun onStart()
    fun onFinish()
}
