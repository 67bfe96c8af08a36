/*
 * Drives DrawingView with hand-built MotionEvents after DrawPageHost.open(). A one-finger stroke
 * must ink only along its path and mark the view dirty. A two-finger spread must zoom past 1.5 and
 * show the reset button, which restores scale 1 and hides again. A second test checks that a
 * stroke already drawn survives a second pointer appearing.
 */
package com.draletro.album.drawboard;

import static com.draletro.album.drawboard.DrawPageHost.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.draletro.album.R;
import com.draletro.album.drawboard.drawpad.DrawingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A stroke inks the current layer where it went; two fingers zoom and pan; the reset button undoes that. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {

    @Test
    public void strokeInksTheLayerAndPinchZooms() {
        open();
        stroke(40, 100, 80, 100, 120, 100, 160, 100, 200, 100);
        assertTrue(alphaAt(0, 120, 100) > 0);
        assertEquals(0, alphaAt(0, 120, 200));
        assertTrue(DrawBoardState.drawingView.dirty);

        DrawingView view = DrawBoardState.drawingView;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
        for (int i = 0; i <= 4; i++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = 100 - i * 20; a.y = 150; b.x = 200 + i * 20; b.y = 150;
            // Step 0 adds the second pointer, with index 1 packed into the action by
            // ACTION_POINTER_INDEX_SHIFT. Later steps move both fingers apart, 20 px each way per
            // step.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // The fingers go from 100 px apart to 260 px apart at step 4 (x 20 and x 280), a ratio
            // of 2.6, which should give a scale above 1.5.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 180, 150, 0));
        idle();
        assertTrue(view.getScale() > 1.5f);
        View reset = view(R.id.reduction);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        assertEquals(1f, view.getScale(), 0f);
        assertEquals(View.GONE, reset.getVisibility());
    }

    @Test
    public void aLongStrokeIsKeptWhenASecondFingerLands() {
        open();
        DrawingView view = DrawBoardState.drawingView;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 100, 0));
        for (int x = 80; x <= 200; x += 40) {
            // Moves at x 80, 120, 160 and 200 with event times of t+x, so the stroke covers x 40
            // to 200 on y 100 before the second pointer appears.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
        a.x = 210; a.y = 100; b.x = 300; b.y = 300;
        // A two-pointer MOVE arrives with no POINTER_DOWN before it. The pixel at (120, 100) must
        // still be inked afterwards.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 210, 100, 0));
        idle();
        assertTrue(alphaAt(0, 120, 100) > 0);
    }
}
