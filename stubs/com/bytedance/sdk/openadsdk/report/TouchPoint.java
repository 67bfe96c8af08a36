// Stand-in for the Pangle ad SDK (bytedance openadsdk): the touch that led to a click: position and time.
package com.bytedance.sdk.openadsdk.report;

import org.json.JSONException;
import org.json.JSONObject;

public class TouchPoint {
    private final float x;
    private final float y;
    private final long time;

    public TouchPoint(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }

    public boolean isValid() {
        return time > 0;
    }

    public JSONObject getData() {
        JSONObject json = new JSONObject();
        appendTo(json);
        return json;
    }

    public void appendTo(JSONObject json) {
        try {
            json.put("x", x);
            json.put("y", y);
            json.put("time", time);
        } catch (JSONException ignored) {
        }
    }
}
