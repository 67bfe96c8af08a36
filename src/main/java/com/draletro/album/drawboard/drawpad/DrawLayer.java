/*
 * Holds one drawing layer as an ARGB_8888 bitmap the size of the board canvas. Other code paints
 * into it through getBitmap or getCanvas, and the view shows it through the matrix set with
 * setIVMatrix.
 */
package com.draletro.album.drawboard.drawpad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.DrawLog;

import java.util.UUID;

public class DrawLayer extends View {
    private Bitmap bitmap=null;//保存画布数据
    private Canvas canvas=null;//自身画布
    Matrix ivMatrix = new Matrix();

    public DrawLayer(Context context) {
        super(context);
        initLayer();
    }

    public DrawLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayer();
    }

    public DrawLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayer();
    }

    void initLayer(){
        UUID uuid = UUID.randomUUID();
        String uniqueId = uuid.toString();
        // The size is read from DrawBoardState when the view is constructed, so canvasWidth and
        // canvasHeight must be set before any DrawLayer is created.
        bitmap  = Bitmap.createBitmap(DrawBoardState.canvasWidth, DrawBoardState.canvasHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);//画布填充为白色
        // After these two lines the layer is fully transparent, so layers beneath it show through
        // wherever nothing has been painted.
        bitmap.eraseColor(Color.TRANSPARENT);//清空画布（透明）
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
    public Canvas getCanvas() {
        return canvas;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once detached, the bitmap is recycled and canvas is null, so neither getter's result may
        // be drawn into afterwards.
        bitmap.recycle();
        canvas = null;
        DrawLog.logError("DrawLayer recycle");
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // ivMatrix maps layer pixels to screen pixels; the other views are drawn through the
            // same kind of matrix, so sharing one keeps them aligned.
            canvas.drawBitmap(bitmap, ivMatrix, null);
        }
        super.onDraw(canvas);
    }
    public void setIVMatrix(Matrix matrix) {
        this.ivMatrix = matrix;
    }
}
