/*
 * Gives pages the parts of the Activity API they call. Content views go into the page's own
 * PageWindow, while the window manager, window, UI thread and transitions come from the docker.
 * Starts are split between pages and real activities, and setResult only stores values that
 * finishPage later delivers.
 */
package com.selvinor.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The Activity API that pages use. startActivityForResult with a page class opens the page in the
 * same docker, and the page's setResult and finish bring the result back to this page's
 * onActivityResult; any other intent goes to Android.
 */
public class PageActivity extends BasePageActivity {

    public PageActivity(Context docker) {
        super(docker);
    }

    public void setContentView(View view) {
        getWindows().setContentView(view);
    }

    public void setContentView(int layoutResId) {
        getWindows().setContentView(layoutResId);
    }

    public <T extends View> T findViewById(int id) {
        // Searches only this page's decor view, not other pages or the docker's own views.
        return getWindows().getDecorView().findViewById(id);
    }

    public WindowManager getWindowManager() {
        return getDocker().getWindowManager();
    }

    public Window getWindow_2() {
        return getDocker().getWindow();
    }

    public void runOnUiThread(Runnable action) {
        getDocker().runOnUiThread(action);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        Class<? extends BasePageActivity> pageClass = PageDocker.pageClassOf(intent);
        // For example, an intent whose component is a BasePageActivity subclass, sent with
        // requestCode 5, makes the docker open that page in the same stack; when it finishes, this
        // page's onActivityResult gets 5 with its result. Intents with no component, or with a
        // class that is not a page, go to Android.
        if (pageClass != null) {
            ((PageDocker) getDocker()).openPage(pageClass, intent, requestCode, null);
        } else {
            getDocker().startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // -1 means the started page returns no result when it closes.
        startActivityForResult(intent, -1);
    }

    public void overridePendingTransition(int enterAnim, int exitAnim) {
        getDocker().overridePendingTransition(enterAnim, exitAnim);
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public void setResult(int resultCode, Intent data) {
        // Nothing is sent now. A later call overwrites these values, and only the ones present at
        // finish reach the page below.
        this.resultCode = resultCode;
        this.resultData = data;
    }
}
