// Stand-in for the Pangle ad SDK (bytedance openadsdk): the creation time of an ad, in seconds.
package com.bytedance.sdk.openadsdk.utils;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;

public class AdTimeUtils {
    public static double getCreateTime(AdInfo adInfo) {
        return adInfo == null ? 0 : adInfo.getCreateTime();
    }

    public static double parseCreateTime(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }
}
