/*
 * Shows the dialog_tip_layer layout as a full-width, content-height dialog with a transparent
 * background; the constructor calls show() itself, so creating one puts it on screen at once.
 */
package com.draletro.album.drawboard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.draletro.album.R;

/**
 * 提示框
 */

public class TipDialog extends Dialog {

	public TipDialog(Context context, int theme) {
		super(context, theme);

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setAttributes(lp);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		setContentView(R.layout.dialog_tip_layer);

		this.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

		// A ColorDrawable built with no colour has colour 0, which is fully transparent, so only
		// the layout's own content shows.
		getWindow().setBackgroundDrawable(new ColorDrawable());
		this.show();
	}


	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}
