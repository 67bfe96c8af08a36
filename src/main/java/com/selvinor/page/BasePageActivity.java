/*
 * Base of every page hosted by PageDocker. It is a ContextWrapper over the docker activity, so
 * context calls reach that activity, and its lifecycle hooks are empty until a subclass fills
 * them. The package-private fields are written by PageDocker and PageActivity and read back when
 * the page opens and closes. finish, back and touch dispatch all hand control back to the docker.
 */
package com.selvinor.page;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A page: an Activity-like screen that lives inside a PageDocker. It is built from a (Context)
 * constructor given the docker, draws into its own PageWindow and gets the docker's lifecycle,
 * input and results while it is the top page.
 */
public abstract class BasePageActivity extends ContextWrapper {

    /**
     * Counts up for every page built in the process, starting at 1. Ids are not saved, so a page
     * rebuilt after recreation gets a new one.
     */
    private static int sNextId = 1;

    private final int id = sNextId++;

    private final PageWindow windows;

    Intent intent;
    /**
     * -1 means no result is wanted; finishPage delivers a result only when this is 0 or more.
     */
    int requestCode = -1;
    /**
     * Starts at 0, so a page that finishes without calling setResult reports 0 and null data to
     * the page below.
     */
    int resultCode = 0;
    Intent resultData;
    boolean animEnabled = true;
    /**
     * Set by the docker on finish or destroy. It makes a second finishPage a no-op and stops a
     * running fade-in from hiding the page below.
     */
    boolean finished;

    public BasePageActivity(Context docker) {
        super(docker);
        // The window gets a fresh FrameLayout on the docker; openPage adds that window's decor
        // view to the docker's container.
        windows = new PageWindow(new FrameLayout(docker));
    }

    public int getId() {
        return id;
    }

    public PageWindow getWindows() {
        return windows;
    }

    public Context getContext() {
        return getBaseContext();
    }

    public AppCompatActivity getDocker() {
        // The cast holds only for an AppCompatActivity docker, and finish and dispatchTouchEvent
        // go on to cast it to PageDocker.
        return (AppCompatActivity) getBaseContext();
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean isFinishing() {
        return finished;
    }

    /** Turns the fade of this page's opening and closing on or off. */
    public void enableAnim(boolean enable) {
        animEnabled = enable;
    }

    public void finish() {
        ((PageDocker) getDocker()).finishPage(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    protected void onSaveInstanceState(Bundle outState) {
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /** A page closes on back unless it overrides this. */
    public void onBackPressed() {
        finish();
    }

    /** Sends the touch through the page's views, then to onTouchEvent when none takes it. */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A page that overrides dispatchTouchEvent can call super to get the activity's normal
        // dispatch. That dispatch ends in PageDocker.onTouchEvent, which calls this page's
        // onTouchEvent.
        return ((PageDocker) getDocker()).superDispatchTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
