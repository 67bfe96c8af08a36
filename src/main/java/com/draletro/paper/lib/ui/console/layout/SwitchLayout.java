/*
 * Labeled switch row that mirrors a boolean held elsewhere: setSwitchCallback reads the current
 * value through SwitchCallback.onGet and reports each later toggle through onChange.
 */
package com.draletro.paper.lib.ui.console.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;

import com.draletro.paper.lib.console.imp.SwitchCallback;
import com.draletro.paper.lib.ui.console.R;

public class SwitchLayout extends LinearLayoutCompat {
    private final TextView nameView;
    private final SwitchCompat switchView;

    public SwitchLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwitchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.eyewind_console_switch_layout, this);
        nameView = findViewById(R.id.tvName);
        switchView = findViewById(R.id.switchCompat);
        if (attrs != null) {
            nameView.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setSwitchCallback(SwitchCallback callback) {
        // The callback is used immediately, so passing null throws here.
        boolean checked = callback.onGet();
        // The checked state is set before the new listener is attached, so this initial sync does
        // not call the new onChange; on a repeat call the previous listener is still attached at
        // this point and sees the change.
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> callback.onChange(isChecked));
    }
}
