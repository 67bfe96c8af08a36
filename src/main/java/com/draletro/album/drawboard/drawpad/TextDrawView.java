/*
 * Draws the text of the DragTextControl held as the first child of the layout given to
 * setTextLayout onto this view's canvas, under the same view matrix as the drawing layers. onDraw
 * reads the colour, size, typeface, text, alignment, width and position from that control on every
 * pass, so any change shows once this view is invalidated.
 */
package com.draletro.album.drawboard.drawpad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.draletro.album.drawboard.DragTextControl;
import com.draletro.album.drawboard.DrawLog;

public class TextDrawView extends View {
    Matrix ivMatrix;

    private RelativeLayout textLayout;

    public TextDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextLayout(RelativeLayout layout){
        this.textLayout = layout;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no layout or no child, nothing is drawn.
        if(null !=textLayout){
            if(null !=(DragTextControl) textLayout.getChildAt(0)){
                DragTextControl textControl = (DragTextControl) textLayout.getChildAt(0);
                textControl.getTextView();
                DisplayMetrics dm = getResources().getDisplayMetrics();
                float density = dm.density;
                DrawLog.logError("dm.densityDpi:" + dm.densityDpi + "  " + dm.density);
                //1.绘制文字
                //设置文字画笔的相关属性
                TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(textControl.getFontColor());//颜色
                // The font size is in sp and is converted to pixels; with a scaled density of 2,
                // 16 sp becomes 32 px.
                paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textControl.getFontSize(), getResources().getDisplayMetrics()));
                paint.setTypeface(textControl.getTypeface());//字体
                String text = textControl.getText();

                // LEFT, CENTER and RIGHT map to normal, centre and opposite alignment; any other
                // gravity leaves the alignment null.
                Layout.Alignment tempAlign = null;
                if( textControl.getAlign() == Gravity.LEFT){
                    tempAlign =Layout.Alignment.ALIGN_NORMAL;
                }
                if( textControl.getAlign() == Gravity.CENTER){
                    tempAlign =Layout.Alignment.ALIGN_CENTER;
                }
                if( textControl.getAlign() == Gravity.RIGHT){
                    tempAlign =Layout.Alignment.ALIGN_OPPOSITE;
                }
                // Wraps at getTextW pixels with a line spacing multiplier of 1, no extra spacing
                // and no font padding.
                StaticLayout layoutNew = new StaticLayout(text, paint, textControl.getTextW(), tempAlign, 1, 0, false);
                if (ivMatrix != null) {
                    // setMatrix replaces the canvas matrix, and the translate then applies inside
                    // it, so the text's left and top are in canvas coordinates.
                    canvas.setMatrix(ivMatrix);
                }
                canvas.translate(textControl.getTextLeft(), textControl.getTextTop());
                layoutNew.draw(canvas);
            }
        }
    }
    public void setIVMatrix(Matrix matrix) {
        this.ivMatrix = matrix;
    }
}
