// Stand-in for SafeDK's logger (com.safedk.android.utils.Logger): writes the line to logcat.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
