/*
 * Runs the launcher under Robolectric as a device would: content providers first, then
 * MainActivity. The privacy dialog is accepted, and time is advanced in 50 ms steps so that
 * frames, tweens and background loads complete. Helpers read the engine's scene graph through
 * AppContext and touch it with real MotionEvents at the matching screen point. The tests check the
 * home strip, the sample import, back handling, pages in the docker, permissions and the SDK
 * lifecycle through the same input a user gives. controller and activity hold the latest launch so
 * that the After step can tear it down.
 */
package com.draletro.album.drawing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.draletro.album.R;
import com.draletro.album.drawboard.DrawBoardActivity;
import com.draletro.album.drawboard.Html5Activity;
import com.draletro.album.drawing.Database.DataManager;
import com.draletro.album.drawing.view.HomeDriver;
import com.draletro.album.drawing.view.ImageLoadView;
import com.draletro.album.drawing.view.PictureThumb;
import com.draletro.album.drawing.view.SpaceMain;
import com.draletro.paper.greendao.PaperSpace;
import com.draletro.paper.greendao.PictureEntity;
import com.k3d.engine.core.EngineConfig;
import com.selvinor.page.dialog.PageDialog;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import activity.ActivityManager2;
import app.graphics.AppContext;
import messaging.ActivityResultEvent;
import messaging.ActivityResultHub;
import messaging.RouteParams;
import prefs.PreferenceStore;
import sprite.BaseSprite;

