/*
 * Forwards info-level messages, with their tag, to the library's shared logger.
 */
package com.draletro.paper.ad.core;

import com.draletro.paper.lib.log.EyewindLog;

/**
 * 日志库
 */
public class LogUtils {

    public static void logInfo(String TAG, String message) {
        EyewindLog.logLibInfo(TAG, message);
    }

}
