// Stand-in for the Pangle ad SDK (bytedance openadsdk): the last ad kept for the slot report (json, tag, time).
package com.bytedance.sdk.openadsdk.utils;

public class LastAdStore {
    private static String adJson;
    private static String tag;
    private static long time;

    public static synchronized void save(String tagName, String json) {
        tag = tagName;
        adJson = json;
        time = System.currentTimeMillis();
    }

    public static synchronized String getAdJson() {
        return adJson;
    }

    public static synchronized String getTag() {
        return tag;
    }

    public static synchronized long getTime() {
        return time;
    }

    public static synchronized void clear() {
        adJson = null;
        tag = null;
        time = 0;
    }
}
