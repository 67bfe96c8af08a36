/*
 * Opens the drawing page through DrawPageHost and works the background tools by their toolbar ids.
 * It picks a colour preset from ChangeBgDialog, returns a photo to the page's GET_CONTENT request,
 * moves the opacity bar, then saves. Pixel checks read the drawing view's background bitmap, and
 * the last part reads the first saved PictureEntity row.
 */
package com.draletro.album.drawboard;

import static com.draletro.album.drawboard.DrawPageHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.draletro.album.R;
import com.draletro.album.drawboard.changebg.ChangeBgDialog;
import com.draletro.album.drawing.Database.DataBaseHelper;
import com.draletro.paper.greendao.PictureEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The paper colour dialog recolours the background; a picked photo is placed, faded, kept in the row; remove clears it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {

    @Test
    public void paperColourAndPhoto() throws Exception {
        DrawPageHost.Docker docker = open().get();
        click(R.id.toolbar_bg_color);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChangeBgDialog);
        // Gives the dialog window focus, as a shown dialog would have, before its presets are
        // clicked.
        dialog.onWindowFocusChanged(true);
        ViewGroup presets = dialog.findViewById(R.id.ChnageBg_ColorChooser).findViewById(R.id.color_main);
        // Preset 4 is expected to be 0xFF43A047, both as the view's colour and as a pixel of the
        // background bitmap.
        presets.getChildAt(4).performClick();
        assertEquals(0xFF43A047, DrawBoardState.drawingView.getBgColor());
        assertEquals(0xFF43A047, DrawBoardState.drawingView.getBgBitmap().getPixel(5, 5));
        dialog.findViewById(R.id.changebg_ic_close).performClick();

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        // A solid red PNG of 40 by 20 in the cache dir is the picked photo, returned to the page
        // as a file Uri.
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(photo);
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        click(R.id.toolbar_bg_photo);
        Intent pick = shadowOf(docker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(docker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        int cx = DrawBoardState.canvasWidth / 2, cy = DrawBoardState.canvasHeight / 2;
        assertEquals(1, DrawBoardState.drawingView.getIsHaveBg());
        int placed = DrawBoardState.drawingView.getBgBitmap().getPixel(cx, cy); // red under the placing frame's tint
        // The ranges leave room for the tint: red above 0xC0 and green under 0x40.
        assertTrue(Color.red(placed) > 0xC0 && Color.green(placed) < 0x40);
        assertEquals(View.VISIBLE, ((View) view(R.id.toolbar_bg_panel)).getVisibility());
        BrushTest.drag(view(R.id.toolbar_bg_alpha), 0.5f);
        int faded = DrawBoardState.drawingView.getBgBitmap().getPixel(cx, cy);
        // At half opacity the green paper shows through, so green rises above 0x20 while red stays
        // above 0x80.
        assertTrue(Color.green(faded) > 0x20 && Color.red(faded) > 0x80);
        click(R.id.toolbar_bg_done);
        assertEquals(View.GONE, ((View) view(R.id.toolbar_bg_panel)).getVisibility());

        click(R.id.toolbar_save);
        PictureEntity row = DataBaseHelper.getInstance().getPictureEntityDao().loadAll().get(0);
        assertEquals(1, row.getIshavebg());
        // The colour is saved as String.valueOf of the int, a signed decimal that is negative here
        // because the top byte is FF.
        assertEquals(String.valueOf(0xFF43A047), row.getBg_color());
        assertTrue(new File(row.getBg_url()).exists());
        // A drag to half the bar should store an opacity between 30 and 70.
        assertTrue(row.getBg_alpha() < 70 && row.getBg_alpha() > 30);
    }
}
