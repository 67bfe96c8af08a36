// Stand-in for the Pangle ad SDK (bytedance openadsdk): extra values of a play event.
package com.bytedance.sdk.openadsdk.core.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EventExtraInfo {
    private final Map<String, Object> values;

    public EventExtraInfo(Map<String, Object> values) {
        this.values = values == null ? new HashMap<>() : values;
    }

    public JSONObject toJson() {
        return new JSONObject(values);
    }
}
