/*
 * Static logger whose info methods check a per-area flag before writing under the tag "EyewindLog"
 * plus an area suffix, while every error method writes without checking any flag. All area flags
 * start on and debug starts off, so by default only i() is silent.
 */
package com.draletro.paper.lib.log;

import android.os.Bundle;
import android.util.Log;

import java.util.Map;

/**
 * The SDK's log: one switch per area (ad, billing, config, event, lib, sdk) and a debug switch
 * for the plain i/e lines. Errors are always written.
 */
public class EyewindLog {
    private static final String TAG = "EyewindLog";
    /**
     * Gates only i(); e() and the area methods ignore it.
     */
    private static boolean debug = false;
    private static boolean adLog = true;
    private static boolean billingLog = true;
    private static boolean configLog = true;
    private static boolean eventLog = true;
    private static boolean libLog = true;
    private static boolean sdkLog = true;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setAdLog(boolean enabled) {
        adLog = enabled;
    }

    public static void setBillingLog(boolean enabled) {
        billingLog = enabled;
    }

    public static void setConfigLog(boolean enabled) {
        configLog = enabled;
    }

    public static void setEventLog(boolean enabled) {
        eventLog = enabled;
    }

    public static void setLibLog(boolean enabled) {
        libLog = enabled;
    }

    public static void setSdkLog(boolean enabled) {
        sdkLog = enabled;
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    /**
     * Writes under the tag "EyewindLog-Ad"; setAdLog(false) silences these info lines but not
     * logAdError.
     */
    public static void logAdInfo(String msg) {
        if (adLog) {
            Log.i(TAG + "-Ad", msg);
        }
    }

    public static void logAdError(String msg) {
        Log.e(TAG + "-Ad", msg);
    }

    public static void logSdkInfo(String msg) {
        if (sdkLog) {
            Log.i(TAG + "-Sdk", msg);
        }
    }

    public static void logSdkError(String msg) {
        Log.e(TAG + "-Sdk", msg);
    }

    public static void logLibInfo(String tag, String msg) {
        if (libLog) {
            // The caller's tag is appended, so tag "Pay" gives "EyewindLog-Pay"; every such tag
            // shares the one libLog switch.
            Log.i(TAG + "-" + tag, msg);
        }
    }

    public static void logLibError(String tag, String msg) {
        Log.e(TAG + "-" + tag, msg);
    }

    public static void logLibError(String tag, String msg, Throwable e) {
        Log.e(TAG + "-" + tag, msg, e);
    }

    public static void logConfig(String platform, String msg) {
        if (configLog) {
            // The platform is wrapped in 【】 ahead of the message, e.g. platform "ABTest" and
            // message "x分流=>A" give "【ABTest】x分流=>A" under the tag "EyewindLog-Config".
            Log.i(TAG + "-Config", "【" + platform + "】" + msg);
        }
    }

    public static void logEvent(String platform, String name, Map<String, ?> params) {
        if (eventLog) {
            // The params object is appended in its string form after a colon.
            Log.i(TAG + "-Event", "【" + platform + "】" + name + ":" + params);
        }
    }

    public static void logEvent(String platform, String name, Bundle params) {
        if (eventLog) {
            Log.i(TAG + "-Event", "【" + platform + "】" + name + ":" + params);
        }
    }
}
