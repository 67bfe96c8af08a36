// Stand-in for the Pangle ad SDK (bytedance openadsdk): the main-thread handler.
package common;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private static Handler handler;

    public static synchronized Handler get() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
