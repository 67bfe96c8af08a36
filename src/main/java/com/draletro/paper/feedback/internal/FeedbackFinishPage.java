/*
 * Provides the closing page of the feedback flow as an inflated RelativeLayout that exposes a
 * finish button and an animation view. onFinishInflate resolves both children by id and throws a
 * NullPointerException if either is missing. The getters throw until that has run, so callers must
 * wait for inflation. The page has no dynamic content, so refresh does nothing.
 */
package com.draletro.paper.feedback.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.draletro.paper.android.feedback.R;
import com.draletro.paper.feedback.view.FeedbackAnimView;

import java.util.Objects;

public class FeedbackFinishPage extends RelativeLayout implements FeedbackPage<FeedbackFinishPage> {

    private Button finishButton;
    private FeedbackAnimView animView;

    public FeedbackFinishPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackFinishPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    private <T extends View> T findRequiredView(@IdRes int id) {
        // Objects.requireNonNull turns a missing id into an immediate NullPointerException with a
        // fixed message instead of a null that fails later. The cast to T is unchecked, so a wrong
        // view type fails at the caller's assignment.
        return (T) Objects.requireNonNull(findViewById(id), "View is null");
    }

    @LayoutRes
    static int layoutResId() {
        // getLayoutId delegates here, so the instance and static lookups give the same layout.
        return R.layout.feedback_page_finish;
    }

    @Override
    @NonNull
    public FeedbackFinishPage getView() {
        return this;
    }

    @NonNull
    public Button getFinishButton() {
        return Objects.requireNonNull(finishButton, "Call must be after onFinishInflate.");
    }

    @NonNull
    public FeedbackAnimView getAnimView() {
        return Objects.requireNonNull(animView, "Call must be after onFinishInflate.");
    }

    @Override
    public void refresh() {
        // intentionally no-op
    }

    @Override
    public int getLayoutId() {
        return layoutResId();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        finishButton = findRequiredView(R.id.feedback_finish_button);
        animView = findRequiredView(R.id.feedback_finish_anim);
    }

}
