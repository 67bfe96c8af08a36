// Stand-in for AppLovin MAX's rewarded ad (see MaxFullscreenAd): closing the placeholder counts as
// watching to the end, so the user is rewarded.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A rewarded MAX ad, one per ad unit id; the activity passed after the first call for an id is
 * ignored.
 */
public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.REWARDED, activity);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAd() {
        boolean ready = isReady();
        super.showAd();
        if (ready) {
            ((MaxRewardedAdListener) listener).onRewardedVideoStarted(ad);
        }
    }

    /**
     * Reports completion and then a reward on every close, unlike MAX, which rewards only an ad
     * watched to its end.
     */
    @Override
    void onClosing() {
        MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) listener;
        rewardedListener.onRewardedVideoCompleted(ad);
        rewardedListener.onUserRewarded(ad, new MaxReward());
    }
}
