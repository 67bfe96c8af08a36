// Stand-in for the k3d engine's GL texture: it keeps the bitmap and its size under a texture id (no GL
// upload under Robolectric). Drawables are decoded by GraphicsUtil.loadRawBitmap (scaled by
// ScreenScale.factor).
package com.k3d.engine.core;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicInteger;

import app.graphics.GraphicsUtil;

public class EngineTexture {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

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
    }

    static int newTextureId() {
        return NEXT_ID.getAndIncrement();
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

    /** Lets the pixels go; the id is not used again. */
    public void release() {
        bitmap = null;
    }

    public void recycle() {
        release();
    }
}
