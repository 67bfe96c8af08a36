/*
 * Opens the drawing page and checks the colour tools. Palette entry 1, confirmed with yes, sets
 * the brush colour and the nowPixelColor preference, and then inks a stroke. The eyedropper takes
 * the colour where a touch lifts and hands it to both the chooser and the brush. The colorMeters
 * button opens the fragment tagged BuyDialog.
 */
package com.draletro.album.drawboard;

import static com.draletro.album.drawboard.DrawPageHost.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.draletro.album.R;
import com.draletro.album.drawboard.drawpad.DrawingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import prefs.PreferenceStore;

/** A palette colour (from assets/tint_color.xml) inks the next stroke; the eyedropper picks a colour off the canvas; the custom colour is behind the purchase dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColourTest {

    @Test
    public void paletteEyedropperAndCustomColourGate() {
        DrawPageHost.Docker docker = open().get();
        ViewSwitcher switcher = view(R.id.viewswitcher);
        click(R.id.toolbar_color);
        // The colour button flips the ViewSwitcher to child 1, and yes flips it back to child 0.
        assertEquals(1, switcher.getDisplayedChild());
        ViewGroup palette = ((ViewGroup) view(R.id.ColorChooser)).findViewById(R.id.color_main);
        assertEquals(8, palette.getChildCount());
        palette.getChildAt(1).performClick();
        click(R.id.yes);
        assertEquals(0, switcher.getDisplayedChild());
        assertEquals(0xFFE53935, DrawBoardState.drawingView.getBrush().getColor());
        assertEquals(0xFFE53935, PreferenceStore.getInstance().getInt("nowPixelColor", 0));
        stroke(40, 100, 80, 100, 120, 100, 160, 100, 200, 100);
        int ink = DrawBoardState.drawingView.getLayerData().get(0).getBitmap().getPixel(120, 100);
        // The ink is checked by range at the stroke's middle: red above 0xC0 and green under 0x60.
        assertTrue(Color.red(ink) > 0xC0 && Color.green(ink) < 0x60);

        click(R.id.toolbar_color);
        palette.getChildAt(5).performClick();
        click(R.id.yes);
        // Entry 5 is chosen first, so a brush colour equal to red afterwards shows that the
        // eyedropper set it.
        click(R.id.toolbar_picker);
        DrawingView canvas = DrawBoardState.drawingView;
        long t = SystemClock.uptimeMillis();
        // The touch goes down at (150, 140) and lifts at (121, 132). The assertions expect the red
        // of the earlier stroke there.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 140, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 121, 132, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 121, 132, 0));
        idle();
        int picked = DrawBoardState.colorChooser.getSelectedColor();
        assertEquals(DrawBoardState.drawingView.getBrush().getColor(), picked);
        assertTrue(Color.red(picked) > 0xC0 && Color.blue(picked) < 0x60);

        click(R.id.toolbar_color);
        click(R.id.colorMeters);
        assertNotNull(docker.getFragmentManager().findFragmentByTag("BuyDialog"));
    }
}
