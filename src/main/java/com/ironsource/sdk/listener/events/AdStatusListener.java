/*
 * Status reports keyed by AdEnums.ProductType, so one implementer handles every ad product through
 * the same methods.
 */
package com.ironsource.sdk.listener.events;

import com.ironsource.sdk.data.AdEnums;
import com.ironsource.sdk.data.AdUnitData;
import org.json.JSONObject;

public interface AdStatusListener {
    void reportFailure(AdEnums.ProductType adType, String args);
    void reportLoaded(AdEnums.ProductType adType, String args1, AdUnitData args2);
    /**
     * Each call names the product type and passes details as strings, AdUnitData or JSONObject;
     * reportError takes two strings where reportFailure takes one.
     */
    void reportError(AdEnums.ProductType adType, String args1, String args2);
    void reportEventNotification(AdEnums.ProductType adType, String args1, String args2, JSONObject args3);
    void reportClosed(AdEnums.ProductType adType, String args);
    void reportOpened(AdEnums.ProductType adType, String args);
}
