/*
 * Callbacks for offerwall init, show, credit, close and named events; failures pass a description
 * string.
 */
package com.ironsource.sdk.listener;

import org.json.JSONObject;

public interface OfferwallListener {
    void onOfferwallInitSuccess();
    void onOfferwallInitFail(String description);
    void onOWShowSuccess(String placementId);
    void onOWShowFail(String description);
    /**
     * The only callback here that returns a value, a boolean handed back to its caller.
     */
    boolean onOWAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);
    void onGetOWCreditsFailed(String description);
    void onOWAdClosed();
    void onOfferwallEventNotificationReceived(String eventName, JSONObject extData);
}
