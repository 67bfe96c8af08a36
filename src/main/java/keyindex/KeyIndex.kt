/*
 * Assigns indexes to keys in first-seen order and turns an index into a bit.
 */
package keyindex

/**
 * Gives each status key one bit of a Long mask. Past 64 keys the bits are shared, which only makes
 * a watcher re-evaluate more often.
 */
object KeyIndex {
    private val indexes = HashMap<String, Int>()

    /**
     * The first key gets 1L shl 0 and the second 1L shl 1; the 65th key's index, 64, wraps back to
     * 1L shl 0.
     */
    @Synchronized
    fun bitOf(key: String): Long = 1L shl (indexes.getOrPut(key) { indexes.size } % 64)

    fun hasBit(mask: Long, bit: Long): Boolean = mask and bit != 0L

    fun maskOf(keys: Collection<String>): Long = keys.fold(0L) { mask, key -> mask or bitOf(key) }
}
