// Stand-in for the Pangle ad SDK (bytedance openadsdk): turns the ad JSON into an AdInfo.
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;

import org.json.JSONObject;

public class AdParser {
    public static AdInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject slot = json.optJSONObject("slot");
        AdSlot adSlot = slot == null ? null
                : new AdSlot(slot.optString("code_id"), slot.optString("bid_adm"), slot.optInt("native_type"));
        return new AdInfo(json, adSlot);
    }
}
