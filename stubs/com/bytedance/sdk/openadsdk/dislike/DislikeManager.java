// Stand-in for the Pangle ad SDK (bytedance openadsdk): sends the user's dislike reasons for an ad; kept here as the ad id and the reason ids.
package com.bytedance.sdk.openadsdk.dislike;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DislikeManager {
    private static final DislikeManager INSTANCE = new DislikeManager();
    private final Map<String, List<String>> reports = new LinkedHashMap<>();

    public static DislikeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void report(AdInfo adInfo, List<FilterWord> words) {
        List<String> ids = new ArrayList<>();
        if (words != null) {
            for (FilterWord word : words) {
                ids.add(word.getId());
            }
        }
        reports.put(adInfo.getAdId(), ids);
    }

    public synchronized List<String> getReport(String adId) {
        return reports.get(adId);
    }
}
