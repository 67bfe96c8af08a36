/*
 * Declares the callbacks an implementer receives over an interstitial's lifecycle: init, load,
 * show, open, click, close and reward, each failure passing a description string.
 */
package com.ironsource.sdk.listener;

import org.json.JSONObject;

public interface InterstitialListener extends BaseAdListener {
    void onInterstitialInitSuccess();
    void onInterstitialInitFailed(String description);
    void onInterstitialLoadSuccess();
    void onInterstitialLoadFailed(String description);
    void onInterstitialOpen();
    void onInterstitialShowSuccess();
    void onInterstitialShowFailed(String description);
    void onInterstitialClick();
    /**
     * Named events carry extra data as an org.json JSONObject, read by key.
     */
    void onInterstitialEventNotificationReceived(String eventName, JSONObject extData);
    void onInterstitialClose();
    void onInterstitialAdRewarded(String demandSourceName, int amount);
}
