/*
 * Logger with a fixed tag; debug output is enabled when isSystemProperty reports either of two
 * property names.
 */
package syrelix

import logger.AbstractLogger

object PolicyLogger : AbstractLogger() {
    var TAG = "EwAnalyticsLog-Policy"
        private set

    override fun getTag(): String {
        return TAG
    }

    //通过系统属性开启调试日志
    init {
        isDebug = isSystemProperty("debug.ewpolicy.log") || isSystemProperty("debug.eyewind.log")
    }
}
