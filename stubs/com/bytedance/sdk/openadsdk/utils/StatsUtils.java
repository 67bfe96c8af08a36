// Stand-in for the Pangle ad SDK (bytedance openadsdk): the show counts sent with the settings sync; flush starts a new period.
package com.bytedance.sdk.openadsdk.utils;

import com.bytedance.sdk.openadsdk.core.ShowStats;

public class StatsUtils {
    private static int flushedShows;
    private static long periodStart = System.currentTimeMillis();

    public static synchronized int getStatsInfo() {
        return ShowStats.getShownCount() - flushedShows;
    }

    public static synchronized long getStatsExtra() {
        return periodStart;
    }

    public static synchronized void flush() {
        flushedShows = ShowStats.getShownCount();
        periodStart = System.currentTimeMillis();
    }
}
