/*
 * Draws a marker bitmap centred on the last point passed to moveTo. The bitmap is decoded lazily
 * and recycled when the view leaves the window.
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

class PickView extends View {

    public PickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Bitmap bitmap;
    private Matrix matrix = new Matrix();

    /**
     * Only updates the matrix, so the marker appears at the new spot on the next draw. With a
     * 40-by-40 bitmap, moveTo(100, 60) translates it to (80, 40).
     */
    public void moveTo(int x,int y){
        if(bitmap==null)bitmap= BitmapFactory.decodeResource(DrawBoardState.appContext.getResources(), R.drawable.colorometers_pick);
        matrix.reset();
        matrix.postTranslate(x-bitmap.getWidth()/2,y-bitmap.getHeight()/2);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Setting the recycled bitmap to null makes onDraw or moveTo decode it again if the view
        // is attached once more.
        if(bitmap!=null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(bitmap==null) {
            bitmap = BitmapFactory.decodeResource(DrawBoardState.appContext.getResources(), R.drawable.colorometers_pick);
        }
        canvas.drawBitmap(bitmap,matrix,null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

    }


}
