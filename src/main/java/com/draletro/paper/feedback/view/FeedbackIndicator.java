/*
 * Draws count dots across the view, the dot at index current in the primary colour and the rest
 * grey. setStep redraws, and an index outside 0 to count-1 fills none.
 */
package com.draletro.paper.feedback.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.draletro.paper.android.feedback.R;
import com.draletro.paper.feedback.internal.Helper;

/**
 * The steps of the feedback form as a row of dots, the current one filled with the primary colour.
 */
public class FeedbackIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int primaryColor;
    private int count = 1;
    private int current;

    public FeedbackIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        primaryColor = Helper.resolveColor(context, R.attr.feedbackPrimaryColor, Color.BLUE);
    }

    public void setStep(int current, int count) {
        this.current = current;
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // Dots have radius half the height and centres 3 radii apart, so the row is centred: width
        // 200, height 10 and count 2 give radius 5 and centres at 92.5 and 107.5.
        float start = getWidth() / 2f - (count - 1) * radius * 1.5f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? primaryColor : Color.LTGRAY);
            canvas.drawCircle(start + i * radius * 3f, radius, radius, paint);
        }
    }
}
