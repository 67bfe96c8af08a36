// Stand-in for the Pangle ad SDK (bytedance openadsdk): an event of the SDK's event log. The SDK uploads its log to the ad service; this stand-in keeps the
// events it is sent (sent()), as the analytics stand-ins do, and tells the callback.
package com.bytedance.sdk.openadsdk.report;

import com.bytedance.sdk.openadsdk.report.callback.ReportCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdEvent {
    private static final List<JSONObject> SENT = new ArrayList<>();

    public static synchronized List<JSONObject> sent() {
        return new ArrayList<>(SENT);
    }

    public static class Builder {
        private final JSONObject event = new JSONObject();

        private Builder set(String key, Object value) {
            try {
                event.putOpt(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public Builder category(String category) {
            return set("category", category);
        }

        public Builder tag(String tag) {
            return set("tag", tag);
        }

        public Builder label(String label) {
            return set("label", label);
        }

        public Builder value(String value) {
            return set("value", value);
        }

        public Builder extValue(String extValue) {
            return set("ext_value", extValue);
        }

        public Builder logExtra(String logExtra) {
            return set("log_extra", logExtra);
        }

        public Builder extInfo(JSONObject extInfo) {
            return set("ext_info", extInfo);
        }

        public Builder extra(JSONObject extra) {
            return set("extra", extra);
        }

        public void send(ReportCallback callback) {
            synchronized (AdEvent.class) {
                SENT.add(event);
            }
            if (callback != null) {
                callback.onReport(event);
            }
        }
    }
}
