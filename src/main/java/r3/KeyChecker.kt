/*
 * Rejects a blank status key, such as "  ", with an IllegalArgumentException.
 */
package r3

object KeyChecker {
    /**
     * A status key must not be blank.
     */
    @JvmStatic
    fun checkKey(key: String) {
        require(key.isNotBlank()) { "status key is blank" }
    }
}
