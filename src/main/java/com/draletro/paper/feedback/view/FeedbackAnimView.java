/*
 * Draws one of five states chosen by the public methods. Each method only stores the state and
 * invalidates, and onDraw paints with the shared Paint. Style and colour are set on every draw,
 * because they carry over from the last state. IDLE draws nothing.
 */
package com.draletro.paper.feedback.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.draletro.paper.android.feedback.R;
import com.draletro.paper.feedback.internal.Helper;

/**
 * The feedback pages' picture: an outline while no categories are there, a filled dot once they
 * are, a turning arc while a submit runs and a tick when it succeeded.
 */
public class FeedbackAnimView extends View {
    private static final int IDLE = 0, EMPTY = 1, OPTIONS = 2, PROGRESS = 3, SUCCESS = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private final int primaryColor;
    private int state = IDLE;

    public FeedbackAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        primaryColor = Helper.resolveColor(context, R.attr.feedbackPrimaryColor, Color.BLUE);
        // A 3dp stroke with round caps, used by the outline, the arc and the tick.
        paint.setStrokeWidth(Helper.dpToPx(context, 3));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void start() {
        setState(PROGRESS);
    }

    public void playSuccess() {
        setState(SUCCESS);
    }

    public void reset() {
        setState(IDLE);
    }

    public void showEmpty() {
        setState(EMPTY);
    }

    public void showOptions() {
        setState(OPTIONS);
    }

    private void setState(int state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The stroke width is subtracted to keep the stroke inside the view: a 100 by 60 view with
        // a 6 pixel stroke gives centre (50, 30) and radius 24.
        float r = Math.min(cx, cy) - paint.getStrokeWidth();
        switch (state) {
            case EMPTY:
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.LTGRAY);
                canvas.drawCircle(cx, cy, r, paint);
                break;
            case OPTIONS:
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(primaryColor);
                canvas.drawCircle(cx, cy, r, paint);
                break;
            case PROGRESS:
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(primaryColor);
                // One full turn per second: at 250 ms past a whole second the arc starts at 90
                // degrees and spans 270. postInvalidateOnAnimation draws the next frame, so the
                // spin stops only when the state changes.
                float angle = (SystemClock.uptimeMillis() % 1000) * 0.36f;
                canvas.drawArc(cx - r, cy - r, cx + r, cy + r, angle, 270, false, paint);
                postInvalidateOnAnimation();
                break;
            case SUCCESS:
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0x43, 0xA0, 0x47));
                canvas.drawCircle(cx, cy, r, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.WHITE);
                // The path is reset on every draw before being rebuilt. With radius 24 at centre
                // (50, 30), the tick runs from (38, 30) down to (47, 38) and up to (62, 22).
                tick.reset();
                tick.moveTo(cx - r / 2, cy);
                tick.lineTo(cx - r / 8, cy + r / 3);
                tick.lineTo(cx + r / 2, cy - r / 3);
                canvas.drawPath(tick, paint);
                break;
            default:
                break;
        }
    }
}
