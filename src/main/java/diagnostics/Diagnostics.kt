/*
 * The logger is built once, on first use of Diagnostics, so the property is read once per process;
 * the parts are joined with single spaces.
 */
package diagnostics

import android.util.Log
import com.draletro.paper.config.util.SystemPropertyReader

object Diagnostics {
    val logger = Logger(SystemPropertyReader.getBoolean("debug.eyewind.log"))

    /**
     * Logs config lookups when the debug.eyewind.log system property is true.
     */
    class Logger(val isEnabled: Boolean) {
        fun log(vararg parts: String) {
            if (isEnabled) Log.d("EwAnalyticsLog-Config", parts.joinToString(" "))
        }
    }
}
