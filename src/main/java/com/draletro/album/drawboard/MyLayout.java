/*
 * Reports soft-keyboard state by comparing the height offered in each new measure spec with the
 * height from the previous measure, before measuring again.
 */
package com.draletro.album.drawboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MyLayout extends LinearLayout {

	private SoftKeyboardListener softKeyboardListener;

	public MyLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		if (softKeyboardListener != null) {
			int proposalheight = View.MeasureSpec.getSize(heightMeasureSpec);
			final int actualHeight = getMeasuredHeight();

			// A previous height larger than the offered height, such as 1800 against 1100, counts
			// as shown. Any other case counts as hidden, including the first pass when the
			// measured height is 0. The listener is called on every measure.
			if (actualHeight > proposalheight) {
				// Keyboard is shown

				softKeyboardListener.onShown();
			} else {
				softKeyboardListener.onHidden();
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public interface SoftKeyboardListener {
		void onShown();

		void onHidden();
	}

	public final void setOnSoftKeyboardListener(final SoftKeyboardListener listener) {
		softKeyboardListener = listener;
	}
}
