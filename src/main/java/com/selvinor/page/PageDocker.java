/*
 * Hosts a stack of page objects in one Activity. pages is the stack with the top last, container
 * holds every page's decor view in the same order, and started and resumed mirror the Activity's
 * own state, so a page opened or revealed later gets only the callbacks it is due. openPage and
 * finishPage move pages in and out and hand lifecycle calls between the new top and the page
 * beneath. Every Activity callback goes to top() only. onSaveInstanceState writes each page's
 * class name, request code and Bundle under indexed keys, and onCreate rebuilds the same stack
 * from them.
 */
package com.selvinor.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import pagestate.PageHolder;

/**
 * The one real Activity that hosts a stack of pages. It builds the root page from getPageClass(),
 * opens further pages over it, and forwards its lifecycle, back key, touches, results and permission
 * results to the top page. The pages' classes and saved states come back when Android recreates it.
 */
public abstract class PageDocker extends AppCompatActivity {

    /**
     * Also the prefix for each page's own Bundle: page_docker_pages0, page_docker_pages1 and so
     * on.
     */
    private static final String KEY_PAGES = "page_docker_pages";
    private static final String KEY_CODES = "page_docker_codes";

    private final ArrayList<PageHolder> pages = new ArrayList<>();
    private FrameLayout container;
    private boolean started;
    private boolean resumed;

    public abstract Class<? extends BasePageActivity> getPageClass();

