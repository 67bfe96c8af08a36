/*
 * Builds a replay screen in code. A full-size frame placed over the content view holds a white
 * DrawAnimView with an ImageView above it; both are canvas-sized and pinned to the top, and the
 * image view is handed to the animation view as its cache view.
 */
package com.draletro.album.drawboard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.draletro.album.R;

public class ReplayActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_replay);

        getSupportActionBar().hide();
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(DrawBoardState.canvasWidth,DrawBoardState.canvasHeight,Gravity.TOP);
        FrameLayout noteContainer=new FrameLayout(this);
        addContentView(noteContainer,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        DrawAnimView anim=new DrawAnimView(this);
        anim.setBackgroundColor(Color.WHITE);
        anim.setLayoutParams(layoutParams);
        noteContainer.addView(anim);

        ImageView cacheView=new ImageView(this);
        cacheView.setLayoutParams(layoutParams);
        // Added after the animation view, so it draws above it.
        noteContainer.addView(cacheView);
        anim.setCacheView(cacheView);
    }
}
