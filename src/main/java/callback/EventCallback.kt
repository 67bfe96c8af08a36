/*
 * A fun interface, so any lambda taking an event and its params fits it.
 */
package callback

/**
 * An extra channel that receives each event EwEventSDK sends, with its merged parameters.
 */
fun interface EventCallback {
    fun onEvent(event: String, params: Map<String, Any>)
}
