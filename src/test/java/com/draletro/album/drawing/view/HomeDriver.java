/*
 * Each instance is one simulated launch: the constructor resets process statics, seeds
 * preferences, sets up the manifest's providers and builds MainActivity, exposing its controller
 * and activity. The instance methods then find sprites in the scene tree and turn their positions
 * into MotionEvents dispatched to the activity. idle steps the paused main looper in 16 ms frames
 * while draining BackgroundExecutor, so UI work and worker results interleave as they would on a
 * device. Gesture methods return this, so tests can chain tap, centre, back and idle.
 */
package com.draletro.album.drawing.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.startup.InitializationProvider;

import com.draletro.album.drawing.Database.DataManager;
import com.draletro.album.drawing.MainActivity;
import com.draletro.paper.lib.billing.BillingFacade;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.graphics.AppContext;
import sprite.BaseSprite;
import util.BackgroundExecutor;
import util.ToastUtil;

/** Drives the app as a user does: launch, wait, tap scene nodes where they are, press back. */
public class HomeDriver {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private HomeDriver() {
        // AsyncTasks run inline on the calling thread instead of in a pool, so their results are
        // ready when the looper is next idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Statics are reset before anything reads them, so nothing left by an earlier test or
        // launch carries over.
        newProcess();
        // The servers the code names are this machine (nothing serves them here).
        ShadowSystemProperties.override("debug.eyewind.host", "http://127.0.0.1:9");
        // A returning user: the privacy policy was accepted at an earlier start.
        RuntimeEnvironment.getApplication().getSharedPreferences(".ads", Context.MODE_PRIVATE)
                .edit().putBoolean("isAcceptPolicy", true).commit();
        // The manifest's providers start as the process does (androidx.startup injects the SDK).
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(InitializationProvider.class);
        // Built only after both providers are set up, as a real process start would order it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Each launch is a new process: what the app keeps in statics (the spaces list, billing's
     * once-per-process start and listeners, the last click time) starts afresh.
     */
    static void newProcess() {
        DataManager.getInstance().reSet();
        ReflectionHelpers.setStaticField(ToastUtil.class, "lastClick", 0L);
        ((AtomicBoolean) ReflectionHelpers.getStaticField(BillingFacade.class, "initialized")).set(false);
        // The listeners list is emptied in place, through reflection on the object held in
        // BillingFacade's controller static, so listeners registered by an earlier launch are
        // dropped.
        Object controller = ReflectionHelpers.getStaticField(BillingFacade.class, "controller");
        ((List<?>) ReflectionHelpers.getField(controller, "listeners")).clear();
    }

    public static HomeDriver launch() {
        return new HomeDriver();
    }

    /** Lets the given time pass frame by frame, letting the background worker finish its work too. */
    public HomeDriver idle(long millis) {
        // Runs in 16 ms steps, about one 60 Hz frame each; idle(100) runs seven steps (t = 0, 16,
        // …, 96), so 112 ms pass, and the final idle runs anything already due.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drainWorker();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** Waits until the background worker has run what it was given. */
    public static void drainWorker() {
        // Queues a marker task and waits for it; when tasks run in submission order, all earlier
        // work is then done. The result of await is ignored, so after 5 s it simply returns.
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(done::countDown);
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure.
            throw new AssertionError(e);
        }
    }

    public <T> List<T> findAll(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(AppContext.getRootLayer(), type, found);
        return found;
    }

    public <T> T find(Class<T> type) {
        return find(type, AppContext.getRootLayer());
    }

    public <T> T find(Class<T> type, BaseSprite under) {
        List<T> all = new ArrayList<>();
        collect(under, type, all);
        // Returns the first match in pre-order, so the match nearest the top of the subtree wins;
        // null when there is none.
        return all.isEmpty() ? null : all.get(0);
    }

    private static <T> void collect(BaseSprite node, Class<T> type, List<T> found) {
        // node must not be null, since its children are read unconditionally.
        if (type.isInstance(node)) {
            found.add(type.cast(node));
        }
        // Children are copied first, so the loop never iterates the live list.
        for (BaseSprite child : new ArrayList<>(node.children())) {
            collect(child, type, found);
        }
    }

    /** Touches the node a little off its centre (a quad's exact centre lies on its diagonal). */
    public HomeDriver tap(BaseSprite node) {
        // Holds the finger down for 60 ms.
        return press(node, 60);
    }

    public HomeDriver press(BaseSprite node, long holdMillis) {
        AppContext.getRootLayer().layout(new float[]{1f, 0f, 0f, 1f, 0f, 0f});
        // The screen point is the world position plus half the surface view's size (not
        // EngineConfig's), nudged by 3 and 2 px.
        float x = AppContext.getSurfaceView().getWidth() / 2f + node.worldX() + 3f;
        float y = AppContext.getSurfaceView().getHeight() / 2f + node.worldY() + 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Idling between down and up is the hold time.
        idle(holdMillis);
        touch(MotionEvent.ACTION_UP, x, y);
        return idle(100);
    }

    /** Drags the strip slowly (no fling) until the node sits in the middle of the screen. */
    public HomeDriver centre(BaseSprite node) {
        AppContext.getRootLayer().layout(new float[]{1f, 0f, 0f, 1f, 0f, 0f});
        float x = AppContext.getSurfaceView().getWidth() / 2f, y = AppContext.getSurfaceView().getHeight() / 2f;
        // Moving the finger by -worldX drags the node to world x 0, the screen's middle; a node at
        // worldX 300 needs the finger to travel 300 px left.
        float dx = -node.worldX();
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Each move goes step/50 of the way; each idle(20) runs two 16 ms frames, so the drag
        // spans about 1.6 s, slow enough not to fling.
        for (int step = 1; step <= 50; step++) {
            idle(20);
            touch(MotionEvent.ACTION_MOVE, x + dx * step / 50f, y);
        }
        idle(20);
        touch(MotionEvent.ACTION_UP, x + dx, y);
        // Idles a full second after release before returning.
        return idle(1000);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        // Recycled right after dispatch, which returns it to MotionEvent's pool.
        event.recycle();
    }

    public HomeDriver back() {
        // Calls onBackPressed directly rather than dispatching a key event.
        activity.onBackPressed();
        return idle(100);
    }
}
