/*
 * Runs the back flow twice in one process, first with Save and then with Discard, and checks the
 * database, the files and the host's result after each. The Save half traces the picture row:
 * spaceid comes from DrawBoardState.fileName, and the path JSON names the thumbnail under small
 * and has one big entry per layer. The Discard half shows that nothing new is stored, while the
 * caller still gets the same result code.
 */
package com.draletro.album.drawboard;

import static com.draletro.album.drawboard.DrawPageHost.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.app.AlertDialog;

import com.draletro.album.drawing.Database.DataBaseHelper;
import com.draletro.paper.greendao.PictureEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** Back asks; Save writes the layer PNGs, the thumbnail and the picture row and returns to the caller; Discard only returns. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

    @Test
    public void backSaveWritesFilesAndRowAndDiscardWritesNone() throws Exception {
        // This becomes the saved row's spaceid.
        DrawBoardState.fileName = "space-1";
        ActivityController<DrawPageHost.Docker> host = open();
        stroke(40, 100, 80, 100, 120, 100, 160, 100, 200, 100);
        host.get().onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Save"
        idle();

        List<PictureEntity> rows = DataBaseHelper.getInstance().getPictureEntityDao().loadAll();
        assertEquals(1, rows.size());
        PictureEntity row = rows.get(0);
        assertEquals("space-1", row.getSpaceid());
        // String.valueOf of the int 0xFFF4F3EF gives a negative decimal because the top bit is
        // set, and the row stores that exact text.
        assertEquals(String.valueOf(0xFFF4F3EF), row.getBg_color());
        assertEquals(0, row.getIshavebg());
        JSONObject path = new JSONObject(row.getPath());
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        assertTrue(path.getString("small").startsWith("small_"));
        assertTrue(new File(dir, path.getString("small")).exists());
        // smallpath holds the full path inside the files dir, while the JSON holds only the file
        // name.
        assertEquals(new File(dir, path.getString("small")).getPath(), row.getSmallpath());
        assertEquals(1, path.getJSONArray("big").length());
        JSONObject layer = path.getJSONArray("big").getJSONObject(0);
        assertEquals(0, layer.getInt("display"));
        Bitmap saved = BitmapFactory.decodeFile(new File(dir, layer.getString("path")).getPath());
        // The >>> 24 shift takes the alpha byte unsigned. The stroke pixel must be painted, and
        // the pixel a hundred rows below it must stay clear.
        assertTrue(saved.getPixel(120, 100) >>> 24 > 0);
        assertEquals(0, saved.getPixel(120, 200) >>> 24);
        assertEquals(DrawBoardActivity.RESULT_CODE, DrawPageHost.HostPage.resultCode);
        assertEquals("Back Data", DrawPageHost.HostPage.resultData.getStringExtra("back"));

        host = open();
        stroke(40, 100, 200, 100, 200, 160);
        host.get().onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Discard"
        idle();
        // This is still the one row from Save, so Discard added none.
        assertEquals(1, DataBaseHelper.getInstance().getPictureEntityDao().loadAll().size());
        assertEquals(DrawBoardActivity.RESULT_CODE, DrawPageHost.HostPage.resultCode);
    }
}
