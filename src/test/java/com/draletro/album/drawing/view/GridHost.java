/*
 * Static helpers that launch MainActivity through HomeDriver, seed the database and files the home
 * and grid screens read, and find and tap sprites in the scene tree under AppContext's root layer.
 * The shared controller field is set by start and cleared by finish, and tapAt and menu dispatch
 * through it, so start must come before any tap and finish must run between tests. settle is the
 * waiting primitive: it advances the main looper and drains the background worker in rounds until
 * a condition on the scene holds, and otherwise fails with a summary of the cards and thumbnails
 * it saw.
 */
package com.draletro.album.drawing.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawing.Database.DataBaseHelper;
import com.draletro.album.drawing.Database.DataManager;
import com.draletro.album.drawing.IntroPage;
import com.draletro.album.drawing.MainActivity;
import com.draletro.paper.greendao.PaperSpace;
import com.draletro.paper.greendao.PictureEntity;
import com.k3d.engine.core.EngineConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import animation.easing.Tween;
import app.graphics.AppContext;
import prefs.PreferenceStore;
import sprite.BaseSprite;

import static org.junit.Assert.fail;

/**
 * Starts the app from its launcher (privacy already accepted), waits for the home strip and opens a
 * space's grid; touches go through MainActivity at a node's place on the screen.
 */
public class GridHost {
    /**
     * The running activity's controller, shared by all helpers; null before start and after
     * finish.
     */
    public static ActivityController<MainActivity> controller;

    /**
     * A space with no pictures, the one the strip centres at start; the first-run import is done.
     */
    public static PaperSpace seedSpace(String name) {
        // Marking the first-run import as done leaves this space as the only one, and storing its
        // id under nowSpace makes the strip centre it.
        PreferenceStore.getInstance().putBoolean("initPaperOne", true);
        PaperSpace space = DataManager.getInstance().createNewSpace(name);
        PreferenceStore.getInstance().putString("nowSpace", space.getSpaceid());
        return space;
    }

    /**
     * A picture as the drawing page saves it: a layer PNG with a red square on transparent, its
     * small_ thumbnail and the row (path JSON, white paper, no photo, no text).
     */
    public static PictureEntity seedPicture(PaperSpace space) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // A 320x320 layer, transparent apart from a 100 px red square from (100,100) to (200,200).
        Bitmap layer = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        new Canvas(layer).drawRect(100, 100, 200, 200, paint(Color.RED));
        // Random UUID names keep the files of several seeded pictures from overwriting each other.
        String layerName = UUID.randomUUID() + ".png", smallName = "small_" + UUID.randomUUID() + ".png";
        write(new File(dir, layerName), layer);
        // The thumbnail is the layer filtered down to 80x80, a quarter of each side.
        write(new File(dir, smallName), Bitmap.createScaledBitmap(layer, 80, 80, true));
        // The resulting JSON has the form
        // {"small":"small_….png","big":[{"path":"….png","display":0}]}: the thumbnail name plus a
        // list of layers, each with a file name and display 0.
        String path = new JSONObject().put("small", smallName)
                .put("big", new JSONArray().put(new JSONObject().put("path", layerName).put("display", 0))).toString();
        // The paper colour is stored as the decimal string of Color.WHITE, and the thumbnail's
        // full path is the last argument.
        PictureEntity picture = new PictureEntity(null, space.getSpaceid(), "picture", path, 0, "", null, 0f, 0f, 0f, 0f,
                String.valueOf(Color.WHITE), new File(dir, smallName).getPath());
        DataBaseHelper.getInstance().getPictureEntityDao().insert(picture);
        return picture;
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    private static void write(File file, Bitmap bitmap) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static MainActivity start() {
        controller = HomeDriver.launch().controller;
        // Start is complete once IntroPage has its main view, the first space card has loaded its
        // bitmap and no tween is running.
        settle(() -> intro() != null && intro().mainView != null && !cards().isEmpty() && cards().get(0).getBitmapView() != null && still());
        return controller.get();
    }

    /** Closes the app as Android would, so the next test starts afresh. */
    public static void finish() {
        // Taking the activity to destroyed lets its cleanup run; the idle afterwards drains
        // whatever that cleanup posts.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
        idle(100);
    }

    public static IntroPage intro() {
        // Casts whatever drawing is current; null while none is current.
        return (IntroPage) DrawBoardState.currentDrawing;
    }

    /** The space cards of the strip (the "+" tile has no space). */
    public static List<ImageLoadView> cards() {
        List<ImageLoadView> cards = all(ImageLoadView.class);
        // Keeps only cards with a coverKey; the plus tile has none.
        cards.removeIf(card -> card.coverKey == null);
        return cards;
    }

