/*
 * Eyedropper: drawSmokeAt samples the pixel a fixed distance above the touch point, first from
 * drawingView's drawing cache and, if that pixel is fully transparent, from the background bitmap.
 * It then draws a pointer image, a signboard and a circle filled with the picked colour into
 * cacheView's bitmap. The constructor turns on drawingView's drawing cache and locks cacheView
 * scaling, and release reverses both, recycles the two images and clears the overlay, so a picker
 * can't be used again after release.
 */
package com.draletro.album.drawboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.draletro.album.R;

/**
 * 吸管取色功能
 *
 */
public class SmokeColorPicker {

    Matrix matrix = new Matrix();
    int lastColor;
    Paint paint = new Paint();

    /**
     * The loupe is drawn into cacheView's cache bitmap and canvas, which are taken once when the
     * picker is built.
     */
    Bitmap cacheBitmap = AppState.cacheView.getCacheBitmap();
    Bitmap pointBitmap, signBitmap;
    Canvas cacheCanvas = AppState.cacheView.getCacheCanvas();

    public SmokeColorPicker() {
        pointBitmap = BitmapFactory.decodeResource(AppState.getContext().getResources(),
                R.drawable.smokecolor_point);
        signBitmap = BitmapFactory.decodeResource(AppState.getContext().getResources(),
                R.drawable.smokecolor_signboard);

        // 开启图层缓存。这样才能取得图层颜色的Bitmap。
        AppState.cacheView.scaleLocked = true;
        AppState.drawingView.setDrawingCacheEnabled(true);
    }

    /**
     * 释放所有资源。
     */
    public void release() {
        AppState.drawingView.setDrawingCacheEnabled(false);
        signBitmap.recycle();
        pointBitmap.recycle();
        cacheBitmap.eraseColor(Color.TRANSPARENT);
        AppState.cacheView.invalidate();
        AppState.cacheView.scaleLocked = false;
    }

    public int getLastColor() {
        return this.lastColor;
    }

    /**
     * 显示说明版
     *
     * @param x 当前的x坐标
     * @param y 当前的y坐标
     */
    public void drawSmokeAt(float x, float y) {

        // The sample point sits twice the pointer's height above the finger so the finger doesn't
        // hide it; with a 40 px pointer, a touch at y=300 samples y=220.
        float pickW = pointBitmap.getHeight() * 2;
        //当前图层
        Bitmap b = AppState.drawingView.getDrawingCache();

        if (b.isRecycled())
            return;

        float scale = AppState.drawingView.getScale();

        DrawLog.logError("scale:" + scale + "  " + AppState.drawingView.getImageX());

        // Coordinates are clamped into the bitmap, so touches past an edge read the nearest edge
        // pixel instead of throwing.
        int _x = (int) x;
        if (_x < 0)
            _x = 0;

        if (_x > b.getWidth() - 1)
            _x = b.getWidth() - 1;

        int _y = (int) (y - pickW);

        if (_y < 0)
            _y = 0;

        if (_y > b.getHeight() - 1)
            _y = b.getHeight() - 1;

        // 取色的偏移坐标距离
        lastColor = b.getPixel(_x, _y);

        int alpha = Color.alpha(lastColor);

        // 透明度为0，拾取背景图像素。
        if (alpha == 0) {

            AppState.drawingView.getIsHaveBg();

            Bitmap bgBitmap = AppState.drawingView.getBgBitmap();

            if (!bgBitmap.isRecycled()) {

                // 缩放后的坐标
                _x = (int) (x / scale - AppState.drawingView.getImageX() / scale);
                if (_x < 0)
                    _x = 0;

                if (_x > bgBitmap.getWidth() - 1)
                    _x = bgBitmap.getWidth() - 1;

                _y = (int) (y / scale - AppState.drawingView.getImageY() / scale - pickW / scale);

                if (_y < 0)
                    _y = 0;

                if (_y > bgBitmap.getHeight() - 1)
                    _y = bgBitmap.getHeight() - 1;

                lastColor = bgBitmap.getPixel(_x, _y);
            }
        }

        matrix.reset();

        // Centres the pointer image on the sampled point.
        matrix.postTranslate(x - pointBitmap.getWidth() / 2,
                y - pickW - pointBitmap.getHeight() / 2);


        // Clears the previous pointer and board so only the current position shows.
        cacheBitmap.eraseColor(Color.TRANSPARENT);
        // 绘制取色点
        cacheCanvas.drawBitmap(pointBitmap, matrix, null);

        //绘制颜色版

        // 调整坐标
        matrix.reset();

        // 颜色版在下方
        if (y < signBitmap.getHeight()) {
            matrix.postRotate(180, signBitmap.getWidth() / 2,
                    signBitmap.getHeight());

            matrix.postTranslate(x - signBitmap.getWidth() / 2,
                    y - pickW + pointBitmap.getHeight() / 2 - signBitmap.getHeight());
        } else {
            // 颜色版在上方
            matrix.postTranslate(x - signBitmap.getWidth() / 2,
                    y - pickW - pointBitmap.getHeight() / 2 - signBitmap.getHeight());
        }


        cacheCanvas.drawBitmap(signBitmap, matrix, null);

        // 颜色版下方的圆形取色点
        paint.setColor(lastColor);

        float r = AppState.appContext.getResources().getDimension(
                R.dimen.smokecolor_radius);

        // The colour circle goes on the same side as the board, offset from the pointer by the
        // smokecolor_w dimension.
        if (y < signBitmap.getHeight()) {
            cacheCanvas.drawCircle(x, y - pickW + pointBitmap.getHeight() / 2
                            + AppState.appContext.getResources().getDimension(R.dimen.smokecolor_w), r,
                    paint);
        } else {
            cacheCanvas.drawCircle(x, y - pickW - pointBitmap.getHeight() / 2
                            - AppState.appContext.getResources().getDimension(R.dimen.smokecolor_w), r,
                    paint);
        }


        AppState.cacheView.invalidate();
    }
}
