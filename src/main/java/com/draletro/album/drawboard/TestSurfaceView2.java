/*
 * Forwards touch input to the Brush in drawListener. A down seeds lastPoint and calls the brush
 * with the down position. Each move walks the samples stored by the previous move, starting from
 * lastPoint, then draws the point held since that move. An up clears history and the held point,
 * so samples from one move are processed on the next and history is shared between the steps.
 */
package com.draletro.album.drawboard;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import brush.Brush;
import util.MathUtils;

import java.util.ArrayList;

/**
 * 原生Android画笔再现
 */
public class TestSurfaceView2 extends SurfaceView {
    /**
     * history and drawListener must be assigned before touch events arrive; the constructors leave
     * them null.
     */
    ArrayList<TouchPoint> history;
    /**
     * The end of the chain so far; each processed sample becomes the next one's start.
     */
    TouchPoint lastPoint;
    public TestSurfaceView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestSurfaceView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    Matrix drawMatrix=new Matrix();
    private TouchPoint pendingPoint=null;
    public Brush drawListener;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Built on every event, but only a move keeps it, as the next held point.
        TouchPoint tp = new TouchPoint(event.getX(), event.getY(), event.getPressure(), event.getEventTime());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position seeds the chain that the next move's samples extend.
                lastPoint = new TouchPoint(event.getX(), event.getY());
                // The time passed here is the wall clock, not the event time stored in tp.
                drawListener.onTouchUp(event.getX(), event.getY(), System.currentTimeMillis());
                break;
            case MotionEvent.ACTION_MOVE:
                // history still holds the previous move's samples at this point. Each is joined to
                // lastPoint with MathUtils.computeLine and then becomes lastPoint.
                for (int i = 0; i < history.size(); i++) {
                    float x = history.get(i).posX;
                    float y = history.get(i).posY;
                    MathUtils.computeLine(x, y, lastPoint.posX, lastPoint.posY);
                    lastPoint = new TouchPoint(x, y);
                }
                // Each move draws the point held from the previous move, then holds the current
                // one. Drawing therefore lags one event, and ACTION_UP drops the held point
                // without drawing it.
                if (pendingPoint != null){
                    drawListener.drawPoint(null,pendingPoint);
                }
                pendingPoint=tp;
                this.history.clear();
                // history is refilled with this event's batched samples, which the next move
                // chains from lastPoint. Pressure and time are read, but only x and y are stored.
                int historySize = event.getHistorySize();
                for (int i = 0; i < historySize; i++){
                    float x = event.getHistoricalX(i);
                    float y = event.getHistoricalY(i);
                    float pressure=event.getHistoricalPressure(i);
                    long time=event.getHistoricalEventTime(i);
                    this.history.add(new TouchPoint(x,y));
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clearing both lets the next gesture start with no samples and no held point.
                this.history.clear();
                pendingPoint=null;
                break;
            default:
                // Other actions are not consumed.
                return false;
        }
        // Returning true for a down is what keeps the rest of the gesture coming to this view.
        return true;
    }
}
