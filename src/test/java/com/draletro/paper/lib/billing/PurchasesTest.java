package com.draletro.paper.lib.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StandInStore;
import com.draletro.album.drawboard.BuyDialog;
import com.draletro.album.drawboard.DrawPageHost;
import com.draletro.paper.lib.ui.billing.IEyewindBillingActivity;
import com.draletro.paper.lib.ui.billing.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import prefs.PreferenceStore;

/**
 * Purchases (B1–B4) over the Play Billing stand-in, which owns nothing until a test buys it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchasesTest {

    @Before
    public void openStore() throws Exception {
        StandInStore.reset();
        StandInStore.listProduct("remove_ad", "inapp", "$3.99", "No ads");
        StandInStore.listProduct("yearly", "subs", "$19.99", "VIP, yearly");
        newProcess();
    }

    /**
     * Billing starts once per process and keeps its listeners; each test is a new process, and
     * leaves none of its listeners to the next.
     */
    @After
    public void newProcess() throws Exception {
        Field initialized = BillingFacade.class.getDeclaredField("initialized");
        Field controller = BillingFacade.class.getDeclaredField("controller");
        Field listeners = BillingController.class.getDeclaredField("listeners");
        initialized.setAccessible(true);
        controller.setAccessible(true);
        listeners.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        ((List<?>) listeners.get(controller.get(null))).clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vipDialogShowsPricesBuysAndRestores() {
        StandInStore.listProduct("monthly", "subs", "$2.99", "VIP, monthly");
        DrawPageHost.Docker docker = DrawPageHost.open().get();
        DrawPageHost.click(com.draletro.album.R.id.toolbar_color);
        DrawPageHost.click(com.draletro.album.R.id.colorMeters);
        Dialog vip = ((BuyDialog) docker.getFragmentManager().findFragmentByTag("BuyDialog")).getDialog();
        assertEquals("$19.99/year", text(vip, com.draletro.album.R.id.tvYearPrice));
        assertEquals("$2.99/month", text(vip, com.draletro.album.R.id.tvMonthPrice));

        vip.findViewById(com.draletro.album.R.id.tvResume).performClick();
        idle();
        assertEquals(docker.getString(com.draletro.album.R.string.tip_subscribe_fail), ShadowToast.getTextOfLatestToast());
        vip.findViewById(com.draletro.album.R.id.llBuyYear).performClick();
        idle();
        assertEquals("yearly", StandInStore.getLaunchedProduct());
        assertFalse(PreferenceStore.getInstance().getBoolean("unlock_all", false));
        StandInStore.addPurchase("yearly");
        idle();
        assertTrue(PreferenceStore.getInstance().getBoolean("unlock_all", false));
        assertFalse(vip.isShowing());

        // The same buyer on a new install: restore finds the subscription.
        PreferenceStore.getInstance().putBoolean("unlock_all", false);
        BuyDialog again = new BuyDialog();
        Bundle args = new Bundle();
        args.putString("scene", "main");
        again.setArguments(args);
        again.show(docker.getFragmentManager(), "BuyDialog");
        idle();
        Dialog restore = again.getDialog();
        restore.findViewById(com.draletro.album.R.id.tvResume).performClick();
        idle();
        assertEquals(docker.getString(com.draletro.album.R.string.tip_subscribe_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceStore.getInstance().getBoolean("unlock_all", false));
        assertFalse(restore.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void consoleListsPurchasesAndConsumesOne() {
        BillingFacade.addProducts("inapp-non-consumable", "remove_ad");
        BillingFacade.addProducts("subs", "yearly");
        BillingFacade.init(Robolectric.setupActivity(Activity.class));
        idle();
        StandInStore.addPurchase("remove_ad");
        StandInStore.addPurchase("yearly");

        IEyewindBillingActivity screen = Robolectric.setupActivity(IEyewindBillingActivity.class);
        idle();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        View removeAdRow = list.getChildAt(0);
        assertEquals("remove_ad", ((TextView) removeAdRow.findViewById(R.id.tvSku)).getText().toString());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.tvConsume).getVisibility());

        removeAdRow.findViewById(R.id.tvConsume).performClick();
        idle();
        assertEquals("Consume Success!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        screen.findViewById(R.id.tvQuery).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