/** The launcher activity from its start to the home screen, back, pages, permission, SDK lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * start sets this on every launch, and it stays null in a test that never launches.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void freshProcess() {
        // A test is a new process: no cached spaces from another one.
        DataManager.getInstance().reSet();
    }

    @After
    public void closeApp() {
        // Leaves no resumed activity behind for the next test's process-wide trackers.
        if (controller != null && !activity.isDestroyed()) {
            // Pause, stop and destroy run in lifecycle order. This is skipped when the test has
            // already destroyed the activity, as s6 does.
            controller.pause().stop().destroy();
        }
    }

    private void launch() throws InterruptedException {
        start();
        // The dialog is accepted only while it is showing, so launch also works when no dialog
        // comes up.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            click(privacy, com.draletro.paper.policy.R.id.ew_policy_accept);
        }
        // Gives 6000 ms of frames and loads before the home screen is checked.
        run(6000);
    }

    /** Starts the app as Android does: the process's providers, then the launcher activity. */
    private void start() throws InterruptedException {
        // Background loads run to their end within the frame that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The ad card's rules come from this machine (nothing serves them here).
        ShadowSystemProperties.override("debug.eyewind.host", "http://127.0.0.1:9");
        // The manifest's providers start with the process (androidx.startup runs SdkXInitializer).
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(InitializationProvider.class);
        // setup runs create, start, postCreate, resume and visible, so the activity is resumed
        // before the first frames run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        run(500);
    }

    private static void click(Dialog dialog, int id) throws InterruptedException {
        dialog.findViewById(id).performClick();
        run(300);
    }

    /** Lets the frames, tweens and background loads of that much time run. */
    private static void run(long millis) throws InterruptedException {
        // Each 50 ms step idles the main looper and then drains the HomeDriver worker, so the two
        // take turns until the time is used up. millis is rounded up to whole steps; for example,
        // 120 runs three steps, at 0, 50 and 100.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            HomeDriver.drainWorker();
        }
    }

    private SpaceMain home() {
        // The engine's root layer holds the IntroPage as its first child, and the page's mainView
        // is the home strip.
        return ((IntroPage) AppContext.getRootLayer().getChildAt(0)).mainView;
    }

    /** The nodes of that type under the node, in scene order (the home strip's cards: the create tile, then the spaces). */
    private static <T> List<T> find(BaseSprite node, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (int i = 0; i < node.getChildCount(); i++) {
            // A match is added without searching its own children, while every other node is
            // searched recursively.
            if (type.isInstance(node.getChildAt(i))) {
                out.add(type.cast(node.getChildAt(i)));
            } else {
                out.addAll(find(node.getChildAt(i), type));
            }
        }
        return out;
    }

    /** The docker's top page. */
    private com.selvinor.page.BasePageActivity topPage() throws Exception {
        // top is looked up on PageDocker, made accessible and invoked on the activity, which
        // therefore has to be a PageDocker.
        java.lang.reflect.Method top = com.selvinor.page.PageDocker.class.getDeclaredMethod("top");
        top.setAccessible(true);
        return (com.selvinor.page.BasePageActivity) top.invoke(activity);
    }

    /** Touches the screen where the node is, as a finger would. */
    private void tap(BaseSprite node) throws InterruptedException {
        // A little off the centre, as a finger lands.
        float x = node.worldX() + EngineConfig.viewWidth / 2f + 3, y = node.worldY() + EngineConfig.viewHeight / 2f + 2;
        // x and y shift world coordinates by half the view, so worldX 0 on a view 1080 wide gives
        // x 543. Down and up come 50 ms apart, and the 1.5 s after them lets the tap's result play
        // out.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        run(50);
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(1500);
    }

    /** Drags a finger across the screen from right to left, as to bring the next card in. */
    private void swipeLeft() throws InterruptedException {
        // Moves from 80% to 10% of the width in ten steps 20 ms apart; on a 1000 px view the fifth
        // move is at 450.
        float y = EngineConfig.viewHeight / 2f, from = EngineConfig.viewWidth * 0.8f, to = EngineConfig.viewWidth * 0.1f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            run(20);
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        // Up comes 20 ms after the last move, at the end point.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, to, y, 0));
        run(1500);
    }

    private void back() throws InterruptedException {
        activity.onBackPressed();
        run(300);
    }

    @Test
    public void s1_launchReachesTheHomeScreenOfSpaces() throws InterruptedException {
        launch();
        List<ImageLoadView> cards = find(home(), ImageLoadView.class);
        // Two cards: the create tile and the imported Sample space, whose coverKey is its space
        // id.
        assertEquals(2, cards.size());
        assertEquals("Sample", DataManager.getInstance().getSpaceObjByID(cards.get(1).coverKey).getName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void s2_firstStartImportsTheSamplesOnce() throws InterruptedException {
        launch();
        List<PaperSpace> spaces = DataManager.getInstance().spaceData;
        // The first start imports one space of four pictures, each with its image and a small_
        // thumbnail in the files dir, and sets initPaperOne.
        assertEquals(1, spaces.size());
        List<PictureEntity> pictures = DataManager.getInstance().getPictureData(spaces.get(0).getSpaceid());
        assertEquals(4, pictures.size());
        for (PictureEntity picture : pictures) {
            assertTrue(new File(activity.getFilesDir(), picture.getPath()).length() > 0);
            assertTrue(new File(activity.getFilesDir(), "small_" + picture.getPath()).length() > 0);
        }
        assertTrue(PreferenceStore.getInstance().getBoolean("initPaperOne", false));
        // A second launch after destroy must import nothing, so the counts stay at one and four.
        controller.pause().stop().destroy();
        launch();
        assertEquals(1, DataManager.getInstance().spaceData.size());
        assertEquals(4, DataManager.getInstance().getPictureData(spaces.get(0).getSpaceid()).size());
    }

    @Test
    public void s3_backClosesTheOverlayThenAsksThenExits() throws InterruptedException {
        launch();
        // Tapping the create tile's first child opens an overlay as a second child of the root
        // layout.
        tap(find(home(), ImageLoadView.class).get(0).getChildAt(0));
        assertEquals(2, AppContext.getRootLayout().getChildCount());
        back();
        assertEquals(1, AppContext.getRootLayout().getChildCount());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The first back closes only the overlay and shows no toast. The next back asks with a
        // toast, and the third finishes the activity.
        back();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void s4_pagesOpenInsideTheDockerAndReturnTheirResult() throws Exception {
        launch();
        // The Sample space opens into its grid; its last tile starts a new picture.
        swipeLeft();
        // After the swipe, card 1 is Sample. Its grid shows the four pictures plus the new-picture
        // tile at index 4.
        ImageLoadView sample = find(home(), ImageLoadView.class).get(1);
        tap(sample);
        run(2000);
        List<PictureThumb> tiles = find(AppContext.getRootLayer(), PictureThumb.class);
        assertEquals(5, tiles.size());
        tap(tiles.get(4));
        run(2000);
        // The drawing board opens as a page inside the docker, not as a new Android activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(topPage() instanceof DrawBoardActivity);
        View board = activity.findViewById(R.id.PaperView);
        assertTrue(board.isShown());
        // Back with nothing drawn: the page's result takes MainPage back to the grid.
        back();
        run(2000);
        assertTrue(topPage() instanceof MainPage);
        // The closed page's board view is detached, and the grid shows the same five tiles.
        assertFalse(board.isAttachedToWindow());
        assertFalse(activity.isFinishing());
        assertEquals(5, find(AppContext.getRootLayer(), PictureThumb.class).size());

        // An anonymous subclass built on the top page with 0 as its second argument. After show
        // and 500 ms, its decor view sits inside the page's decor view and is fully opaque, and
        // back then removes it.
        PageDialog dialog = new PageDialog(topPage(), 0) {
        };
        dialog.show();
        run(500);
        assertSame(topPage().getWindows().getDecorView(), dialog.getWindows().getDecorView().getParent());
        assertEquals(1f, dialog.getWindows().getDecorView().getAlpha(), 0.01f);
        back();
        assertNull(dialog.getWindows().getDecorView().getParent());

        // A startActivity event for main with tmp 3 starts Html5Activity at once, and the intent
        // carries "3" in the extra named extra.
        ActivityResultEvent play = new ActivityResultEvent("main", "startActivity");
        play.setParams(new RouteParams.AnalyticsParamsBuilder().put("tmp", "3").build());
        ActivityResultHub.post(play);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra("extra"));
    }

    @Test
    public void s5_storagePermissionRunsThePendingTaskOrTellsWhy() throws InterruptedException {
        launch();
        // The requestPermissions event asks for write storage only.
        ActivityResultHub.post(new ActivityResultEvent("main", "requestPermissions"));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        final boolean[] ran = {false};
        // The pending task is checked through this flag. A denial shows granted_text and leaves
        // the task unrun, while a grant runs it within 200 ms.
        MainPage.PermissionsResultRunnable = () -> ran[0] = true;
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.granted_text), ShadowToast.getTextOfLatestToast());
        assertFalse(ran[0]);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        run(200);
        assertTrue(ran[0]);
    }

    @Test
    public void s6_sdkLifecycleTellsActivityManagerTheHomeActivity() throws InterruptedException {
        // The counter is read first, so the checks compare against this value rather than against
        // zero.
        int resumedBefore = MobclickAgent.resumed;
        launch();
        assertSame(activity, ActivityManager2.getHomeActivity());
        assertTrue(ActivityManager2.isForeground());
        assertEquals(resumedBefore + 1, MobclickAgent.resumed);
        // Pause takes the counter back down and clears foreground, and destroy makes
        // ActivityManager2 stop naming this activity as home.
        controller.pause();
        assertEquals(resumedBefore, MobclickAgent.resumed);
        assertFalse(ActivityManager2.isForeground());
        controller.stop().destroy();
        assertNotSame(activity, ActivityManager2.getHomeActivity());
    }
}
