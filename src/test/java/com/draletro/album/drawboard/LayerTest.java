/*
 * Drives the layer manager through DrawPageHost's shared helpers, covering the purchase gate, the
 * layer cap, selection, hiding, reordering and deletion. Each step is checked against the
 * manager's rows and against the drawing view's layer list. It is one test because every later
 * step needs the purchase and the four layers made before it. tap and longPressTo send raw
 * MotionEvents to a row and idle the main looper so that posted work ends before the next
 * assertion.
 */
package com.draletro.album.drawboard;

import static com.draletro.album.drawboard.DrawPageHost.*;
import static org.junit.Assert.*;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.StandInStore;
import com.draletro.album.R;
import com.draletro.album.drawboard.drawpad.DrawLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Adding a layer waits behind the purchase dialog; once bought, layers are added up to four
 * (the fifth is refused), selected, hidden (the first eye tap only shows a tip), reordered and
 * deleted with a confirm; the last layer is not offered for deletion.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerTest {

    @Test
    public void layersBehindThePurchaseAddSelectHideReorderDelete() throws Exception {
        // The store starts empty with one subscription listed, so the buy dialog has a product to
        // offer and no earlier purchase unlocks layers.
        StandInStore.reset();
        StandInStore.listProduct("yearly", "subs", "$9.99", "Yearly");
        DrawPageHost.Docker docker = open().get();
        LayerManagerLayout manager = view(R.id.layerManager);
        click(R.id.icon_layer);
        assertEquals(View.VISIBLE, manager.getVisibility());
        click(R.id.layermanager_add);
        DialogFragment buy = (DialogFragment) docker.getFragmentManager().findFragmentByTag("BuyDialog");
        assertNotNull(buy);
        assertEquals(1, layers().size());
        buy.getDialog().findViewById(R.id.llBuyYear).performClick();
        idle();
        // Adds go through only after this purchase arrives, once the button's flow has run.
        StandInStore.addPurchase("yearly");
        idle();

        // Four taps from one layer: three of them reach the cap of four, and the fourth is refused
        // with the memory toast.
        for (int i = 0; i < 4; i++) click(R.id.layermanager_add);
        assertEquals(4, layers().size());
        assertEquals(DrawBoardState.appContext.getString(R.string.memory_limited), ShadowToast.getTextOfLatestToast());

        SmallLayer bottom = manager.layerItems.get(0).view;
        // Row 0 holds the bottom layer, and a tap 5 px below its top selects it. The stroke then
        // lands on layer 0 while layer 3 stays empty.
        tap(bottom, bottom.getTop() + 5);
        stroke(40, 100, 80, 100, 120, 100, 160, 100, 200, 100);
        assertTrue(alphaAt(0, 120, 100) > 0);
        assertEquals(0, alphaAt(3, 120, 100));

        // The first eye tap only shows the tip and leaves the layer visible, and the second tap
        // hides it.
        bottom.findViewById(R.id.layermanager_eye).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals(View.VISIBLE, layers().get(0).getVisibility());
        bottom.findViewById(R.id.layermanager_eye).performClick();
        assertEquals(View.INVISIBLE, layers().get(0).getVisibility());

        DrawLayer dragged = manager.layerItems.get(0).layer;
        SmallLayer second = manager.layerItems.get(1).view;
        // Dropping the bottom row on the middle of the second row swaps the two. The dragged layer
        // is then index 1 both in the rows and in the drawing view's new order.
        longPressTo(bottom, second.getTop() + second.getHeight() / 2);
        assertSame(dragged, manager.layerItems.get(1).layer);
        assertSame(dragged, DrawBoardState.drawingView.getNewOrderLayerData().get(1));

        View delete = manager.findViewById(R.id.layermanager_delete);
        SmallLayer top = manager.layerItems.get(3).view;
        // Dropping the top row on the delete button asks first, and the positive button confirms,
        // which leaves three layers and three rows.
        longPressTo(top, delete.getTop() + delete.getHeight() / 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, layers().size());
        assertEquals(3, manager.layerItems.size());

        while (layers().size() > 1) {
            SmallLayer row = manager.layerItems.get(manager.layerItems.size() - 1).view;
            longPressTo(row, delete.getTop() + delete.getHeight() / 2);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        // This is the last dialog shown so far. Dragging the only layer onto delete must not open
        // another one, and the layer stays.
        AlertDialog last = (AlertDialog) ShadowDialog.getLatestDialog();
        SmallLayer only = manager.layerItems.get(0).view;
        longPressTo(only, delete.getTop() + delete.getHeight() / 2);
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(1, layers().size());
    }

    static ArrayList<DrawLayer> layers() {
        return DrawBoardState.drawingView.getLayerData();
    }

    /**
     * Down and up at x 5 and the given y, 50 ms apart, which is well short of the long press.
     */
    static void tap(View row, float rawY) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, rawY, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, rawY, 0));
        idle();
    }

    /** Holds the row past the 500 ms long press, then drags it to rawY and lets go. */
    static void longPressTo(View row, float rawY) throws InterruptedException {
        // Presses at the row's vertical centre. After the 700 ms sleep, idle runs whatever the
        // hold posted, and then the move and the up carry on to the target y with event times past
        // the hold.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        Thread.sleep(700);
        idle();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, 5, rawY, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 750, MotionEvent.ACTION_UP, 5, rawY, 0));
        idle();
    }
}
