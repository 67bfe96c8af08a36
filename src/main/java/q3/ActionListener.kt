/*
 * A single-method callback, so a Kotlin lambda can serve as the listener.
 */
package q3

/**
 * Told of each trigger action, such as "paramChange" with paramKey, paramValue and paramOldValue.
 */
fun interface ActionListener {
    fun onAction(actionId: String, params: Map<String, Any>)
}
