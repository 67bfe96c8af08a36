/*
 * Keeps values in a plain HashMap, so they last only as long as the process.
 */
package com.draletro.paper.status.imp

class MemoryStatusPool : StatusPool() {
    private val values = HashMap<String, Any>()

    override fun getValue(key: String): Any? {
        return values[key]
    }

    override fun <T> putValue(key: String, value: T) {
        values[key] = value as Any
    }
}
