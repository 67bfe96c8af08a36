// Stand-in for the k3d engine's GL texture: it keeps the bitmap and its size under a texture id (no GL
// upload under Robolectric). Drawables are decoded by GraphicsUtil.loadRawBitmap (scaled by
// ScreenScale.factor).
package com.k3d.engine.core;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import app.graphics.GraphicsUtil;

public class EngineTexture {
    private static final Map<Integer, EngineTexture> TEXTURES = new HashMap<>();
    private static int nextId = 1;

    public int width;
    public int height;
    private final int textureId;
    private Bitmap bitmap;
    private final float[] texCoords = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public EngineTexture(int resId, boolean mipmap) {
        this(GraphicsUtil.loadRawBitmap(resId), mipmap);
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
