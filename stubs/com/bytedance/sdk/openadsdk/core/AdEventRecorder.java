// Stand-in for the Pangle ad SDK (bytedance openadsdk): counts the shows and clicks of each ad.
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;

import java.util.HashMap;
import java.util.Map;

public class AdEventRecorder {
    private static final Map<String, Integer> SHOWS = new HashMap<>();
    private static final Map<String, Integer> CLICKS = new HashMap<>();

    public static synchronized void recordShow(AdInfo adInfo) {
        count(SHOWS, adInfo);
    }

    public static synchronized void recordClick(AdInfo adInfo) {
        count(CLICKS, adInfo);
    }

    public static synchronized int getShowCount(String adId) {
        return SHOWS.containsKey(adId) ? SHOWS.get(adId) : 0;
    }

    public static synchronized int getClickCount(String adId) {
        return CLICKS.containsKey(adId) ? CLICKS.get(adId) : 0;
    }

    private static void count(Map<String, Integer> map, AdInfo adInfo) {
        if (adInfo != null) {
            String id = adInfo.getAdId();
            map.put(id, (map.containsKey(id) ? map.get(id) : 0) + 1);
        }
    }
}
