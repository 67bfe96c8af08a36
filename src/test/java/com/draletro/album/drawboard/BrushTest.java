/*
 * Opens the drawing page and clicks every button in the brush panel, drawing a zigzag stroke with
 * each one. It checks that every brush except the eraser leaves ink. It then sets the first
 * brush's size and opacity with the bars, and erases that brush's stroke with button 10, which
 * must hold a RubberBrush.
 */
package com.draletro.album.drawboard;

import static com.draletro.album.drawboard.DrawPageHost.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.draletro.album.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import brush.Brush;
import brush.RubberBrush;

/** Each brush button sets its brush, which draws; the size and opacity bars set the brush's size and opacity; the eraser erases. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushTest {

    @Test
    public void everyBrushDrawsAndSizeOpacityAndEraserWork() {
        open();
        LinearLayout buttons = view(R.id.penPanle);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).performClick();
            // Each button gets its own row, 22 px apart, with a zigzag of 8 px up and down: button
            // 0 draws at y 20 and button 1 at y 42.
            int y = 20 + i * 22;
            stroke(40, y - 8, 80, y, 120, y + 8, 160, y, 200, y - 8);
            String name = DrawBoardState.drawingView.getBrush().getClass().getSimpleName();
            if (!(DrawBoardState.drawingView.getBrush() instanceof RubberBrush)) {
                assertTrue(name + " draws", alphaAt(0, 120, y) > 0 || alphaAt(0, 160, y) > 0 || alphaAt(0, 80, y) > 0);
            }
        }
        buttons.getChildAt(0).performClick();
        Brush crayon = DrawBoardState.drawingView.getBrush();
        drag(view(R.id.toolbar_pen_size), 0.2f);
        drag(view(R.id.toolbar_pen_alpha), 0.5f);
        // A drag to 0.2 of the size bar must leave sizePercent under 40, and half the opacity bar
        // must put alphaPercent between 30 and 70.
        assertTrue(crayon.sizePercent < 40);
        assertTrue(crayon.alphaPercent < 70 && crayon.alphaPercent > 30);

        stroke(40, 20, 80, 20, 120, 20, 160, 20, 200, 20);
        buttons.getChildAt(10).performClick();
        assertTrue(DrawBoardState.drawingView.getBrush() instanceof RubberBrush);
        // The eraser stroke runs from 20 to 220, past both ends of the line at y 20, so the pixel
        // at x 120 must end fully clear.
        stroke(20, 20, 60, 20, 100, 20, 140, 20, 180, 20, 220, 20);
        assertEquals(0, alphaAt(0, 120, 20));
    }

    /** A finger down on the bar's track and lifted at fraction f of its width. */
    static void drag(SeekBar bar, float f) {
        long t = SystemClock.uptimeMillis();
        // x is the fraction f of the track inside the padding. For example, width 300 with 16 px
        // of padding on each side and f 0.5 gives 16 + 268 × 0.5 = 150.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * f;
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
