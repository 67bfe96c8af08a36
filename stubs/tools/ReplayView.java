// Stand-in for the Pangle ad SDK (bytedance openadsdk): the SDK's log.
package tools;

import android.util.Log;

public class ReplayView {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
