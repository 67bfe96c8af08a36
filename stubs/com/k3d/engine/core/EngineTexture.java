// Stand-in for the k3d engine's GL texture: it keeps the bitmap and its size under a texture id (no GL
// upload under Robolectric). Drawables are decoded from the surface's resources and scaled by
// ScreenScale.factor, as GraphicsUtil.decodeRawResource does.
package com.k3d.engine.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import app.graphics.ScreenScale;

public class EngineTexture {
    private static final Map<Integer, EngineTexture> TEXTURES = new HashMap<>();
    private static int nextId = 1;
    /** Set by the surface (GLSurfaceView11) from its context. */
    static Resources resources;

    public int width;
    public int height;
    private final int textureId;
    private Bitmap bitmap;
    private final float[] texCoords = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public EngineTexture(int resId, boolean mipmap) {
        this(decode(resId), mipmap);
    }

    public EngineTexture(Bitmap bitmap, boolean mipmap) {
        this.bitmap = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        textureId = newTextureId();
        synchronized (TEXTURES) {
            TEXTURES.put(textureId, this);
        }
    }

    static int newTextureId() {
        synchronized (TEXTURES) {
            return nextId++;
        }
    }

    private static Bitmap decode(int resId) {
        Bitmap bitmap;
        try (InputStream in = resources.openRawResource(resId)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new IllegalStateException("texture " + resId, e);
        }
        if (ScreenScale.factor != 1f) {
            int w = Math.max(1, (int) (bitmap.getWidth() * ScreenScale.factor));
            int h = Math.max(1, (int) (bitmap.getHeight() * ScreenScale.factor));
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        return bitmap;
    }

    /** The texture registered under this id, or null once released. */
    public static EngineTexture get(int textureId) {
        synchronized (TEXTURES) {
            return TEXTURES.get(textureId);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTextureId() {
        return textureId;
    }

    public float[] getTexCoords() {
        return texCoords;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void release() {
        synchronized (TEXTURES) {
            TEXTURES.remove(textureId);
        }
        bitmap = null;
    }

    public void recycle() {
        release();
    }
}
