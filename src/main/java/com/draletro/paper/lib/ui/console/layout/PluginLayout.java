/*
 * Clickable row naming a screen: the caller sets a name, an icon and a target activity class, and
 * a tap starts that activity from the context given at construction.
 */
package com.draletro.paper.lib.ui.console.layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.draletro.paper.lib.ui.console.R;
import com.safedk.android.utils.Logger;

public class PluginLayout extends LinearLayoutCompat {
    private final TextView nameView;
    private final ImageView iconView;
    private Class<?> targetClass;

    public PluginLayout(@NonNull Context context) {
        this(context, null);
    }


    public PluginLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PluginLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.eyewind_console_plugin_layout, this);
        nameView = findViewById(R.id.tvName);
        iconView = findViewById(R.id.ivIcon);

        // The listener reads targetClass at click time, so setClass must be called before the row
        // is tapped; calling it again redirects later taps.
        setOnClickListener(v -> startTargetActivity(context, v));
    }

    private void startTargetActivity(Context context, View v) {
        Intent intent = new Intent(context, targetClass);
        contextStartActivity(context, intent);
    }

    public void setClass(Class<?> target) {
        targetClass = target;
    }

    public void setIcon(@DrawableRes int resId) {
        // A resource id of 0 is ignored, leaving whatever icon the inflated layout already shows.
        if (resId != 0) {
            iconView.setImageResource(resId);
        }
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * Logs a fixed message first, then starts the activity unless the intent is null; the intent
     * built in startTargetActivity is never null.
     */
    public static void contextStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        context.startActivity(intent);
    }
}
