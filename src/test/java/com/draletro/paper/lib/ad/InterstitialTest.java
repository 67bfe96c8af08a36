/*
 * Opens an interstitial through the main/show_interstitial message and closes it by clicking its
 * placeholder, repeating this to count closes. The activity is recreated first, so the offer must
 * come from the new activity. Exactly one NoAdsDialog may appear, after the second close, and
 * setting the ad-free flag stops further offers.
 */
package com.draletro.paper.lib.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.draletro.album.drawing.NoAdsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import messaging.ActivityResultHub;
import prefs.PreferenceStore;

/**
 * The main/show_interstitial event shows an interstitial; every second one closed offers the
 * no-ads dialog, once, also after the activity is recreated, unless the ads are removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "adsession.interstitial")
public class InterstitialTest {

    private static void showAndClose(AdsSession session) {
        // Each call expects exactly one placeholder, so a refused show fails here instead of being
        // counted as a close.
        ActivityResultHub.send("main", "show_interstitial", null);
        AdsSession.idle();
        assertEquals(1, session.find("ad placeholder").size());
        session.find("ad placeholder").get(0).performClick();
        AdsSession.idle();
    }

    @Test
    public void everySecondInterstitialOffersNoAdsUnlessAdFree() {
        // A cooldown of 0 lets the four shows follow each other without being refused.
        AdsSession session = new AdsSession(0);
        session.controller.recreate(); // as on a rotation: the old activity's listener goes with it
        AdsSession.idle();
        // The newest dialog before any show, used below to tell whether a close opened a new one.
        Dialog before = ShadowDialog.getLatestDialog();

        showAndClose(session);
        // The first close opens no dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
        showAndClose(session);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof NoAdsDialog);
        assertTrue(offer.isShowing());
        // Only one NoAdsDialog among all dialogs ever shown, so the recreate did not leave a
        // second listener offering it again.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NoAdsDialog).count());
        offer.dismiss();

        PreferenceStore.getInstance().setAdRemoved();
        showAndClose(session);
        showAndClose(session);
        // The second pair of closes after removal brings no new dialog: the latest is still the
        // dismissed offer.
        assertSame(offer, ShadowDialog.getLatestDialog());
        assertFalse(offer.isShowing());
    }
}
