// Stand-in for the Pangle ad SDK (bytedance openadsdk): told when an event has been handed to the event log.
package com.bytedance.sdk.openadsdk.report.callback;

import org.json.JSONObject;

public interface ReportCallback {
    void onReport(JSONObject event);
}
