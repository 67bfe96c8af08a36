/*
 * Robolectric tests, using native graphics, that take a picture through the album grid: drawing a
 * new one from the "new" tile, continuing a saved one, sharing, saving to MediaStore, moving it to
 * another space and deleting it. Each test seeds a space, and often a picture, then starts the
 * app, opens the space and taps a thumb. It then either picks a menu entry or draws on the page,
 * and waits with settle for the grid to come to rest. After that it checks the database rows, the
 * files under files() and the thumbs. The static DrawBoardState fields drawingView and
 * currentPicture show when the drawing page opens and closes. closeApp calls finish after every
 * test.
 */
package com.draletro.album.drawing.view;

import static com.draletro.album.drawing.view.GridHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import com.draletro.album.R;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.LoadingView;
import com.draletro.album.drawing.Database.DataBaseHelper;
import com.draletro.album.drawing.Database.DataManager;
import com.draletro.album.drawing.ShareActivity;
import com.draletro.paper.greendao.PaperSpace;
import com.draletro.paper.greendao.PictureEntity;

import app.graphics.AppContext;
import sprite.BaseSprite;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

/** The grid's "new" tile and its picture menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {

    @After
    public void closeApp() {
        finish();
    }

    @Test
    public void newPictureShowsInTheGridAfterSaving() {
        PaperSpace space = seedSpace("Album");
        start();
        openSpace(space.getSpaceid());
        // A space with no pictures shows only the "new" tile.
        assertEquals(1, thumbs().size());
        tap(thumbs().get(0)); // the "new" tile
        settle(() -> DrawBoardState.drawingView != null);
        // Three points at y=100: down at x=40, a move to 120 and a move to 200, then up at 200.
        stroke(40, 100, 120, 100, 200, 100);
        // Leaving the drawing page opens the save question, and the negative button is "Save".
        controller.get().onBackPressed();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Save"
        // Waits for the added thumb with its bitmap loaded, the drawing state cleared and the grid
        // at rest, so the checks below never see a grid still moving.
        settle(() -> thumbs().size() == 2 && thumbs().get(0).bitmapSprite != null && DrawBoardState.currentPicture == null && still());

        List<PictureEntity> rows = DataBaseHelper.getInstance().getPictureEntityDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals(space.getSpaceid(), rows.get(0).getSpaceid());
        // The saved picture takes the first slot, ahead of the "new" tile.
        assertEquals((long) rows.get(0).getId(), thumbs().get(0).pictureId);
        assertEquals(-1, thumbs().get(1).index); // the "new" tile stays last
        assertTrue(new File(rows.get(0).getSmallpath()).exists());
    }

    @Test
    public void continueOpensTheLayersAndTheSavedThumbReplacesTheOld() throws Exception {
        PaperSpace space = seedSpace("Album");
        PictureEntity picture = seedPicture(space);
        String oldPath = picture.getPath();
        start();
        openSpace(space.getSpaceid());
        tap(thumbs().get(0));
        menu(R.string.menu_continue);
        settle(() -> DrawBoardState.drawingView != null);
        // The seeded first layer is red at (150,150), which shows that continuing loaded the
        // stored layer rather than a blank one.
        assertEquals(0xFFFF0000, DrawBoardState.drawingView.getLayerData().get(0).getBitmap().getPixel(150, 150));
        stroke(40, 40, 80, 40, 120, 40);
        controller.get().onBackPressed();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Save"
        settle(() -> DrawBoardState.currentPicture == null && still());

        PictureEntity saved = DataBaseHelper.getInstance().getPictureEntityDao().load(picture.getId());
        // Saving a continued picture records a new path JSON instead of keeping the old one, and
        // the old small file is expected to be removed.
        assertNotEquals(oldPath, saved.getPath());
        assertEquals(2, thumbs().size());
        assertEquals(saved.getPath(), thumbs().get(0).smallName);
        // The path is JSON whose "small" key names the thumbnail file relative to files().
        assertFalse(new File(files(), new JSONObject(oldPath).getString("small")).exists());
    }

    @Test
    public void shareShowsTheComposedPictureAndSendsItThroughTheChooser() throws Exception {
        PaperSpace space = seedSpace("Album");
        seedPicture(space);
        start();
        openSpace(space.getSpaceid());
        tap(thumbs().get(0));
        menu(R.string.menu_share);
        idle(100);
        // Share starts ShareActivity, and the intent it started is used below to build that
        // activity.
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        ImageView preview = share.findViewById(R.id.im);
        settle(() -> preview.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The picture is composed over white: red where the seeded layer paints and white at the
        // corner (20,20).
        assertEquals(Color.RED, shown.getPixel(150, 150));
        assertEquals(Color.WHITE, shown.getPixel(20, 20));

        share.findViewById(R.id.facebook).performClick();
        // No facebook app is installed in the test device, so the button only shows a toast.
        assertEquals("facebook is not installed", ShadowToast.getTextOfLatestToast());

        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        // Registers a chooser target so that ACTION_CHOOSER resolves and the share button can
        // start it.
        shadowOf(share.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        share.findViewById(R.id.share).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent carries the image uri
        // in EXTRA_STREAM.
        Uri image = ((Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.draletro.album.drawboard", image.getAuthority());
        // Reading the uri through the resolver shows that it serves the composed image, not just a
        // name.
        try (InputStream in = share.getContentResolver().openInputStream(image)) {
            assertEquals(Color.RED, BitmapFactory.decodeStream(in).getPixel(150, 150));
        }

        // the spinner, once finished, fades out and then reports its end
        LoadingView spinner = share.findViewById(R.id.progress);
        // A one-element array lets the lambda set the flag.
        boolean[] ended = {false};
        spinner.setOnEndListener(() -> ended[0] = true);
        spinner.finish();
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Drawing drives the fade one frame at a time; the 200-frame limit keeps the loop from
        // running forever if the end is never reported.
        for (int frame = 0; frame < 200 && !ended[0]; frame++) spinner.draw(canvas);
        assertTrue(ended[0]);
    }

    @Test
    public void saveToAlbumPutsTheComposedPictureIntoMediaStore() throws Exception {
        PaperSpace space = seedSpace("Album");
        seedPicture(space);
        // The storage permission is granted before the app starts, so saving does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        ContentResolver resolver = controller.get().getContentResolver();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The test resolver stores nothing itself, so the bytes written to the first inserted
        // image's uri are caught in png.
        shadowOf(resolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), png); // the first image
        openSpace(space.getSpaceid());
        tap(thumbs().get(0));
        menu(R.string.menu_save_to_album);
        // Waits for both the written bytes and the result dialog.
        settle(() -> png.size() > 0 && ShadowDialog.getLatestDialog() instanceof AlertDialog);

        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(resolver).getInsertStatements().get(0).getUri());
        assertEquals("image/png", shadowOf(resolver).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        Bitmap saved = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        assertEquals(Color.RED, saved.getPixel(150, 150));
        assertEquals(Color.WHITE, saved.getPixel(20, 20));
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(controller.get().getString(R.string.successfully_save_to_gallery), title.getText().toString());
    }

    @Test
    public void moveTakesThePictureToTheSpaceTapped() throws Exception {
        PaperSpace other = seedSpace("Other");
        PaperSpace space = seedSpace("Album");
        PictureEntity picture = seedPicture(space);
        start();
        openSpace(space.getSpaceid());
        tap(thumbs().get(0));
        menu(R.string.menu_move);
        // The space picker is open once a PageSelectView exists and the grid is at rest.
        settle(() -> !all(PageSelectView.class).isEmpty() && still());
        ImageLoadView target = card(other.getSpaceid());
        // The x offset is -width/2 + 5; for a card 200 wide that is -95, just inside the card's
        // edge.
        tapAt(target, -target.width / 2 + 5, 0); // the edge of the next card, beside the open one
        settle(() -> all(PageSelectView.class).isEmpty() && still());

        assertEquals(other.getSpaceid(), DataBaseHelper.getInstance().getPictureEntityDao().load(picture.getId()).getSpaceid());
        // The old space's cached list in DataManager is emptied as well as the row being moved.
        assertTrue(DataManager.getInstance().getPictureData(space.getSpaceid()).isEmpty());
    }

    @Test
    public void deleteRemovesTheThumbItsFilesAndItsRow() throws Exception {
        PaperSpace space = seedSpace("Album");
        PictureEntity picture = seedPicture(space);
        JSONObject path = new JSONObject(picture.getPath());
        start();
        openSpace(space.getSpaceid());
        tap(thumbs().get(0));
        menu(R.string.menu_delete);
        idle(100);
        // Lays out the root with the identity matrix, so worldX and worldY before and after the
        // delete can be compared.
        AppContext.getRootLayer().layout(new float[]{1f, 0f, 0f, 1f, 0f, 0f});
        PictureThumb thumb = thumbs().get(0);
        float thumbX = thumb.worldX(), thumbY = thumb.worldY();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        AppContext.getRootLayer().layout(new float[]{1f, 0f, 0f, 1f, 0f, 0f});
        // the sparks burst from where the thumb stood
        BaseSprite spark = AppContext.getRootLayer().getChildAt(AppContext.getRootLayer().getChildCount() - 1);
        // Allows 1 px of difference from the thumb's old position.
        assertEquals(thumbX, spark.worldX(), 1f);
        assertEquals(thumbY, spark.worldY(), 1f);
        settle(() -> thumbs().size() == 1 && still());

        // Only the "new" tile is left, and it keeps index -1.
        assertEquals(-1, thumbs().get(0).index);
        assertNull(DataBaseHelper.getInstance().getPictureEntityDao().load(picture.getId()));
        assertFalse(new File(files(), path.getString("small")).exists());
        // "big" is an array of layer objects, each with its own file path.
        assertFalse(new File(files(), path.getJSONArray("big").getJSONObject(0).getString("path")).exists());
    }

    /**
     * Root directory for picture files; the path JSON names files relative to it.
     */
    static File files() {
        return RuntimeEnvironment.getApplication().getFilesDir();
    }

    /** A one-finger stroke on the drawing page's canvas. */
    static void stroke(float... xy) {
        // Every event shares the down time t, and event times grow by 8 ms per number: the move at
        // i=2 gets t+16, and the up after six numbers gets t+48.
        long t = SystemClock.uptimeMillis();
        DrawBoardState.drawingView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        // Pairs after the first are moves, so xy must hold an even count of at least two numbers.
        for (int i = 2; i < xy.length; i += 2) {
            DrawBoardState.drawingView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 8, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        DrawBoardState.drawingView.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length * 8, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        // Gives the view time to handle the stroke before the caller goes on.
        idle(50);
    }
}
