/*
 * Dialog with one text field for editing a value. Callers open it with showWithText, which pops
 * the card in with a scale animation. The confirm button hands the typed text to the current
 * listener and then closes the dialog.
 */
package com.draletro.paper.lib.ui.config;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

class ABTestEditDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(String text);
    }

    private OnConfirmListener listener;

    private final CardView card;
    private final EditText editText;

    public ABTestEditDialog(@NonNull Context context) {
        super(context, R.style.ABTest_Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.abtest_edit_dialog_layout, null);
        setContentView(view);
        card = findViewById(R.id.cardView);
        editText = findViewById(R.id.etData);
        findViewById(R.id.btConfirm).setOnClickListener((v) -> {
            onConfirm(v);
        });
    }

    private void onConfirm(View v) {
        if (listener != null) {
            listener.onConfirm(editText.getText().toString());
        }
        // The dialog closes on confirm even when no listener is set.
        dismiss();
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void showWithText(String text) {
        // Setting the text on every call replaces whatever was typed the last time this instance
        // was shown.
        show();
        editText.setText(text);
    }

    @Override
    public void show() {
        super.show();
        // The card starts at 80% size and grows to full size, overshooting slightly before it
        // settles.
        card.setScaleX(0.8f);
        card.setScaleY(0.8f);
        card.animate().scaleX(1f)
                .scaleY(1f)
                .setInterpolator(new OvershootInterpolator());
    }
}
