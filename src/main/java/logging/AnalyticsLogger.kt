/*
 * Joins the action and each part with spaces, and a null part prints as "null".
 */
package logging

import com.draletro.paper.lib.log.EyewindLog

/**
 * Writes one line per analytics call to the SDK's event log.
 */
object AnalyticsLogger {
    fun log(action: String, vararg parts: Any?) {
        EyewindLog.logLibInfo("Analytics", action + " " + parts.joinToString(" "))
    }
}
