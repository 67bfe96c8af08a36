// Stand-in for the Pangle ad SDK (bytedance openadsdk): the last shown ad per tag.
package com.bytedance.sdk.openadsdk.report;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;

import java.util.HashMap;
import java.util.Map;

public class ShowTracker {
    private static final Map<String, String> LAST_SHOWN = new HashMap<>();

    public static synchronized void onShow(AdInfo adInfo, String tag) {
        LAST_SHOWN.put(tag, adInfo.getAdId());
    }

    public static synchronized String getLastShown(String tag) {
        return LAST_SHOWN.get(tag);
    }
}
