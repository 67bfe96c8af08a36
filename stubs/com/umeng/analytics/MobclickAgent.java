// Stand-in for the Umeng analytics SDK (MobclickAgent): keeps the events, pages and resumes it is
// given in memory, in order, so a run or a test can read them.
package com.umeng.analytics;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public static final List<Map.Entry<String, Map<String, ?>>> events = new ArrayList<>();
    public static final List<String> pages = new ArrayList<>();
    public static int resumed;

    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME
    }

    /**
     * Ignored here; Umeng uses the scenario type to choose how it records analytics.
     */
    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onEvent(Context context, String eventId) {
        events.add(new AbstractMap.SimpleEntry<>(eventId, null));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        events.add(new AbstractMap.SimpleEntry<>(eventId, params));
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        events.add(new AbstractMap.SimpleEntry<>(eventId, params));
    }

    public static void onPageStart(String page) {
        pages.add(page);
    }

    public static void onPageEnd(String page) {
        pages.remove(page);
    }

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        resumed--;
    }
}
