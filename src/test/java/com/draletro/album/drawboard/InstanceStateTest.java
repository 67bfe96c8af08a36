/*
 * Draws one stroke, saves the page's state into a Bundle and destroys the page, then clears the
 * static current picture and builds the activity again from that Bundle. The new page must load
 * the same picture by id and show the stroke again, with its dirty flag still false.
 */
package com.draletro.album.drawboard;

import static com.draletro.album.drawboard.DrawPageHost.*;
import static org.junit.Assert.*;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** A page recreated after its process went away shows the picture it had. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstanceStateTest {

    @Test
    public void recreatedPageRestoresItsPicture() {
        ActivityController<DrawPageHost.Docker> host = open();
        stroke(40, 100, 80, 100, 120, 100, 160, 100, 200, 100);
        Bundle state = new Bundle();
        host.pause().saveInstanceState(state).stop().destroy();
        // This is read after destroy because the statics are cleared on the next line, and the
        // Bundle is then all that leads back to this id.
        long id = DrawBoardState.currentPicture.getId();
        DrawBoardState.currentPicture = null; // the statics go with the process

        // Both create and restoreInstanceState get the Bundle, in the order Android uses when it
        // recreates an activity.
        Robolectric.buildActivity(DrawPageHost.Docker.class).create(state).start().restoreInstanceState(state).resume().visible();
        idle();
        assertEquals(id, (long) DrawBoardState.currentPicture.getId());
        assertTrue(alphaAt(0, 120, 100) > 0);
        assertEquals(0, alphaAt(0, 120, 200));
        assertFalse(DrawBoardState.drawingView.dirty);
    }
}
