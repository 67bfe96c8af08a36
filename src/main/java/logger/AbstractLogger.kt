/*
 * Subclasses supply only the tag. isDebug is a plain public switch that stays false until someone
 * sets it, and e passes a null throwable straight on to Log.e.
 */
package logger

import android.util.Log
import com.draletro.paper.config.util.SystemPropertyReader

/**
 * A log with its own tag; d and i print only while isDebug is on, e always.
 */
abstract class AbstractLogger {
    var isDebug = false

    abstract fun getTag(): String

    fun isSystemProperty(key: String): Boolean = SystemPropertyReader.getBoolean(key)

    fun d(msg: String) {
        if (isDebug) Log.d(getTag(), msg)
    }

    fun i(msg: String) {
        if (isDebug) Log.i(getTag(), msg)
    }

    fun e(msg: String, tr: Throwable? = null) {
        Log.e(getTag(), msg, tr)
    }
}
