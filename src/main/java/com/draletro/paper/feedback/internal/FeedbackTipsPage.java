/*
 * Shows the tips page, which offers up to four pending categories as radio buttons, along with a
 * contact field and a submit button. onFinishInflate finds these views, picks the empty or options
 * animation depending on whether pending categories exist, and then fills the radios; refresh
 * fills them again. The TipDialog from FeedbackManager.getTipsListener handles both the radios'
 * checked changes and the contact field's focus changes.
 */
package com.draletro.paper.feedback.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.draletro.paper.android.feedback.R;
import com.draletro.paper.feedback.view.FeedbackAnimView;

public class FeedbackTipsPage extends RelativeLayout implements FeedbackPage<FeedbackTipsPage> {

    /**
     * Package-private, so code in this package can reach these views directly.
     */
    AppCompatRadioButton[] reasonRadios;
    EditText contactInput;
    Button submitButton;
    FeedbackAnimView animView;

    public FeedbackTipsPage(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public FeedbackTipsPage(Context context, AttributeSet attributes, int defStyleAttr) {
        super(context, attributes, defStyleAttr);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    private <T extends View> T findRequiredView(@IdRes int id) {
        T view = findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("ID does not reference a View inside this View");
        }

        return view;
    }

    @LayoutRes
    static int layoutResId() {
        return R.layout.feedback_page_tips;
    }

    private void populateReasons() {

        FeedbackManager manager = FeedbackManager.getInstance();
        TipDialog dialog = manager.getTipsListener();

        // With no tips listener nothing is filled, and the contact field and submit button keep
        // their inflated visibility.
        if (dialog == null) {
            return;
        }

        // The contact field and submit button are shown only when at least one pending category
        // exists.
        if (!manager.getPendingItems().isEmpty()) {

            contactInput.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);

            contactInput.setOnFocusChangeListener(dialog);

            // Radios fill in list order, up to four. Each radio's tag carries its category id,
            // which the shared checked-change listener can read through getTag.
            int index = 0;
            for (FeedbackCategory item : manager.getPendingItems()) {
                RadioButton button = reasonRadios[index];
                button.setVisibility(View.VISIBLE);
                button.setText(Helper.lookupLocalized(dialog.tags, item.getTitleKey()));
                button.setOnCheckedChangeListener(dialog);
                button.setTag(item.getId());
                if (++index >= 4) break;
            }
            animView.showOptions();
        }
    }

    @NonNull
    @Override
    public FeedbackTipsPage getView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return layoutResId();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In a layout editor preview the views are never looked up, so these fields stay null.
        if (isInEditMode()) return;

        this.reasonRadios = new AppCompatRadioButton[]{
                findRequiredView(R.id.feedback_reason_1),
                findRequiredView(R.id.feedback_reason_2),
                findRequiredView(R.id.feedback_reason_3),
                findRequiredView(R.id.feedback_reason_4)
        };
        this.animView = findRequiredView(R.id.feedback_tips_anim);
        this.contactInput = findRequiredView(R.id.feedback_tips_user_input);
        this.submitButton = findRequiredView(R.id.feedback_submit);

        if (FeedbackManager.getInstance().getPendingItems().isEmpty()) {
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
