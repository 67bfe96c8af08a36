// Stand-in for the k3d engine's scene (min3d-style): it holds the root node, the scene timer and the
// engine-wide screen values that the renderer (EngineCore) sets when the surface gets its size.
package com.k3d.engine.core;

import callback.SceneCallback;
import scene.SceneNode;

public class EngineConfig {
    /** Display size in pixels (MainPage.initScene sets them). */
    public static float screenWidth;
    public static float screenHeight;
    /** Multipliers from touch coordinates to scene pixels. */
    public static float touchScaleX = 1f;
    public static float touchScaleY = 1f;
    public static float touchX = 1f;
    public static float touchY = 1f;
    /** Space kept free at the top (status bar) and bottom of the scene. */
    public static float topInset;
    public static float bottomMargin;
    public static float statusBarHeight;
    /** Surface size, and the view bounds GraphicsUtil.hitTest projects into. */
    public static float viewWidth;
    public static float viewHeight;
    public static float kViewBoundsWidth;
    public static float kViewBoundsHeight;
    /** Width (in dp-like units) the touch thresholds were tuned for. */
    public static float baseWidth = 360f;

    private final SceneCallback callback;
    private final Timer timer = new Timer();
    private final SceneNode root = new SceneNode() {
        {
            sceneRoot = true;
        }
    };

    public EngineConfig(SceneCallback callback) {
        this.callback = callback;
    }

    public Timer getTimer() {
        return timer;
    }

    /** The root of everything the renderer updates and the scene manager dispatches touches to. */
    public SceneNode getRootLayer() {
        return root;
    }

    /** Called by the renderer once the surface exists. */
    void init() {
        callback.initScene();
        if (callback.getInitSceneHandler() != null) {
            callback.getInitSceneHandler().post(callback.getInitSceneRunnable());
        }
    }

    /** Called by the renderer at the start of every frame. */
    void update(long frameMillis) {
        timer.time += frameMillis;
        callback.updateScene();
        if (callback.getUpdateSceneHandler() != null) {
            callback.getUpdateSceneHandler().post(callback.getUpdateSceneRunnable());
        }
    }

    /** Scene time in milliseconds, advanced by each frame. */
    public static class Timer {
        long time;

        public void setTime(long time) {
            this.time = time;
        }
    }
}
