/*
 * Draws horizontal strokes at rows 100, 200 and 250 and samples layer 0 at x 120 on each row, to
 * see which strokes are on the canvas after each undo and redo. The enabled state of the undo and
 * redo buttons is checked at both ends of the history.
 */
package com.draletro.album.drawboard;

import static com.draletro.album.drawboard.DrawPageHost.*;
import static org.junit.Assert.*;

import com.draletro.album.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Undo takes the last stroke off the layer, redo puts it back; a new stroke after an undo drops the undone one for good. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UndoRedoTest {

    @Test
    public void undoRedoAndANewStrokeDropsTheUndoneTail() {
        open();
        assertFalse(view(R.id.toolbar_undo).isEnabled());
        stroke(40, 100, 80, 100, 120, 100, 160, 100, 200, 100);
        stroke(40, 200, 80, 200, 120, 200, 160, 200, 200, 200);
        click(R.id.toolbar_undo);
        assertTrue(alphaAt(0, 120, 100) > 0);
        assertEquals(0, alphaAt(0, 120, 200));
        assertTrue(view(R.id.toolbar_redo).isEnabled());
        click(R.id.toolbar_redo);
        assertTrue(alphaAt(0, 120, 200) > 0);
        assertFalse(view(R.id.toolbar_redo).isEnabled());

        // Undo removes row 200, and the stroke at 250 then clears the redo tail. Redo is therefore
        // disabled, and row 200 stays blank.
        click(R.id.toolbar_undo);
        stroke(40, 250, 80, 250, 120, 250, 160, 250, 200, 250);
        assertFalse(view(R.id.toolbar_redo).isEnabled());
        click(R.id.toolbar_redo);
        assertEquals(0, alphaAt(0, 120, 200));
        click(R.id.toolbar_undo);
        // Two undos remove rows 250 and 100, which empties the history.
        click(R.id.toolbar_undo);
        assertEquals(0, alphaAt(0, 120, 100));
        assertEquals(0, alphaAt(0, 120, 250));
        assertFalse(view(R.id.toolbar_undo).isEnabled());
    }
}
