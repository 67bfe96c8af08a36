/*
 * A process-wide static registry: each piece is stored once by its setter and read through one or
 * more getters. Many getters are aliases of the same field, so all of a field's aliases change
 * together. Reads are not checked, so a getter called before its setter returns null. The
 * exceptions are getHandler, which falls back to a main-looper handler, and the task queue and
 * framebuffer manager, which exist from class load. The instance methods act through the stored
 * activity and scene.
 */
package app.graphics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.k3d.engine.core.EngineConfig;
import com.k3d.engine.core.EngineCore;
import com.k3d.engine.core.EventQueue;
import com.k3d.engine.core.FramebufferManager;

import java.util.concurrent.Executor;

import config.BackHandler;
import config.SceneManager;
import scene.SceneNode;
import sprite.BaseSprite;
import util.BackgroundExecutor;

/**
 * Where the app and the engine find each other: the application and the hosting activity, the
 * render surface and renderer, the scene with its touch dispatcher and back stack, the native root
 * layout over the surface, the GL task queue (run before the next frame), the main handler and a
 * background worker.
 */
@SuppressLint("StaticFieldLeak")
public class AppContext extends ContextWrapper {

    /**
     * sInstance wraps only the application context; the activity is kept apart in sActivity and
     * can be replaced without touching it.
     */
    private static AppContext sInstance;
    private static Activity sActivity;
    private static FrameLayout sContainer;
    private static EngineConfig sScene;
    private static SceneManager sSceneManager;
    private static BackHandler sBackHandler;
    private static Handler sHandler;
    private static EngineCore sRenderer;
    private static RenderSurfaceView sSurfaceView;
    /**
     * These three are created with the class, so their getters never return null.
     */
    private static final EventQueue sTaskQueue = new EventQueue();
    private static final FramebufferManager sFramebuffers = new FramebufferManager();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private AppContext(Context base) {
        super(base);
    }

    /** Called once by the application. */
    public static void init(Context context) {
        // Wraps getApplicationContext, so the stored instance does not hold the activity or
        // service it was called from. Calling init again replaces the instance.
        sInstance = new AppContext(context.getApplicationContext());
    }

    public static AppContext getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        // Null until init or setActivity has run; after that it is the application context wrapped
        // at init.
        return sInstance == null ? null : sInstance.getBaseContext();
    }

    /** The hosting activity once one is set, else the application. */
    public static Context getContext() {
        return sActivity != null ? sActivity : getAppContext();
    }

    public static void setActivity(Activity activity) {
        sActivity = activity;
        // When init was skipped, the first activity also creates the instance; later activities
        // only replace sActivity.
        if (sInstance == null) {
            init(activity);
        }
    }

    public static void attach(Activity activity) {
        setActivity(activity);
    }

    public static void setContainer(FrameLayout container) {
        sContainer = container;
    }

    public static FrameLayout getRootLayout() {
        return sContainer;
    }

    /**
     * Same container as getRootLayout.
     */
    public static FrameLayout getRootView() {
        return sContainer;
    }

    public static void setScene(EngineConfig scene) {
        sScene = scene;
    }

    public static SceneNode getRootLayer() {
        // Needs setScene first; with no scene stored this throws a NullPointerException.
        return sScene.getRootLayer();
    }

    public static void setSceneManager(SceneManager sceneManager) {
        sSceneManager = sceneManager;
    }

    public static SceneManager getSceneManager() {
        return sSceneManager;
    }

    /**
     * Returns the scene manager under another name.
     */
    public static SceneManager getTouchTracker() {
        return sSceneManager;
    }

    public static void setBackHandler(BackHandler backHandler) {
        sBackHandler = backHandler;
    }

    public static BackHandler getBackHandler() {
        return sBackHandler;
    }

    /**
     * backDispatcher, getStage, getNodeManager and getEngine all return this same back handler.
     */
    public static BackHandler backDispatcher() {
        return sBackHandler;
    }

    public static BackHandler getStage() {
        return sBackHandler;
    }

    public static BackHandler getNodeManager() {
        return sBackHandler;
    }

    public static BackHandler getEngine() {
        return sBackHandler;
    }

    public static void setHandler(Handler handler) {
        sHandler = handler;
    }

    public static Handler getHandler() {
        // A handler stored with setHandler wins; otherwise this is the main-looper handler made at
        // class load.
        return sHandler != null ? sHandler : sMainHandler;
    }

    /**
     * handler, getMainHandler and getRenderHandler all go through getHandler, so they share its
     * main-looper fallback and none returns a separate render-thread handler.
     */
    public static Handler handler() {
        return getHandler();
    }

    public static Handler getMainHandler() {
        return getHandler();
    }

    public static Handler getRenderHandler() {
        return getHandler();
    }

    public static void setRenderer(EngineCore renderer) {
        sRenderer = renderer;
    }

    public static EngineCore getRenderer() {
        return sRenderer;
    }

    public static void setSurfaceView(RenderSurfaceView surfaceView) {
        sSurfaceView = surfaceView;
    }

    public static RenderSurfaceView getSurfaceView() {
        return sSurfaceView;
    }

    /**
     * surface and getRenderView return the same view as getSurfaceView.
     */
    public static RenderSurfaceView surface() {
        return sSurfaceView;
    }

    public static RenderSurfaceView getRenderView() {
        return sSurfaceView;
    }

    /** Tasks for the render thread; the renderer hands them over at the start of each frame. */
    public static EventQueue getTaskQueue() {
        return sTaskQueue;
    }

    /**
     * renderQueue, getGlQueue and getRenderThread return the same queue; getRenderThread returns a
     * queue, not a thread.
     */
    public static EventQueue renderQueue() {
        return sTaskQueue;
    }

    public static EventQueue getGlQueue() {
        return sTaskQueue;
    }

    public static EventQueue getRenderThread() {
        return sTaskQueue;
    }

    /**
     * Both texture getters return the one FramebufferManager made at class load.
     */
    public static FramebufferManager getTextureStore() {
        return sFramebuffers;
    }

    public static FramebufferManager getTextureCache() {
        return sFramebuffers;
    }

    public static Executor getWorker() {
        // Builds a new Executor on each call that forwards every task to
        // BackgroundExecutor.execute.
        return BackgroundExecutor::execute;
    }

    public static AppContext getInputController() {
        // Returns the app instance, whose hideInput acts on whichever activity is stored at the
        // time of the call.
        return sInstance;
    }

    /** Hides the soft keyboard from the hosting activity's window. */
    public void hideInput() {
        if (sActivity == null) {
            return;
        }
        // The decor view's token covers the whole window, so the keyboard is hidden whichever view
        // holds focus.
        View focus = sActivity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) sActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public void addSprite(BaseSprite node) {
        // Adds to the root layer of the stored scene, so setScene must already have run.
        getRootLayer().addChild(node);
    }

    public void removeSprite(BaseSprite node) {
        // Detaches the node from whatever parent holds it, not only from the root layer.
        node.removeFromParent();
    }
}
