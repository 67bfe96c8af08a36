package net.melsatia;

import report.ReportParams;

/**
 * 上报事件接口
 */
public interface ReportCallback {
    /**
     * 自定义上报事件接口
     */
    void reportEvent(ReportParams reportParams, String ad_platform, String event, org.json.JSONObject adInfo, long price);

    /**
     * 自定义上报事件开关
     */
    boolean isEnabled();
}
