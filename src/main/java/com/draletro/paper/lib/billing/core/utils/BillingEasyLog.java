/*
 * Static billing logger with two process-wide switches, both off by default, so nothing is written
 * until setEnabled(true) is called.
 */
package com.draletro.paper.lib.billing.core.utils;

import android.util.Log;

/**
 * 内购日志: {@link #e} 在日志打开时输出, {@link #d} 还需要调试模式。
 */
public class BillingEasyLog {
    private static final String TAG = "BillingEasy";
    private static boolean enabled = false;
    private static boolean debug = false;

    public static void setEnabled(boolean enabled) {
        BillingEasyLog.enabled = enabled;
    }

    public static void setDebug(boolean debug) {
        BillingEasyLog.debug = debug;
    }

    public static void d(String msg) {
        // Debug lines need both switches on; setDebug(true) alone writes nothing.
        if (enabled && debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }
}
