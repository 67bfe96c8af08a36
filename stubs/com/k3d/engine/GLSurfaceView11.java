// Stand-in for the k3d engine's GLSurfaceView copy: no EGL under Robolectric, so the renderer's
// callbacks run on the main looper. A frame runs on requestRender (and every 16 ms while the render
// mode is continuous, events are queued or tweens run); queued events run just before it.
package com.k3d.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import animation.easing.Tween;
import com.k3d.engine.core.EngineCore;

public class GLSurfaceView11 extends SurfaceView {
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;
    private static final long FRAME_MILLIS = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> events = new ArrayList<>();
    private GLSurfaceView.Renderer renderer;
    private int renderMode = RENDERMODE_CONTINUOUSLY;
    private boolean paused;
    private boolean created;
    private boolean sizeChanged;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean frameScheduled;
    private final Runnable frame = this::drawFrame;

    public GLSurfaceView11(Context context) {
        super(context);
    }

    /**
     * Ignored here, like the next two setters; Android's GLSurfaceView uses them to choose the EGL
     * config and context.
     */
    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
    }

    public void setEGLContextClientVersion(int version) {
    }

    public void setPreserveEGLContextOnPause(boolean preserve) {
    }

    /**
     * A second call just replaces the renderer here; Android's GLSurfaceView throws
     * IllegalStateException instead.
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        if (renderer instanceof EngineCore) {
            ((EngineCore) renderer).attach(this);
        }
    }

    /**
     * Any mode is stored here; Android's GLSurfaceView rejects values other than 0 and 1.
     */
    public void setRenderMode(int mode) {
        renderMode = mode;
        requestRender();
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        requestRender();
    }

    public void requestRender() {
        schedule(0);
    }

    /** Runs the event on the render thread (the main looper here) before the next frame. */
    public void queueEvent(Runnable event) {
        synchronized (events) {
            events.add(event);
        }
        requestRender();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        surfaceWidth = w;
        surfaceHeight = h;
        sizeChanged = true;
        requestRender();
    }

    private synchronized void schedule(long delay) {
        if (!frameScheduled) {
            frameScheduled = true;
            handler.postDelayed(frame, delay);
        }
    }

    private void drawFrame() {
        synchronized (this) {
            frameScheduled = false;
        }
        if (paused || renderer == null || surfaceWidth == 0) {
            return;
        }
        if (!created) {
            created = true;
            // The GL10 and EGLConfig passed here are always null, and onDrawFrame also gets null.
            renderer.onSurfaceCreated(null, null);
        }
        if (sizeChanged) {
            sizeChanged = false;
            renderer.onSurfaceChanged(null, surfaceWidth, surfaceHeight);
        }
        List<Runnable> pending;
        synchronized (events) {
            pending = new ArrayList<>(events);
            events.clear();
        }
        for (Runnable event : pending) {
            event.run();
        }
        renderer.onDrawFrame(null);
        boolean more;
        synchronized (events) {
            more = !events.isEmpty();
        }
        if (more || renderMode == RENDERMODE_CONTINUOUSLY || Tween.isRunning()) {
            schedule(FRAME_MILLIS);
        }
    }
}
