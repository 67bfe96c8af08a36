/*
 * A fun interface, so a Kotlin lambda can be passed for it.
 */
package callback

/**
 * Told when the user acknowledges the health tips.
 */
fun interface ConfirmListener {
    fun onConfirm()
}
