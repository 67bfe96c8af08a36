/*
 * Rewarded-video callbacks for init, show, open, click, credit, close, no-more-offers and named
 * JSON events; marked @Deprecated, so the compiler warns on use.
 */
package com.ironsource.sdk.listener;

import com.ironsource.sdk.data.AdUnitData;
import org.json.JSONObject;

@Deprecated
public interface RewardedVideoListener extends BaseAdListener {
    /**
     * Init success passes an AdUnitData.
     */
    void onRVInitSuccess(AdUnitData adUnitData);
    void onRVInitFail(String description);
    void onRVNoMoreOffers();
    void onRVShowFail(String description);
    void onRVAdCredited(int amount);
    void onRVAdClosed();
    void onRVAdOpened();
    void onRVAdClicked();
    void onRVEventNotificationReceived(String eventName, JSONObject extData);
}
