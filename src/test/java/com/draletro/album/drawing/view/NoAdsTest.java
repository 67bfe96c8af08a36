/*
 * Checks that buying remove_ad through NoAdsDialog makes the app ad-free, closes the dialog and
 * takes the banner off the home screen. The test lists the product in StandInStore, starts the
 * grid with GridHost and counts banners by walking the window's view tree. It then taps the
 * dialog's buy button, and only after that adds the purchase to the store. The assertions on each
 * side of addPurchase keep launching the flow apart from owning the product. endProcess runs after
 * the test so the next one begins with HomeDriver.newProcess already called.
 */
package com.draletro.album.drawing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.StandInStore;
import com.applovin.mediation.ads.MaxAdView;
import com.draletro.album.R;
import com.draletro.album.drawing.NoAdsDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import prefs.PreferenceStore;

/**
 * The remove-ads offer over the home screen with its banner. The ads are one per process, so
 * this runs in a sandbox of its own, started as the app starts them (manifest providers, policy
 * accepted).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "billing.noads")
public class NoAdsTest {

    @After
    public void endProcess() {
        // JUnit runs this even after a failed assertion, so the grid activity is always finished
        // before HomeDriver.newProcess resets the process state.
        GridHost.finish();
        HomeDriver.newProcess();
    }

    private static int banners(View view) {
        // A view counts 1 when its content description equals MaxAdView.PLACEHOLDER. The loop only
        // runs for a ViewGroup, because the instanceof check fails at once for a plain View, so
        // the count sums over the whole subtree.
        int found = MaxAdView.PLACEHOLDER.contentEquals(String.valueOf(view.getContentDescription())) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found += banners(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    @Test
    public void noAdsDialogBuysRemoveAdAndTheBannerGoes() throws Exception {
        // Reset clears what earlier runs listed or bought, so remove_ad at $3.99 is the only
        // product and its price must reach tvBuy.
        StandInStore.reset();
        StandInStore.listProduct("remove_ad", "inapp", "$3.99", "No ads");
        Activity app = GridHost.start();
        // One banner before buying, so the final count of 0 shows the purchase removed it, not
        // that it never showed.
        assertEquals(1, banners(app.getWindow().getDecorView()));

        NoAdsDialog offer = new NoAdsDialog(app);
        offer.show();
        GridHost.idle(100);
        assertEquals("$3.99", PurchasesTest.text(offer, R.id.tvBuy));
        // PurchasesTest.tap waits past the fast-click guard, so the click is not swallowed.
        PurchasesTest.tap(offer.findViewById(R.id.tvBuy));
        assertEquals("remove_ad", StandInStore.getLaunchedProduct());
        // Launching the purchase flow alone must not set ad-free; only the purchase added on the
        // next line should.
        assertFalse(PreferenceStore.getInstance().isAdFree());
        StandInStore.addPurchase("remove_ad");
        GridHost.idle(100);
        assertTrue(PreferenceStore.getInstance().isAdFree());
        assertFalse(offer.isShowing());
        assertEquals(0, banners(app.getWindow().getDecorView()));
    }
}
