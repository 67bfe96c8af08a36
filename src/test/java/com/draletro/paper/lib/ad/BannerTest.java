/*
 * Checks in one AdsSession where the single banner placeholder sits. It is at the bottom of the
 * home screen, and at the top once the drawing page has been opened through ActivityResultHub.
 * After the ad-free flag is set and the activity is paused and resumed, no banner is left.
 */
package com.draletro.paper.lib.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import messaging.ActivityResultHub;
import prefs.PreferenceStore;

/** The banner sits at the bottom of the home screen and the top of the drawing page; ad-free hides it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "adsession.banner")
public class BannerTest {

    private static int bannerGravity(AdsSession session) {
        // Exactly one visible banner is required; a second or hidden one fails here.
        List<View> banners = session.find(MaxAdView.PLACEHOLDER);
        assertEquals(1, banners.size());
        assertEquals(View.VISIBLE, banners.get(0).getVisibility());
        return ((FrameLayout.LayoutParams) banners.get(0).getLayoutParams()).gravity;
    }

    @Test
    public void bannerFollowsThePageUnlessAdFree() {
        AdsSession session = new AdsSession(60);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bannerGravity(session));

        // The message asks the main page to open the drawing board; 20 idles give it 2 s of looper
        // time to open and move the banner.
        ActivityResultHub.send("main", "startDrawBoardActivity", null);
        for (int i = 0; i < 20; i++) {
            AdsSession.idle();
        }
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, bannerGravity(session));

        PreferenceStore.getInstance().setAdRemoved();
        // The flag alone is not checked; the pause and resume give the page its chance to act on
        // it before the banner is looked for.
        session.controller.pause().resume();
        AdsSession.idle();
        assertTrue(session.find(MaxAdView.PLACEHOLDER).isEmpty());
    }
}
