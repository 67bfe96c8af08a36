/*
 * Vibrates for 40 ms through the app-wide context's vibrator service, so callers need no context,
 * and does nothing when the service is absent.
 */
package common;

import android.content.Context;
import android.os.Vibrator;

import app.graphics.AppContext;

/**
 * A short vibration, as feedback when a long press takes hold.
 */
public class Haptics {

    public static void vibrate() {
        Vibrator vibrator = (Vibrator) AppContext.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(40);
    }
}
