/*
 * Runs three ad flows in one AdsSession, each closed by clicking its placeholder. A rewarded video
 * reports its reward, and the app-open splash reports its close. Then the activity goes to the
 * background and returns, and the hot interstitial must appear over it.
 */
package com.draletro.paper.lib.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.draletro.paper.lib.ad.info.AdInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A rewarded video rewards, the app-open splash closes, and a return from background shows the hot interstitial. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "adsession.video")
public class VideoSplashTest {

    @Test
    public void videoRewardsSplashClosesAndHotInterstitialShowsOnReturn() {
        AdsSession session = new AdsSession(60);

        List<Boolean> rewarded = new ArrayList<>();
        // Clicking the placeholder ends the video, and the listener must get exactly one call,
        // with reward true.
        assertTrue(EyewindAd.showVideo(session.activity, "unlock_pen", (AdInfo info, boolean reward) -> rewarded.add(reward)));
        session.find("ad placeholder").get(0).performClick();
        AdsSession.idle();
        assertEquals(Collections.singletonList(true), rewarded);

        List<Boolean> splashClosed = new ArrayList<>();
        // The container is never attached, yet the splash placeholder is found on the activity's
        // window, because find searches the window's decor view.
        FrameLayout container = new FrameLayout(session.activity);
        assertTrue(EyewindAd.showSplash(session.activity, container, (AdInfo info, boolean complete) -> splashClosed.add(complete)));
        AdsSession.idle();
        session.find(AppOpenAd.PLACEHOLDER).get(0).performClick();
        AdsSession.idle();
        // Only the number of close calls is checked, not the complete flag.
        assertEquals(1, splashClosed.size());

        // To the background and back: the hot interstitial shows over the app.
        session.controller.pause().stop();
        // A full second in the background, with nothing shown while the activity is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(session.find("ad placeholder").isEmpty());
        // The return from background is what triggers the hot interstitial; one placeholder must
        // then be on the window.
        session.controller.restart().resume();
        AdsSession.idle();
        List<View> hot = session.find("ad placeholder");
        assertEquals(1, hot.size());
    }
}
