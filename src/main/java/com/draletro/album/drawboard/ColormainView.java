/*
 * Draws a bitmap handed in through setMainBitmap at the view's top-left corner, and draws nothing
 * while none is set.
 */
package com.draletro.album.drawboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

class ColormainView extends View {

    private Bitmap mainBitmap;

    public ColormainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainBitmap(Bitmap bitmap) {
        // Only the reference is stored: no redraw is requested, and the view never recycles it,
        // unlike ColorLineView.
        mainBitmap = bitmap;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mainBitmap != null) {
            canvas.drawBitmap(mainBitmap, 0, 0, null);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
