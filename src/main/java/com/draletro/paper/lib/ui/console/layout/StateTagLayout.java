/*
 * Colored tag view whose background reflects a state code, with text taken from android:text or
 * setText, plus a message string kept apart for MessageHolder.
 */
package com.draletro.paper.lib.ui.console.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import message.MessageHolder;

import com.draletro.paper.lib.ui.console.R;

public class StateTagLayout extends LinearLayoutCompat implements MessageHolder {
    private final TextView tagView;
    private String msg;
    /**
     * There is no context-only constructor; null attrs are accepted and just skip the android:text
     * lookup below.
     */
    public StateTagLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateTagLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.eyewind_console_layout_state_tag_layout, this);
        tagView = findViewById(R.id.tvTag);
        if (attrs != null) {
            tagView.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
    }

    // Unknown states leave the tag background unchanged
    public void setState(int state) {
        // Codes 1, 2, 4 and 3 select success, fail, warn and empty backgrounds; unlike
        // StateItemLayout, code 0 matches no case here and changes nothing.
        switch (state) {
            case 1:
                tagView.setBackgroundResource(R.drawable.eyewind_console_state_tag_success);
                break;
            case 2:
                tagView.setBackgroundResource(R.drawable.eyewind_console_state_tag_fail);
                break;
            case 4:
                tagView.setBackgroundResource(R.drawable.eyewind_console_state_tag_warn);
                break;
            case 3:
                tagView.setBackgroundResource(R.drawable.eyewind_console_state_tag_empty);
                break;
        }
    }

    /**
     * Only changes the visible tag text; the MessageHolder message is set separately through
     * setMsg.
     */
    public void setText(String msg) {
        tagView.setText(msg);
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMsg() {
        return msg;
    }
}
