/*
 * Builds a debug console dialog with two rows that open ad debugging tools: one calls the AppLovin
 * mediation debugger helper, the other the Google Mobile Ads inspector helper, and a close icon
 * dismisses it. Row visibility is decided once in the constructor, so later flag changes do not
 * affect a dialog already built.
 */
package com.draletro.paper.lib.ui.console;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import sdk.core.SdkCore;

import channel.ChannelFlags;

import com.draletro.paper.lib.ui.console.helper.AdInspectorHelper;
import com.draletro.paper.lib.ui.console.helper.MediationDebuggerHelper;

class ConsoleDialog extends Dialog {
    public ConsoleDialog(@NonNull Context context) {
        super(context, R.style.EyewindSdk_Dialog);
        setContentView(LayoutInflater.from(context).inflate(R.layout.eyewind_console_dialog_layout, null));

        View itemMax = findViewById(R.id.itemMax);
        itemMax.setOnClickListener(v -> onMaxClick(context, v));

        View itemAdmob = findViewById(R.id.itemAdmob);
        itemAdmob.setOnClickListener(v -> onAdmobClick(context, v));

        // The mediation debugger row depends only on the channel flag, so it also shows in
        // non-debug builds.
        if (ChannelFlags.isMax()) {
            itemMax.setVisibility(View.VISIBLE);
        } else {
            itemMax.setVisibility(View.GONE);
        }
        // The inspector row needs both conditions; for example a debug build on a channel without
        // AdMob hides it.
        if (SdkCore.isDebug() && ChannelFlags.isAdMob()) {
            itemAdmob.setVisibility(View.VISIBLE);
        } else {
            itemAdmob.setVisibility(View.GONE);
        }
        findViewById(R.id.ivClose).setOnClickListener(this::onCloseClick);
    }

    private static void onMaxClick(Context context, @NonNull View view) {
        MediationDebuggerHelper.showMediationDebugger2(context);
    }

    private static void onAdmobClick(Context context, @NonNull View view) {
        AdInspectorHelper.openAdInspector(context);
    }

    private void onCloseClick(View v) {
        dismiss();
    }
}
