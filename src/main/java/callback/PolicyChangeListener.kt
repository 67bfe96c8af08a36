/*
 * A single-method interface, so a Kotlin lambda can serve as the listener.
 */
package callback

/**
 * Told when the play-time window opens (true) or closes (false).
 */
fun interface PolicyChangeListener {
    fun onChanged(state: Boolean)
}
