/*
 * A LinearLayout subclass whose two constructors only pass their arguments on, so it measures,
 * lays out and draws as a plain LinearLayout.
 */
package com.draletro.album.drawboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PenPanle extends LinearLayout{
    public PenPanle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PenPanle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setPenListener(PenListener listener){
    }

    public interface PenListener{

    }
}
