// Stand-in for the k3d engine's GLES2 renderer: no GL under Robolectric, so a frame updates the scene
// (scene callback, tweens, every node's update() and world matrix) and draws nothing. Off-screen
// targets (frame buffers, render-to-texture) get ids and are left empty.
package com.k3d.engine.core;

import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import animation.easing.Tween;
import app.graphics.AppContext;
import app.graphics.GraphicsUtil;
import app.graphics.ScreenScale;
import com.k3d.engine.GLSurfaceView11;
import sprite.BaseSprite;
import ui.ScreenMetrics;

public class EngineCore implements GLSurfaceView.Renderer {
    private static final float[] IDENTITY = {1f, 0f, 0f, 1f, 0f, 0f};
    private final EngineConfig scene;
    private GLSurfaceView11 surface;
    private boolean sceneStarted;
    private long lastFrame;

    public EngineCore(EngineConfig scene) {
        this.scene = scene;
        // A new renderer starts a new scene: the tweens of an earlier one are dropped.
        Tween.stopAll();
    }

    /** Called by the surface this renderer is set on. */
    public void attach(GLSurfaceView11 surface) {
        this.surface = surface;
        Tween.frameRequest = this::requestRender;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        EngineConfig.viewWidth = EngineConfig.kViewBoundsWidth = width;
        EngineConfig.viewHeight = EngineConfig.kViewBoundsHeight = height;
        EngineConfig.statusBarHeight = EngineConfig.topInset = ScreenMetrics.statusBarHeight;
        ScreenScale.factor = ScreenScale.scale = ScreenScale.ratio = width / ScreenScale.BASE_WIDTH;
        ScreenScale.density = Resources.getSystem().getDisplayMetrics().density;
        if (!sceneStarted) {
            sceneStarted = true;
            scene.init();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        AppContext.getTaskQueue().flush();
        long now = SystemClock.uptimeMillis();
        scene.update(lastFrame == 0 ? 0 : now - lastFrame);
        lastFrame = now;
        GraphicsUtil.lastUpdate = now;
        Tween.step(now);
        scene.getRootLayer().updateTree();
        scene.getRootLayer().layout(IDENTITY);
    }

    /** Reloads textures after the GL context came back; there are none to reload here. */
    public void reload() {
    }

    public void requestRender() {
        if (surface != null) {
            surface.requestRender();
        }
    }

    /** A colour texture for an off-screen target. */
    public int createFrameBuffer(int width, int height) {
        return EngineTexture.newTextureId();
    }

    /** Frame buffer, depth and stencil ids bound to the texture. */
    public int[] createFrameTextures(int width, int height, int textureId) {
        return new int[]{EngineTexture.newTextureId(), EngineTexture.newTextureId(), EngineTexture.newTextureId()};
    }

    /** Renders a node into the named target; nothing is drawn here. */
    public void renderToTexture(BaseSprite node, String name, float scale) {
    }

    public void draw(BaseSprite node, String name, float alpha) {
    }

    public static void uploadVertexBuffer(FloatBuffer data, int stride, int target, int bufferId) {
    }
}
