/*
 * Listens to a tips page made of reason radio buttons, a text input, a submit button and a close
 * button, and writes the choices into the shared session's feedbackStore. Checking a reason stores
 * its tag as the feedback type, unchecks the other radios and hides the keyboard; typing stores
 * the text as the description. The submit button is enabled once a reason is checked or the input
 * has text. The methods cast currentPage to FeedbackTipsPage.
 */
package com.draletro.paper.feedback.internal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.draletro.paper.android.feedback.R;

import feedback.FeedbackListener;

import java.util.List;
import java.util.Objects;

public class TipDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnFocusChangeListener {

    /**
     * Becomes true on the first reason selection, and nothing in this class sets it back to false.
     */
    private boolean checked;
    private int disabledColor, enabledColor;
    List<String> tags;
    FeedbackSession submitter;
    FeedbackListener listener;
    private FeedbackPage<?> currentPage;

    void updateSubmitState() {
        FeedbackTipsPage tipsPage = (FeedbackTipsPage) currentPage;
        tipsPage.submitButton.setEnabled(checked || tipsPage.contactInput.getText().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is stored on each change even when it is empty, whereas submit maps an empty
        // text to null.
        String text = s.toString();
        updateSubmitState();
        submitter.feedbackStore.setDescription(text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    void close() {
        throw null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored, so unchecking the other radios in the loop below fires
        // callbacks that return here at once.
        if (!isChecked) return;
        FeedbackTipsPage tipsPage = (FeedbackTipsPage) currentPage;

        if (tipsPage.contactInput.isFocused()) {
            tipsPage.contactInput.clearFocus();
            Helper.hideKeyboard(tipsPage.contactInput);
        }

        // The radio's tag is the feedback type id, and choosing a reason always enables
        // attachments.
        submitter.feedbackStore.setFeedbackType((String) buttonView.getTag(), true);

        checked = true;
        updateSubmitState();
        // unselect others
        for (RadioButton rb : tipsPage.reasonRadios) {
            if (rb != buttonView) rb.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.feedback_close) {
            close();
        } else if (id == R.id.feedback_submit) {
            FeedbackTipsPage tipsPage = (FeedbackTipsPage) currentPage;
            // Submitting without a chosen reason falls back to the type "others".
            if (submitter.feedbackStore.getFeedbackType() == null)
                submitter.feedbackStore.setFeedbackType("others", true);

            String desc = tipsPage.contactInput.getText().toString();
            // An empty input is stored as null, so addFormField leaves the description out of the
            // request.
            submitter.feedbackStore.setDescription(desc.isEmpty() ? null : desc);

            Objects.requireNonNull(listener);
            throw null;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus changes from views other than EditText are ignored; an input is shown in the
        // enabled color only while it has focus.
        if (!(v instanceof EditText)) return;
        EditText edit = (EditText) v;

        edit.setTextColor(hasFocus ? enabledColor : disabledColor);
    }
}
