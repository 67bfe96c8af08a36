/*
 * Status row showing a title, a content text and a state icon, and holding a separate message
 * string exposed through MessageHolder. The title can come from android:text in XML or from
 * setTitle, and the stored message is never displayed by this view itself.
 */
package com.draletro.paper.lib.ui.console.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import message.MessageHolder;

import com.draletro.paper.lib.ui.console.R;

public class StateItemLayout extends LinearLayoutCompat implements MessageHolder {
    private final TextView titleView;
    private final TextView keyView;
    private final ImageView stateView;
    private String msg;

    public StateItemLayout(@NonNull Context context) {
        this(context, null);
    }

    public StateItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.eyewind_console_layout_state_item_layout, this);
        titleView = findViewById(R.id.tvTitle);
        keyView = findViewById(R.id.tvKey);
        stateView = findViewById(R.id.ivState);
        // Reads the raw android:text value from the XML attributes; a view created in code has no
        // attrs and keeps what the inflated layout shows until setTitle is called.
        if (attrs != null) {
            titleView.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
    }

    public void setContent(String content) {
        keyView.setText(content);
    }

    // Unknown states leave the indicator unchanged
    public void setState(int state) {
        // Values 0, 1, 2 and 4 map to empty, success, fail and warn images, set as the image
        // source unlike CheckListLayout's background; 3, for example, matches no case.
        switch (state) {
            case 1:
                stateView.setImageResource(R.drawable.eyewind_console_state_indicator_success);
                break;
            case 2:
                stateView.setImageResource(R.drawable.eyewind_console_state_indicator_fail);
                break;
            case 4:
                stateView.setImageResource(R.drawable.eyewind_console_state_indicator_warn);
                break;
            case 0:
                stateView.setImageResource(R.drawable.eyewind_console_state_indicator_empty);
                break;
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMsg() {
        return msg;
    }
}
