/*
 * Holds a rule's filter and its status-key mask; the default -1 sets every bit, so any status key
 * change matches the watcher until setIds stores the real mask.
 */
package configrule

import org.json.JSONObject

/**
 * A rule's filter and the bit mask of the status keys its last evaluation read (all bits until it
 * has been evaluated on a status change).
 */
class Watcher(private val filter: JSONObject, private var ids: Long = -1L) {
    fun filter(): JSONObject = filter

    fun ids(): Long = ids

    fun setIds(ids: Long) {
        this.ids = ids
    }
}
