/*
 * Checks purchases against StandInStore, which owns nothing until a test adds a purchase. The
 * cases are: restoring owned products at start, a VIP offer left unpaid, buying and restoring a
 * subscription from the drawing page's BuyDialog, and the billing console listing and consuming
 * purchases. openStore lists five products and then calls newProcess, which is also the @After
 * method. Every test therefore starts and ends with the grid finished and HomeDriver.newProcess
 * called. Outcomes are read from PreferenceStore: the unlock_all boolean for pens and VIP, and
 * isAdFree for ads. The static helpers unlocked, text and tap are package-visible, and NoAdsTest
 * uses them too.
 */
package com.draletro.album.drawing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StandInStore;
import com.draletro.album.R;
import com.draletro.album.drawboard.BuyDialog;
import com.draletro.album.drawboard.DrawPageHost;
import com.draletro.album.drawing.MainActivity;
import com.draletro.paper.lib.billing.BillingFacade;
import com.draletro.paper.lib.ui.billing.IEyewindBillingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


import prefs.PreferenceStore;
import util.ToastUtil;

/**
 * Purchases over the Play Billing stand-in, which owns nothing until a test buys it (the
 * remove-ads offer with the ads is NoAdsTest). Billing starts once per process, so each test
 * starts it as a new process would and leaves no listener behind.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchasesTest {

    @Before
    public void openStore() {
        // Reset before listing so no product or purchase from an earlier test carries over.
        StandInStore.reset();
        StandInStore.listProduct("all_pen_unlock", "inapp", "$4.99", "Every pen");
        StandInStore.listProduct("remove_ad", "inapp", "$3.99", "No ads");
        StandInStore.listProduct("yearly", "subs", "$19.99", "VIP, yearly");
        StandInStore.listProduct("monthly", "subs", "$2.99", "VIP, monthly");
        StandInStore.listProduct("yearly_discounted", "subs", "$9.99", "VIP, yearly, discounted");
        // Calling it here as well means a test's setup does not rely on the previous test's
        // teardown having run.
        newProcess();
    }

    @After
    public void newProcess() {
        GridHost.finish();
        HomeDriver.newProcess();
    }

    static boolean unlocked() {
        // A key never written reads as false, so a fresh install counts as locked.
        return PreferenceStore.getInstance().getBoolean("unlock_all", false);
    }

    static String text(Dialog dialog, int id) {
        // Assumes the id belongs to a TextView inside the dialog.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A tap the fast-click guard lets through. */
    static void tap(View view) {
        // isFastClick records this moment as the last click. Advancing 1000 ms then lets the next
        // click count as a slow one, and the 100 ms after the click lets its result run.
        ToastUtil.isFastClick();
        GridHost.idle(1000);
        view.performClick();
        GridHost.idle(100);
    }

    @Test
    public void startRestoresWhatWasBoughtBefore() {
        // Purchases are added before start so the app's startup query finds them already owned.
        StandInStore.addPurchase("all_pen_unlock");
        StandInStore.addPurchase("remove_ad");
        GridHost.start();

        assertTrue(unlocked());
        assertTrue(PreferenceStore.getInstance().isAdFree());
        // With everything owned, the VIP button is disabled.
        assertFalse(GridHost.intro().mainView.vipButton.isEnabled());
    }

    @Test
    public void unpaidStoreLeavesEveryGateShut() {
        MainActivity app = GridHost.start();
        assertFalse(unlocked());
        assertFalse(PreferenceStore.getInstance().isAdFree());

        SpaceMain home = GridHost.intro().mainView;
        assertTrue(home.vipButton.isEnabled());
        GridHost.tap(home.vipButton);
        Dialog vip = ((DialogFragment) app.getFragmentManager().findFragmentByTag("BuyDialog")).getDialog();
        assertEquals("$19.99/year", text(vip, R.id.tvYearPrice));
        assertEquals("Save $9.99/year", text(vip, R.id.tvYearPriceSave));
        tap(vip.findViewById(R.id.llBuyYear));
        // Tapping the yearly row launches the store flow for "yearly", but it does not buy it.
        assertEquals("yearly", StandInStore.getLaunchedProduct());

        // The store's flow stays open: nothing is bought unless the test buys it.
        GridHost.idle(60_000);
        // A full minute of looper time passes with no purchase added, and still nothing unlocks.
        assertFalse(unlocked());
        assertFalse(PreferenceStore.getInstance().isAdFree());
        assertTrue(vip.isShowing());
        tap(vip.findViewById(R.id.ivClose));
        // Closing the offer unpaid leaves the VIP button usable.
        assertTrue(home.vipButton.isEnabled());
    }

    @Test
    public void vipDialogShowsPricesBuysAndRestores() {
        ActivityController<DrawPageHost.Docker> page = DrawPageHost.open();
        // The colour toolbar and then colorMeters is the path on the drawing page that opens
        // BuyDialog.
        DrawPageHost.click(R.id.toolbar_color);
        DrawPageHost.click(R.id.colorMeters);
        Dialog vip = ((BuyDialog) page.get().getFragmentManager().findFragmentByTag("BuyDialog")).getDialog();
        assertEquals("$19.99/year", text(vip, R.id.tvYearPrice));
        assertEquals("$2.99/month", text(vip, R.id.tvMonthPrice));

        vip.findViewById(R.id.tvResume).performClick();
        DrawPageHost.idle();
        // Restoring before anything is owned shows the failure tip.
        assertEquals(page.get().getString(R.string.tip_subscribe_fail), ShadowToast.getTextOfLatestToast());
        vip.findViewById(R.id.llBuyYear).performClick();
        DrawPageHost.idle();
        assertEquals("yearly", StandInStore.getLaunchedProduct());
        assertFalse(unlocked());
        // The purchase is delivered after the flow was launched, which unlocks and dismisses the
        // dialog.
        StandInStore.addPurchase("yearly");
        DrawPageHost.idle();
        assertTrue(unlocked());
        assertFalse(vip.isShowing());

        // The same buyer on a new install: restore finds the subscription.
        PreferenceStore.getInstance().putBoolean("unlock_all", false);
        // A second dialog with a scene argument plays a new install, shown under the same tag.
        BuyDialog again = new BuyDialog();
        Bundle args = new Bundle();
        args.putString("scene", "Layers");
        again.setArguments(args);
        again.show(page.get().getFragmentManager(), "BuyDialog");
        DrawPageHost.idle();
        Dialog restore = again.getDialog();
        restore.findViewById(R.id.tvResume).performClick();
        DrawPageHost.idle();
        // Restore finds the yearly subscription added earlier, so it reports success and unlocks
        // again.
        assertEquals(page.get().getString(R.string.tip_subscribe_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(unlocked());
        assertFalse(restore.isShowing());
        // Drives the page through the rest of its lifecycle, since DrawPageHost.open returns a
        // live controller.
        page.pause().stop().destroy();
    }

    @Test
    public void consoleListsPurchasesAndConsumesOne() {
        // Products are registered by type before init, and init runs on a bare Activity.
        BillingFacade.addProducts("inapp-non-consumable", "remove_ad");
        BillingFacade.addProducts("subs", "yearly");
        BillingFacade.init(Robolectric.setupActivity(Activity.class));
        DrawPageHost.idle();
        // Purchases are added after init, so the console's query is what finds them.
        StandInStore.addPurchase("remove_ad");
        StandInStore.addPurchase("yearly");

        IEyewindBillingActivity screen = Robolectric.setupActivity(IEyewindBillingActivity.class);
        DrawPageHost.idle();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Measuring and laying out by hand makes the RecyclerView create its rows. Without a
        // layout pass it would have no children to check.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        View removeAdRow = list.getChildAt(0);
        assertEquals("remove_ad", ((TextView) removeAdRow.findViewById(R.id.tvSku)).getText().toString());
        // The second row, yearly, is a subscription, and its consume button is hidden.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.tvConsume).getVisibility());

        removeAdRow.findViewById(R.id.tvConsume).performClick();
        DrawPageHost.idle();
        assertEquals("Consume Success!", ShadowToast.getTextOfLatestToast());
        // Consuming remove_ad drops it from the list, leaving one row.
        assertEquals(1, list.getAdapter().getItemCount());
        screen.findViewById(R.id.tvQuery).performClick();
        DrawPageHost.idle();
        // Querying the store again still gives one row, so the consumed purchase is gone from the
        // store too.
        assertEquals(1, list.getAdapter().getItemCount());
        // Nothing on the console launched a purchase flow.
        assertNull(StandInStore.getLaunchedProduct());
    }
}
