/*
 * Test helpers shared by the drawing page tests. open() resets DrawBoardState and HostPage's
 * statics, starts a Docker whose HostPage launches DrawBoardActivity, and runs the main looper
 * until idle. The other helpers find views next to DrawBoardState.drawingView, click them, replay
 * one-finger strokes and read layer pixels, idling the looper after each input. They need open()
 * to have run first, since they reach the page through DrawBoardState.drawingView.
 */
package com.draletro.album.drawboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.draletro.album.drawboard.drawpad.DrawingView;
import com.selvinor.page.BasePageActivity;
import com.selvinor.page.PageActivity;
import com.selvinor.page.PageDocker;

import sdk.core.SdkCore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the drawing page as MainPage does: a page in a PageDocker starts DrawBoardActivity for
 * result (request 1) and keeps what comes back.
 */
public class DrawPageHost {

    public static class Docker extends PageDocker {
        @Override
        public Class<? extends BasePageActivity> getPageClass() {
            return HostPage.class;
        }
    }

    public static class HostPage extends PageActivity {
        /**
         * A value of -100 means no result has come back yet. open() resets it and resultData
         * before each page.
         */
        static int resultCode = -100;
        static Intent resultData;

        public HostPage(Context docker) {
            super(docker);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(getContext()));
            // Launches only on a first create, so a recreated host does not open a second drawing
            // page.
            if (savedInstanceState == null) {
                startActivityForResult(new Intent(getContext(), DrawBoardActivity.class), 1);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            HostPage.resultCode = resultCode;
            resultData = data;
        }
    }

    /** Opens the page on a new picture. */
    public static ActivityController<Docker> open() {
        // What the app's start has done by the time the page opens.
        SdkCore.init(RuntimeEnvironment.getApplication());
        // A new picture, as the grid's "new" tile opens it.
        DrawBoardState.currentPicture = null;
        HostPage.resultCode = -100;
        HostPage.resultData = null;
        ActivityController<Docker> controller = Robolectric.buildActivity(Docker.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends View> T view(int id) {
        // Searches the drawing view's parent, so only views in that part of the tree are found.
        // The cast to T is unchecked.
        return ((View) DrawBoardState.drawingView.getParent()).findViewById(id);
    }

    public static void click(int id) {
        view(id).performClick();
        idle();
    }

    /** A one-finger stroke on the canvas through the given points. */
    public static void stroke(float... xy) {
        DrawingView view = DrawBoardState.drawingView;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        // xy holds x,y pairs and needs an even length of at least 2. Events are 8 ms apart per
        // value, so five points give moves at t+16, 32, 48 and 64 and the up at t+80.
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 8, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length * 8, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        idle();
    }

    /** Alpha of the current layer's pixel. */
    public static int alphaAt(int layer, int x, int y) {
        // The unsigned shift takes the top byte as alpha, from 0 to 255, where a signed shift
        // would give negative values for opaque pixels.
        return DrawBoardState.drawingView.getLayerData().get(layer).getBitmap().getPixel(x, y) >>> 24;
    }
}
