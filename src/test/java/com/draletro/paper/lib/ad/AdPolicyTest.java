/*
 * Shows one interstitial in a session whose remote policy sets a 60 s cooldown and no first
 * cooldown. The test closes it by clicking the placeholder view that the ad puts on the window,
 * and checks that the global listener and the per-call callback each hear the close once. It then
 * checks that a loaded interstitial is still refused, which is the cooldown at work.
 */
package com.draletro.paper.lib.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.draletro.paper.lib.ad.info.AdInfo;
import com.draletro.paper.lib.ad.info.SceneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listener.AdEventListener;

/** The ad policy (AdControllerA from remote config): after an interstitial closes, the next one waits its cooldown. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "adsession.policy")
public class AdPolicyTest {

    @Test
    public void interstitialShowsThenWaitsItsCooldown() {
        AdsSession session = new AdsSession(60);
        List<String> closed = new ArrayList<>();
        // A global listener, kept apart from the per-call callback, so the test can check both
        // close paths.
        EyewindAd.addAdListener(new AdEventListener<AdInfo>() {
            @Override
            public void onAdClose(AdInfo adInfo, boolean complete) {
                closed.add(adInfo.getType());
            }
        });

        List<AdInfo> callback = new ArrayList<>();
        // firstCdTime 0 in the session's policy lets this first show go ahead at once.
        assertTrue(EyewindAd.showInterstitial(session.activity, new SceneInfo.Builder().build(), callback::add));
        List<View> shown = session.find("ad placeholder");
        assertEquals(1, shown.size());
        // Clicking the placeholder closes the ad, and the idle delivers the close callbacks.
        shown.get(0).performClick();
        AdsSession.idle();

        assertEquals(Collections.singletonList("interstitial"), closed);
        assertEquals(1, callback.size());
        // The next one waits for the 60 s cooldown that started when this one closed.
        assertTrue(EyewindAd.hasAd(session.activity, "interstitial"));
        assertFalse(EyewindAd.showInterstitial(session.activity, new SceneInfo.Builder().build()));
    }
}
