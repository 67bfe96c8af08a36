// Stand-in for the Adjust SDK (v4 API): keeps the config, events and ad revenue it is given, and
// whether the app is in the foreground, so a run or a test can read them. No attribution server
// answers, so the attribution listener is never called.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    public static final List<AdjustEvent> events = new ArrayList<>();
    public static final List<AdjustAdRevenue> adRevenues = new ArrayList<>();
    public static AdjustConfig config;
    public static boolean resumed;
    private static final AdjustInstance defaultInstance = new AdjustInstance();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    /**
     * This stub only sets the flag, whereas Adjust's onResume also resumes session tracking.
     */
    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        adRevenues.add(adRevenue);
    }

    public static AdjustInstance getDefaultInstance() {
        return defaultInstance;
    }
}
