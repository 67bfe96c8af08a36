/*
 * Puts one Android EditText, placed by pixel margins, inside a RelativeLayout so a name can be
 * typed over other content. The constructor styles the field, fills it with the initial text and
 * selects all of it, fades it in over 500 ms and asks for the soft keyboard after a short timer
 * delay. Pressing the keyboard's Done action passes the current text to the TextSubmitListener,
 * and detaching the layout hides the keyboard again. setListener must be called before Done can be
 * pressed, because the action handler calls the listener directly.
 */
package com.draletro.album.drawing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.draletro.album.R;

import app.graphics.AppContext;

import java.util.Timer;
import java.util.TimerTask;

public class NameEditLayout extends RelativeLayout {

    EditText editText;
    TextSubmitListener listener;
    public interface TextSubmitListener {
        void onSubmit(String text);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public NameEditLayout(Context context, int width, int height, int left, int top, String initText) {
        super(context);
        // Width, height and the left and top margins are raw pixels, so callers scale them before
        // passing them in.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin= top;

        editText = new EditText(context);
        editText.setBackgroundColor(Color.argb(255, 244, 243, 239));
        editText.setTextColor(Color.argb(255,19, 19, 19));
        // setTextAlignment exists only from API level 17; older devices rely on the setGravity
        // call below to center the text.
        if (Build.VERSION.SDK_INT >= 17){
            editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getContext().getResources().getDimension(R.dimen.textsize));
        editText.setGravity(Gravity.CENTER);
        editText.setText(initText);
        editText.selectAll();
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        editText.addTextChangedListener(watcher);
        // setSingleLine(false) and no horizontal scrolling let long names wrap, while a plain
        // text input type keeps the keyboard's Done action.
        editText.setInputType(EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setSingleLine(false);
        editText.setHorizontallyScrolling(false);
        editText.setRawInputType(EditorInfo.TYPE_CLASS_TEXT);
        editText.setLayoutParams(params);
        addView(editText);

        // Selecting the full range, together with select-all-on-focus, keeps the whole initial
        // name highlighted, so the first keystroke replaces it.
        editText.setSelection(0, editText.getText().length());
        editText.setSelectAllOnFocus(true);
        editText.requestFocus();

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed; returning false for any other action leaves it
                // to the EditText's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    listener.onSubmit(editText.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to a full-screen extract
        // editor, for example in landscape, so the field itself stays visible.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // Alpha is set to 0 first, so the animator runs from transparent to opaque.
        ViewHelper.setAlpha(editText, 0.0f);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(editText, "alpha", 1.0f);
        anim1.setDuration(500);
        anim1.start();

        // The keyboard is requested 98 ms later from a Timer thread, because the constructor runs
        // before this view is added and attached to a window.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                ((InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
            }
        }, 98);
    }

    public void setListener(TextSubmitListener listener) {
        this.listener = listener;
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Hides the soft keyboard bound to the field's window token when the layout leaves the window.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onDetachedFromWindow(){
        ((InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
