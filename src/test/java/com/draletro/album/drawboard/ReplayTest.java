/*
 * Draws one horizontal stroke at y 100 and taps replay, then builds ReplayActivity from the intent
 * the host recorded. The animation view is drawn into an off-screen bitmap the size of the canvas
 * until it reports finished. A last frame drawn over white must show the stroke and leave the row
 * at y 200 untouched.
 */
package com.draletro.album.drawboard;

import static com.draletro.album.drawboard.DrawPageHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;

import com.draletro.album.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The replay button opens ReplayActivity, whose animation draws the page's stroke point by point. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplayTest {

    @Test
    public void replayRedrawsTheStrokes() {
        DrawPageHost.Docker docker = open().get();
        stroke(40, 100, 80, 100, 120, 100, 160, 100, 200, 100);
        click(R.id.toolbar_replay);
        Intent started = shadowOf(docker).getNextStartedActivity();
        assertEquals(ReplayActivity.class.getName(), started.getComponent().getClassName());

        ReplayActivity replay = Robolectric.buildActivity(ReplayActivity.class, started).setup().get();
        ViewGroup content = replay.findViewById(android.R.id.content);
        // The activity's own layout is the last child of the content frame, and its first child is
        // the animation view.
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        DrawAnimView anim = (DrawAnimView) container.getChildAt(0);
        Bitmap frame = Bitmap.createBitmap(DrawBoardState.canvasWidth, DrawBoardState.canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        // Each draw moves the animation on. The cap of 30 frames ends the loop if it never
        // finishes, and the assert that follows then fails.
        for (int i = 0; i < 30 && !anim.finished; i++) {
            anim.draw(canvas);
        }
        assertTrue(anim.finished);
        // Filling with white first means any non-white pixel at (120,100) comes from this single
        // frame.
        frame.eraseColor(Color.WHITE);
        anim.draw(canvas);
        assertNotEquals(Color.WHITE, frame.getPixel(120, 100));
        assertEquals(Color.WHITE, frame.getPixel(120, 200));
    }
}