    /** Taps the space's card and waits for its grid. */
    public static PaperSpaceView openSpace(String spaceId) {
        tap(card(spaceId));
        // The grid counts as ready once it has thumbnails and every thumb with an index other than
        // -1 has its bitmap sprite; thumbs at -1 need none.
        settle(() -> grid() != null && !thumbs().isEmpty() && thumbs().stream().allMatch(t -> t.index == -1 || t.bitmapSprite != null) && still());
        return grid();
    }

    public static PaperSpaceView grid() {
        List<PaperSpaceView> grids = all(PaperSpaceView.class);
        // When several grids are found, the last one in pre-order is returned; null when there are
        // none.
        return grids.isEmpty() ? null : grids.get(grids.size() - 1);
    }

    public static List<PictureThumb> thumbs() {
        List<PictureThumb> found = new ArrayList<>();
        if (grid() == null) return found;
        // grid() is called on every pass, and each call walks the whole tree; the cast assumes
        // every child of the grid's content is a PictureThumb.
        for (int i = 0; i < grid().pictureGrid.content.getChildCount(); i++) found.add((PictureThumb) grid().pictureGrid.content.getChildAt(i));
        return found;
    }

    public static <T extends BaseSprite> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(AppContext.getRootLayer(), type, found);
        return found;
    }

    private static <T extends BaseSprite> void collect(BaseSprite node, Class<T> type, List<T> found) {
        if (node == null) return;
        // Pre-order walk: each node is added before its children, so ancestors come before
        // descendants in the list.
        if (type.isInstance(node)) found.add(type.cast(node));
        for (int i = 0; i < node.getChildCount(); i++) collect(node.getChildAt(i), type, found);
    }

    public static ImageLoadView card(String spaceId) {
        for (ImageLoadView card : cards()) {
            // Calling equals on spaceId keeps a card with a null coverKey from throwing; null is
            // returned when no card matches.
            if (spaceId.equals(card.coverKey)) return card;
        }
        return null;
    }

    /** A finger down and up near the middle of the node (off the quad's diagonal), as the user taps it. */
    public static void tap(BaseSprite node) {
        // The (2,5) offset keeps the touch point off the node's exact centre.
        tapAt(node, 2, 5);
    }

    /** A tap at the given offset from the node's centre. */
    public static void tapAt(BaseSprite node, float dx, float dy) {
        // Lays the root out with an identity affine matrix (1,0,0,1,0,0) before world positions
        // are read.
        AppContext.getRootLayer().layout(new float[]{1f, 0f, 0f, 1f, 0f, 0f});
        // World coordinates have their origin at the screen's middle, so screen x is worldX plus
        // half the width; on a 1080-wide screen, a node at worldX -100 gets x = 440 + dx.
        float x = node.worldX() + EngineConfig.screenWidth / 2f + dx;
        float y = node.worldY() + EngineConfig.screenHeight / 2f + dy;
        long t = SystemClock.uptimeMillis();
        // Both events share down time t; the up is stamped 50 ms later, and the looper advances 50
        // ms between them, so the gesture reads as a short tap.
        controller.get().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(50);
        controller.get().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(50);
    }

    /** Taps the open menu's item with the given label. */
    public static void menu(int labelId) {
        String label = controller.get().getString(labelId);
        ItemMenuView menu = all(ItemMenuView.class).get(0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Items are matched by a tag equal to the label string, and every matching item is
            // tapped; nothing happens if none matches, and get(0) throws if no menu is open.
            if (label.equals(menu.getChildAt(i).getTag())) tap(menu.getChildAt(i));
        }
    }

    public static void idle(long millis) {
        // Advances the paused main looper's clock by the given time, running the tasks due within
        // it.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** True once the scene's animations have ended. */
    public static boolean still() {
        return !Tween.isRunning();
    }

    /** Runs frames, tweens and background work until the condition holds (10 s at most). */
    public static void settle(BooleanSupplier done) {
        // 400 rounds of 100 ms of looper time make the 10 s; the worker is drained every round so
        // background loads can post their results back.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle(100);
            HomeDriver.drainWorker();
        }
        // The condition is checked once more after the loop, so one that became true in the last
        // round still passes.
        if (!done.getAsBoolean()) {
            StringBuilder seen = new StringBuilder("the screen did not get there: cards");
            // The failure message lists each card's world position and whether it loaded, then the
            // grid, then each thumb's index and whether its sprite is shown.
            for (ImageLoadView card : cards()) seen.append(' ').append(card.worldX()).append(',').append(card.worldY()).append(card.getBitmapView() != null ? " loaded" : "");
            seen.append("; grid ").append(grid()).append("; thumbs");
            for (PictureThumb thumb : thumbs()) seen.append(' ').append(thumb.index).append(thumb.bitmapSprite != null ? " shown" : "");
            fail(seen.toString());
        }
    }
}
