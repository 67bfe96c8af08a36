/*
 * Builds a text box through its toolbar: it types text, raises the size, centres it, picks palette
 * colour 1 and the first font, drags the box, closes the text tool and saves. The saved row's text
 * column is a JSON array, and its first object must carry each of these values. A change to any
 * control or to the save format therefore shows up here. The font picker reads its folder from a
 * private static, which is set by reflection before the page opens.
 */
package com.draletro.album.drawboard;

import static com.draletro.album.drawboard.DrawPageHost.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.draletro.album.R;
import com.draletro.album.drawing.Database.DataBaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import font.FontPickerDialog;

/** The text button opens a text box and its toolbar; colour, font, size, alignment and a drag end up in the saved text JSON. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {

    @Test
    public void textBoxStyledMovedAndSaved() throws Exception {
        // One empty Hand.ttf in a cache folder makes it the first entry of the font list, and the
        // item click at position 0 later picks it.
        File fonts = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fonts");
        fonts.mkdirs();
        new FileOutputStream(new File(fonts, "Hand.ttf")).close();
        Field dir = FontPickerDialog.class.getDeclaredField("fontDir");
        dir.setAccessible(true);
        dir.set(null, fonts);

        open();
        click(R.id.toolbar_text);
        RelativeLayout textLayout = view(R.id.textLayout);
        assertEquals(View.VISIBLE, textLayout.getVisibility());
        DragTextControl control = (DragTextControl) textLayout.getChildAt(0);
        control.getTextView().setText("Hello");

        click(R.id.dragtext_ic_sizebtn_add);
        // One tap on the add button shows 26 in the size field, the same value later saved as
        // fontSize.
        assertEquals("26", ((TextView) view(R.id.textcontrol_textsize)).getText().toString());
        click(R.id.dragtext_ic_align_c);
        click(R.id.dragtext_ic_colorchange);
        // The colour button flips the switcher to its second child, the colour chooser.
        assertEquals(1, ((ViewSwitcher) view(R.id.textControlViewSwitcher)).getDisplayedChild());
        ViewGroup palette = ((View) view(R.id.textControl_ColorChooser)).findViewById(R.id.color_main);
        palette.getChildAt(1).performClick();
        click(R.id.dragtext_ic_coloryes);
        click(R.id.dragtext_ic_fontchange);
        // The font picker opens as a dialog, and its list is found by walking the views of the
        // dialog's window.
        ListView fontList = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        fontList.performItemClick(null, 0, 0);
        idle();

        long t = SystemClock.uptimeMillis();
        // The drag moves by 30 and 20 twice, so 60 across and 40 down in all.
        control.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 70, 50, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 70, 50, 0));
        // The saved x is a sixth of the canvas width plus the 60 px drag; on a 720 px canvas that
        // is 120 + 60 = 180.
        int left = DrawBoardState.canvasWidth / 6 + 60;

        // A second tap on the text button hides the editing layout and shows the text drawn on the
        // page.
        click(R.id.toolbar_text);
        assertEquals(View.INVISIBLE, textLayout.getVisibility());
        assertEquals(View.VISIBLE, ((View) view(R.id.textDrawView)).getVisibility());
        click(R.id.toolbar_save);

        JSONObject text = new JSONArray(DataBaseHelper.getInstance().getPictureEntityDao().loadAll().get(0).getText()).getJSONObject(0);
        assertEquals("Hello", text.getString("text"));
        assertEquals(26, text.getInt("fontSize"));
        assertEquals(Gravity.CENTER, text.getInt("align"));
        assertEquals(0xFFE53935, text.getInt("fontColor"));
        assertEquals("Hand.ttf", text.getString("fontType"));
        assertEquals(left, text.getInt("x"));
    }

    /**
     * Searches depth-first in child order and returns the first ListView it meets, or null when
     * the tree holds none.
     */
    static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
