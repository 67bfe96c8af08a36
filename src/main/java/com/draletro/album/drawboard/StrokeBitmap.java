/*
 * A plain holder for one undo step. The constructor stores the references it is given, so the
 * layer and bitmap are shared, not copied, and every field stays public and writable.
 */
package com.draletro.album.drawboard;

import android.graphics.Bitmap;
import android.graphics.Xfermode;

import com.draletro.album.drawboard.drawpad.DrawLayer;

/**
 * One undo entry: a cropped stroke bitmap and where it goes on its layer. It is drawn scaled by
 * scale, then moved to (x, y) in layer pixels, with its transfer mode (null for plain paint).
 */
public class StrokeBitmap {
    public DrawLayer layer;
    public Bitmap bitmap;
    public float x;
    public float y;
    public float scale;
    public Xfermode xfermode;

    public StrokeBitmap(DrawLayer layer, Bitmap bitmap, float x, float y, float scale, Xfermode xfermode) {
        this.layer = layer;
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.xfermode = xfermode;
    }
}
