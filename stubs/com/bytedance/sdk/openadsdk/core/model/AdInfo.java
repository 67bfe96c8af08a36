// Stand-in for the Pangle ad SDK (bytedance openadsdk): the parsed ad (ids, log extra, urls, price), read from the ad JSON.
package com.bytedance.sdk.openadsdk.core.model;

import com.bytedance.sdk.openadsdk.AdSlot;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdInfo {
    private final JSONObject json;
    private final AdSlot adSlot;

    public AdInfo(JSONObject json, AdSlot adSlot) {
        this.json = json == null ? new JSONObject() : json;
        this.adSlot = adSlot;
    }

    public String getAdId() {
        return json.optString("ad_id");
    }

    public String getLogExtra() {
        return json.optString("log_extra");
    }

    public JSONObject getExtInfo() {
        return json.optJSONObject("ext");
    }

    public int getInteractionType() {
        return json.optInt("interaction_type");
    }

    public int getSlotType() {
        return json.optInt("slot_type");
    }

    public int getRenderType() {
        return json.optInt("render_type");
    }

    public String getPrice() {
        return json.optString("price", null);
    }

    public long getCreateTime() {
        return json.optLong("create_time");
    }

    public AdSlot getAdSlot() {
        return adSlot;
    }

    public Map<String, Object> getMediaExtra() {
        JSONObject media = json.optJSONObject("media_ext");
        if (media == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = media.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, media.opt(key));
        }
        return map;
    }

    public List<String> getClickUrls() {
        return urls("click_urls");
    }

    public List<String> getShowUrls() {
        return urls("show_urls");
    }

    private List<String> urls(String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
