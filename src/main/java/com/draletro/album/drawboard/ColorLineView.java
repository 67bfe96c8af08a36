/*
 * Draws one marker bitmap from colorometers_colorline_line, shifted sideways so it is centered on
 * a given x. setLinePosition or onDraw, whichever runs first, decodes the bitmap lazily. It is
 * recycled when the view leaves its window and decoded again on next use.
 */
package com.draletro.album.drawboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.draletro.album.R;

class ColorLineView extends View {

    private Matrix lineMatrix = new Matrix();

    private Bitmap lineBitmap;

    public ColorLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinePosition(int x, int y) {
        if (lineBitmap == null) {
            lineBitmap = BitmapFactory.decodeResource(AppState.appContext.getResources(), R.drawable.colorometers_colorline_line);
        }
        lineMatrix.reset();
        // Centers the bitmap on x and ignores y; for example, a 20-pixel-wide bitmap at x = 100
        // starts at 90. The position is not drawn until the next onDraw.
        lineMatrix.postTranslate(x - lineBitmap.getWidth() / 2, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lineBitmap != null) {
            lineBitmap.recycle();
            lineBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lineBitmap == null) {
            lineBitmap = BitmapFactory.decodeResource(AppState.appContext.getResources(), R.drawable.colorometers_colorline_line);
        }
        canvas.drawBitmap(lineBitmap, lineMatrix, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
