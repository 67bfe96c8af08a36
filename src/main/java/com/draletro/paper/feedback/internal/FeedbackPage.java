package com.draletro.paper.feedback.internal;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * A page shown inside the feedback dialog. Its layout id also identifies it, so two pages with one
 * layout count as the same page.
 */
public interface FeedbackPage<V extends View> {
    @LayoutRes
    int getLayoutId();

    @NonNull
    V getView();

    // Called after the feedback items have been reloaded
    void refresh();
}
