// Stand-in for the Pangle ad SDK (bytedance openadsdk): prepares tracking urls (drops blanks; with replace, fills the timestamp macro).
package com.bytedance.sdk.openadsdk.track;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackUrlBuilder {
    public static List<String> build(List<String> urls, boolean replace) {
        List<String> result = new ArrayList<>();
        if (urls == null) {
            return result;
        }
        String now = String.valueOf(System.currentTimeMillis());
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                result.add(replace ? url.replace("{TS}", now) : url);
            }
        }
        return result;
    }
}
