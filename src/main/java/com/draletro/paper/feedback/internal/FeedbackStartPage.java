/*
 * Shows the first feedback page: up to four reason buttons, one per FeedbackManager category, plus
 * an animation view. onFinishInflate finds these views, picks the empty or options animation
 * depending on whether categories exist, and then fills the buttons; refresh fills them again. A
 * tap routes the current FeedbackDialog2 by category: to a separate FeedbackDialog, straight to
 * the finish page, or to the main page.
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
import androidx.annotation.Nullable;

import com.draletro.paper.android.feedback.R;
import com.draletro.paper.feedback.view.FeedbackAnimView;

import feedback.FeedbackDialog;

public final class FeedbackStartPage extends RelativeLayout implements FeedbackPage<FeedbackStartPage> {

    private Button[] reasonButtons;
    private FeedbackAnimView animView;

    public FeedbackStartPage(Context context, @Nullable AttributeSet attributes) {
        super(context, attributes);
    }

    public FeedbackStartPage(Context context, @Nullable AttributeSet attributes, int defStyleAttr) {
        super(context, attributes, defStyleAttr);
    }

    /**
     * Unlike the pages that use Objects.requireNonNull, a missing id here throws
     * IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    private <T extends View> T findRequiredView(@IdRes int id) {
        T view = findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("ID does not reference a View inside this View");
        }
        return view;
    }

    /**
     * Branches are tested in order, so a category that both shows a dialog and submits directly
     * takes the dialog branch. The first two branches record the category's id and type in the
     * store. The main-page branch records nothing here and passes the type twice.
     */
    private static void onOptionClicked(FeedbackCategory item, final FeedbackDialog2 dialog, View v) {
        if (item.showsDialog()) {
            dialog.hide();
            dialog.submitter.feedbackStore.setFeedbackType(item.getId(), item.getType());
            FeedbackDialog feedbackDialog = new FeedbackDialog(v.getContext(), dialog, dialog.submitter.config);
            feedbackDialog.show();
        } else if (item.submitsDirectly()) {
            dialog.submitter.feedbackStore.setFeedbackType(item.getId(), item.getType());
            dialog.showFinishPage();
        } else {
            dialog.showMainPage(item, item.getType(), item.getType());
        }
    }

    @LayoutRes
    static int layoutResId() {
        return R.layout.feedback_page_start;
    }

    private void populateReasons() {
        FeedbackManager mgr = FeedbackManager.getInstance();
        FeedbackDialog2 dialog = mgr.getDialog();
        // Without a current dialog the buttons stay as inflated and get no listeners.
        if (dialog == null) return;
        int index = 0;
        // Categories fill the buttons in list order, and the loop stops after the fourth. With six
        // categories, for example, the last two get no button.
        for (FeedbackCategory item : mgr.getItems()) {
            Button reasonButton = reasonButtons[index];
            reasonButton.setVisibility(VISIBLE);
            reasonButton.setText(Helper.lookupLocalized(dialog.tags, item.getTitleKey()));
            reasonButton.setOnClickListener(v -> onOptionClicked(item, dialog, v));
            if (++index >= 4) break;
        }
        if (!mgr.getItems().isEmpty()) {
            animView.showOptions();
        }
    }


    @NonNull
    @Override
    public FeedbackStartPage getView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return layoutResId();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) return;

        this.reasonButtons = new Button[]{
                findRequiredView(R.id.feedback_reason_1),
                findRequiredView(R.id.feedback_reason_2),
                findRequiredView(R.id.feedback_reason_3),
                findRequiredView(R.id.feedback_reason_4)
        };
        this.animView = findRequiredView(R.id.feedback_start_anim);

        if (FeedbackManager.getInstance().getItems().isEmpty()) {
            this.animView.showEmpty();
        } else {
            this.animView.showOptions();
        }

        populateReasons();
    }

    @Override
    public void refresh() {
        populateReasons();
    }

}
