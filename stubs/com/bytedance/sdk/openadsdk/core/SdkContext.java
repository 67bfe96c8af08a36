// Stand-in for the Pangle ad SDK (bytedance openadsdk): the SDK's context, settings and url tracker.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SdkContext {
    private static final Settings SETTINGS = new Settings();
    private static final Tracker TRACKER = new Tracker();

    public static Context getContext() {
        return InternalContainer.getContext();
    }

    public static Settings getSettings() {
        return SETTINGS;
    }

    public static Tracker getTracker() {
        return TRACKER;
    }

    public static class Settings {
        /** Read from the synced settings; on unless they turn it off. */
        public boolean isDurationReportEnabled() {
            return InternalContainer.getAppConfig().isAllowed("duration_report");
        }
    }

    /** Keeps the tracking urls it is given. */
    public static class Tracker {
        private final List<String> tracked = new ArrayList<>();

        public synchronized void track(List<String> urls) {
            if (urls != null) {
                tracked.addAll(urls);
            }
        }

        public synchronized List<String> getTracked() {
            return new ArrayList<>(tracked);
        }
    }
}
