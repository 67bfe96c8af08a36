/*
 * Draws a loading spinner: a faint full ring with a brighter arc on top, animated by calling
 * invalidate from onDraw. The arc grows 10° per frame up to 120°, then turns 8° per frame. After
 * finish(), it keeps growing and turning while alpha drops 0.01 per frame, and once alpha goes
 * below zero the end listener is called.
 */
package com.draletro.album.drawboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View {

	private Paint paint;
	private float startAngle;
	private float sweepAngle = 10;
	private float fadeAlpha = 1;
	private RectF arcBounds = new RectF();
	private boolean finishing;
	private OnEndListener endListener;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.argb(255, 80, 80, 80));
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAlpha((int) (fadeAlpha * 120));
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, arcBounds.width() / 2, paint);
		paint.setAlpha((int) (fadeAlpha * 255));
		canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
		if (sweepAngle < 120) {
			sweepAngle += 10;
			startAngle += 1;
		} else if (finishing) {
			sweepAngle += 8;
			startAngle += 5;
			fadeAlpha -= .01f;
			if (fadeAlpha >= 0) {
				invalidate();
			} else if (this.endListener != null) {
				endListener.onEnd();
			}
		} else if (!finishing) {
			startAngle += 8;
		}
		// Frames continue while the sweep is below 380°, so the loop stops some frames after the
		// fade ends.
		if (sweepAngle < 360 + 20) {
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The stroke is a twelfth of the width and the ring's radius is 0.4 of the width. For
		// example, 120 px gives a 10 px stroke and bounds from 12 to 108.
		if (getMeasuredWidth() > 0) {
			paint.setStrokeWidth(getMeasuredWidth() / 12);
			float gap = getMeasuredWidth() * 0.4f;
			arcBounds.set(getMeasuredWidth() / 2 - gap, getMeasuredHeight() / 2 - gap, getMeasuredWidth() / 2 + gap, getMeasuredHeight() / 2 + gap);
		}
	}

	public interface OnEndListener {
		public void onEnd();
	}

	public void setOnEndListener(OnEndListener listener) {
		this.endListener = listener;
	}

	/** Starts the fade-out; the end listener is called once the spinner has faded. */
	public void finish() {
		finishing = true;
		invalidate();
	}

}
