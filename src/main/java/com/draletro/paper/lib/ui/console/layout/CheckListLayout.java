/*
 * Row view for a check list that inflates its own item layout into itself, then lets the caller
 * set a title, an event name and a state indicator.
 */
package com.draletro.paper.lib.ui.console.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.draletro.paper.lib.ui.console.R;

public class CheckListLayout extends LinearLayoutCompat {
    private final TextView titleView;
    private final TextView eventNameView;
    private final ImageView stateView;

    public CheckListLayout(@NonNull Context context) {
        this(context, null);
    }

    public CheckListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckListLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the item's children, so the findViewById calls
        // below resolve inside this row.
        inflate(context, R.layout.eyewind_console_check_list_item_layout, this);
        titleView = findViewById(R.id.tvTitle);
        eventNameView = findViewById(R.id.tvEventName);
        stateView = findViewById(R.id.ivState);
    }

    public void setEventName(String eventName) {
        eventNameView.setText(eventName);
    }

    /**
     * State 0 shows the empty indicator and 1 the success indicator; every other value, for
     * example 2 or -1, shows the fail indicator.
     */
    public void setState(int state) {
        if (state == 0) {
            // The indicator is set as the image view's background, not as its image source.
            stateView.setBackgroundResource(R.drawable.eyewind_console_state_indicator_empty);
        } else if (state == 1) {
            stateView.setBackgroundResource(R.drawable.eyewind_console_state_indicator_success);
        } else {
            stateView.setBackgroundResource(R.drawable.eyewind_console_state_indicator_fail);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
