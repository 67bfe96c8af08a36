/*
 * A thin wrapper that sends named events through MobclickAgent with the application context. When
 * a value is given, it travels as the single parameter "value", and every other method here
 * funnels into the two logEvent overloads.
 */
package analytics;

import com.umeng.analytics.MobclickAgent;

import java.util.Collections;

import app.graphics.AppContext;

/**
 * The app's own usage events (brush and colour changes, layers, sharing, space and picture actions),
 * sent to the analytics SDK.
 */
public class Analytics {

    public static void logEvent(String event) {
        MobclickAgent.onEvent(AppContext.getAppContext(), event);
    }

    /** An event with one value, e.g. the brush that was chosen or where a picture was shared. */
    public static void logEvent(String event, String value) {
        MobclickAgent.onEvent(AppContext.getAppContext(), event, Collections.singletonMap("value", value));
    }

    /**
     * Same as logEvent(event), under another name.
     */
    public static void track(String event) {
        logEvent(event);
    }

    /** How long the drawing page was open, in seconds. */
    public static void recordDuration(int seconds) {
        // The seconds are sent as a string under the event DrawDuration, so 75 is reported as
        // "75".
        logEvent("DrawDuration", String.valueOf(seconds));
    }
}
