/*
 * Container for the draw pad that consumes every touch event reaching its own onTouchEvent, so
 * touches its children leave unhandled stop here and do not reach parent views.
 */
package com.draletro.album.drawboard.drawpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.draletro.album.drawboard.DrawLog;

public class DrawPadLayout extends RelativeLayout {

    public DrawPadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawPadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true also keeps the later events of the same gesture coming to this layout.
        DrawLog.logError("onTouchEvent");
        return true;
    }
}
