/*
 * Keeps a process-wide list of strings; the only operation shown here empties it.
 */
package activity

object ActivityCache {

    private val pendingKeys = mutableListOf<String>()

    @JvmStatic
    fun clear() {
        pendingKeys.clear()
    }

}