    /**
     * Called in onCreate before the container becomes the content view.
     */
    public void applyFullScreen() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyFullScreen();
        container = new FrameLayout(this);
        setContentView(container);
        ArrayList<String> classes = savedInstanceState == null ? null : savedInstanceState.getStringArrayList(KEY_PAGES);
        // With no saved list this is a fresh start: the root page gets the launching intent and
        // request code -1.
        if (classes == null) {
            openPage(getPageClass(), getIntent(), -1, null);
            return;
        }
        int[] codes = savedInstanceState.getIntArray(KEY_CODES);
        // Restored pages get a null intent and their saved Bundle. They are opened bottom to top,
        // so the last saved page is the top again, and codes[i] lines up with classes[i].
        for (int i = 0; i < classes.size(); i++) {
            openPage(pageClassOf(classes.get(i)), null, codes[i], savedInstanceState.getBundle(KEY_PAGES + i));
        }
    }

    /** The page class an intent names, or null when it names no page (a real Activity). */
    static Class<? extends BasePageActivity> pageClassOf(Intent intent) {
        // Implicit intents have no component and so never name a page.
        return intent.getComponent() == null ? null : pageClassOf(intent.getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends BasePageActivity> pageClassOf(String className) {
        try {
            Class<?> cls = Class.forName(className);
            // A class that is not a BasePageActivity gives null, so startActivityForResult hands
            // that intent to Android.
            return BasePageActivity.class.isAssignableFrom(cls) ? (Class<? extends BasePageActivity>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private BasePageActivity top() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1).getPage();
    }

    /** Builds the page from its (Context) constructor and brings it up to the docker's state, over the old top page. */
    void openPage(Class<? extends BasePageActivity> pageClass, Intent intent, int requestCode, Bundle state) {
        BasePageActivity page;
        try {
            // Every page class needs a public constructor taking a Context; without one, opening
            // the page throws.
            page = pageClass.getConstructor(Context.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot build page " + pageClass.getName(), e);
        }
        page.intent = intent;
        page.requestCode = requestCode;
        final BasePageActivity below = top();
        // The order follows Activity rules: the old top pauses, the new page is created, started
        // and resumed, and only then does the old top stop.
        if (below != null && resumed) {
            below.onPause();
        }
        PageHolder holder = new PageHolder(page);
        // The Bundle is kept on the holder so onRestoreInstanceState can later give it to the top
        // page.
        holder.setState(state);
        pages.add(holder);
        final View decor = page.getWindows().getDecorView();
        container.addView(decor, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.onCreate(state);
        // While the docker itself is still in onCreate, started and resumed are false, so the page
        // only gets onCreate here and receives onStart and onResume when the docker forwards them.
        if (started) {
            page.onStart();
        }
        if (resumed) {
            page.onResume();
        }
        if (below == null) {
            return;
        }
        if (started) {
            below.onStop();
        }
        // The covered page stops drawing and taking touches once the new one is in.
        final View belowDecor = below.getWindows().getDecorView();
        // With the fade, the page below is hidden only when the fade ends, and only if the new
        // page has not been finished by then; without the fade it is hidden at once.
        if (page.animEnabled) {
            decor.setAlpha(0f);
            AnimatorUtils.doOnEnd(decor.animate().alpha(1f), () -> {
                if (!page.finished) {
                    belowDecor.setVisibility(View.GONE);
                }
                return kotlin.Unit.INSTANCE;
            });
        } else {
            belowDecor.setVisibility(View.GONE);
        }
    }

    /** Closes the page; the page under it gets the result and becomes the top page. The root page closes the docker. */
    void finishPage(BasePageActivity page) {
        // The loop has no break, so the last match wins; each page is a distinct object, so there
        // is at most one.
        int index = -1;
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getPage() == page) {
                index = i;
            }
        }
        // A page that is not in the stack, or a second finish call for the same page, does
        // nothing.
        if (index < 0 || page.finished) {
            return;
        }
        // Finishing the root page ends the whole Activity; that page is destroyed later in
        // onDestroy.
        if (pages.size() == 1) {
            finish();
            return;
        }
        page.finished = true;
        // A page below the top can also be finished: it is removed and destroyed with no calls to
        // other pages and no result delivered.
        boolean wasTop = index == pages.size() - 1;
        pages.remove(index);
        if (wasTop) {
            if (resumed) {
                page.onPause();
            }
            BasePageActivity below = top();
            // The page below was set to GONE when it was covered, so it is shown again before its
            // onStart.
            below.getWindows().getDecorView().setVisibility(View.VISIBLE);
            if (started) {
                below.onStart();
            }
            // The result arrives between onStart and onResume, as it does for an Activity. For
            // example, requestCode 5 with setResult(-1, data) gives onActivityResult(5, -1, data),
            // while no setResult gives (5, 0, null).
            if (page.requestCode >= 0) {
                below.onActivityResult(page.requestCode, page.resultCode, page.resultData);
            }
            if (resumed) {
                below.onResume();
            }
            // The closing page stops only after the page below has resumed, and is then destroyed.
            if (started) {
                page.onStop();
            }
        }
        page.onDestroy();
        final View decor = page.getWindows().getDecorView();
        // Only a top page with animation on fades out; its view is removed when the fade ends or
        // is cancelled. Other views are removed at once.
        if (wasTop && page.animEnabled) {
            AnimatorUtils.doOnEnd(decor.animate().alpha(0f), () -> {
                container.removeView(decor);
                return kotlin.Unit.INSTANCE;
            });
        } else {
            container.removeView(decor);
        }
    }

    /** The Activity's own dispatch: through the window's views, then to onTouchEvent. */
    boolean superDispatchTouchEvent(MotionEvent ev) {
        // Activity.dispatchTouchEvent sends unclaimed events to onTouchEvent, which this class
        // routes to the top page's onTouchEvent.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        BasePageActivity page = top();
        // The top page gets every touch first and decides whether to call the normal dispatch.
        return page != null ? page.dispatchTouchEvent(ev) : super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        BasePageActivity page = top();
        return page != null ? page.onTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        BasePageActivity page = top();
        if (page == null) {
            super.onBackPressed();
        } else if (!page.getWindows().onBackPressed()) {
            page.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set before forwarding, so a page opened from inside the top page's onStart also gets
        // onStart.
        started = true;
        if (top() != null) {
            top().onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (top() != null) {
            top().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (top() != null) {
            top().onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        if (top() != null) {
            top().onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pages are destroyed from the top down, the reverse of opening, and marked finished so a
        // fade still running does not hide the page below.
        for (int i = pages.size() - 1; i >= 0; i--) {
            BasePageActivity page = pages.get(i).getPage();
            page.finished = true;
            page.onDestroy();
        }
        pages.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (top() != null) {
            top().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (top() != null) {
            top().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (top() != null) {
            top().onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Each page saves into a fresh Bundle, which is also kept on its holder for the
        // onRestoreInstanceState call that follows.
        super.onSaveInstanceState(outState);
        ArrayList<String> classes = new ArrayList<>();
        int[] codes = new int[pages.size()];
        for (int i = 0; i < pages.size(); i++) {
            PageHolder holder = pages.get(i);
            Bundle state = new Bundle();
            holder.getPage().onSaveInstanceState(state);
            holder.setState(state);
            classes.add(holder.getPageClass().getName());
            codes[i] = holder.getPage().requestCode;
            outState.putBundle(KEY_PAGES + i, state);
        }
        outState.putStringArrayList(KEY_PAGES, classes);
        outState.putIntArray(KEY_CODES, codes);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the top page gets onRestoreInstanceState, using the Bundle that openPage stored on
        // its holder; lower pages got theirs only in onCreate. On a fresh start the state is null
        // and nothing is called.
        if (!pages.isEmpty() && pages.get(pages.size() - 1).getState() instanceof Bundle) {
            top().onRestoreInstanceState((Bundle) pages.get(pages.size() - 1).getState());
        }
    }
}
