/*
 * Static helpers: a debounce check for repeated taps, a class lookup by name that gives null
 * instead of throwing, and a short toast shown through the app-wide context.
 */
package util;

import android.os.SystemClock;
import android.widget.Toast;

import app.graphics.AppContext;

public class ToastUtil {
    private static final long FAST_CLICK_MILLIS = 500;
    private static long lastClick;

    /** True when called again within half a second of the last call (a repeated tap to ignore). */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A lastClick of 0 means there was no earlier call, so the first call is never fast. Every
        // call moves lastClick, so taps at 1000, 1300 and 1700 ms are all fast after the first:
        // the gaps of 300 and 400 are both under 500.
        boolean fast = lastClick != 0 && now - lastClick < FAST_CLICK_MILLIS;
        lastClick = now;
        return fast;
    }

    /** The class of that name, or null when it is not in the app. */
    public static Class<?> findClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static void show(String text) {
        Toast.makeText(AppContext.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }
}
