/*
 * Keeps an ARGB bitmap the size of the DrawBoardState canvas, which callers draw into through
 * getCacheCanvas, and paints it onto this view in onDraw. initCache has to run first, and
 * setIVMatrix has to supply a matrix before anything shows. The bitmap is recycled when the view
 * leaves its window.
 */
package com.draletro.album.drawboard.drawpad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.draletro.album.drawboard.DrawBoardState;

/**
 * Shows an off-screen cache bitmap sized to the DrawBoardState canvas, either unscaled or through
 * ivMatrix.
 */
public class CacheView extends View {
    private Canvas cacheCanvas;// 绘图缓存
    private Bitmap cacheBitmap;
    /**
     * Null until setIVMatrix runs. While it is null, onDraw draws nothing even if the cache
     * exists.
     */
    Matrix ivMatrix;
    public Boolean scaleLocked =false;

    public CacheView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Paint paint = new Paint();
    }

    public CacheView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Paint paint = new Paint();
    }

    /**
     * Must run before getCacheCanvas or onDraw can be used; until then both cache fields are null
     * and onDraw draws nothing.
     */
    public void initCache() {
        // The size is read only here. Later changes to canvasWidth or canvasHeight take effect
        // only if initCache runs again and builds a new bitmap and canvas.
        cacheBitmap = Bitmap.createBitmap(DrawBoardState.canvasWidth, DrawBoardState.canvasHeight, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        // The filter clears no flags and sets anti-aliasing and bitmap filtering on every draw
        // made through the cache canvas.
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        cacheCanvas.setDrawFilter(pfd);
    }

    public Bitmap getCacheBitmap() {
        return cacheBitmap;
    }
    public Canvas getCacheCanvas() {
        return cacheCanvas;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cacheBitmap.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The isRecycled check matters because onDetachedFromWindow recycles the bitmap, and
        // drawing a recycled bitmap throws.
        if (cacheBitmap != null && ivMatrix != null && !cacheBitmap.isRecycled()) {
            // While a stroke is in progress or scaling is locked, the cache is drawn 1:1 at the
            // origin instead of through ivMatrix.
            if(DrawBoardState.drawingView.getBrush().enabled || scaleLocked) {
                canvas.drawBitmap(cacheBitmap, 0, 0, null);
                return;
            }
            canvas.drawBitmap(cacheBitmap, ivMatrix, null);
        }
    }

    public void setIVMatrix(Matrix matrix) {
        // The matrix is stored by reference, so later edits to it show the next time the view
        // redraws.
        this.ivMatrix = matrix;
    }
}
