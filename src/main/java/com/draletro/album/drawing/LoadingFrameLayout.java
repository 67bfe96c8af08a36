/*
 * Frame layout that inflates the loadingframelayout resource into itself when constructed, so code
 * can add that layout as a single view.
 */
package com.draletro.album.drawing;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.draletro.album.R;

public class LoadingFrameLayout extends FrameLayout {
    public LoadingFrameLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.loadingframelayout, this);
    }
}
