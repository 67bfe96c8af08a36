package util;

import android.content.Context;
import android.os.Vibrator;

import app.graphics.AppContext;

/**
 * The short buzz that tells the user a long press was taken.
 */
public class FeedbackHelper {
    private static final long LONG_PRESS_MILLIS = 40;

    public static void show() {
        Vibrator vibrator = (Vibrator) AppContext.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(LONG_PRESS_MILLIS);
        }
    }
}
