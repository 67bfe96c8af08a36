// Stand-in for the Pangle ad SDK (bytedance openadsdk): the SDK's log.
package common;

import android.util.Log;

public class Logger {
    private static final String TAG = "openadsdk";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String tag, String message) {
        Log.d(TAG, tag + " " + message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
