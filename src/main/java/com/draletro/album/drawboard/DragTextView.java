/*
 * Lets the user drag a TextView with one finger by shifting its layout bounds on each move event.
 * The down position is kept in view-local coordinates, and every move offsets all four edges by
 * the finger's distance from that point.
 */
package com.draletro.album.drawboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class DragTextView extends TextView {


    private float downX;
    private float downY;
    private int viewLeft;
    private int viewTop;
    private int viewRight;
    private int viewBottom;
    private float moveX;
    private float moveY;
    private int deltaX;
    private int deltaY;

    public DragTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                viewLeft = this.getLeft();
                viewTop = this.getTop();
                viewRight = this.getRight();
                viewBottom = this.getBottom();
                // Move coordinates are local to the view, which has already shifted, so each delta
                // is measured from the same local down point; down at x=10 and move at x=15 shifts
                // the view 5 pixels right.
                deltaX = (int) (moveX - downX);
                deltaY = (int) (moveY - downY);
                if (deltaX != 0 || deltaY != 0) { // 防止点击触摸事件
                    this.layout(viewLeft + deltaX, viewTop + deltaY, viewRight
                            + deltaX, viewBottom + deltaY);
                }
                break;

            default:
                break;
        }
        // Always consuming the event keeps the move events coming after the down.
        return true;
    }

}
