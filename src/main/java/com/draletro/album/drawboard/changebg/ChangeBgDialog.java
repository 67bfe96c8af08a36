/*
 * Full-screen dialog for choosing the drawing's background colour. The constructor sizes the
 * window to the display of AppState.appContext and shows the dialog straight away. Views are wired
 * on the first focus gain, when the content exists: the chooser is loaded with drawingView's
 * current background, each picked colour goes to drawingView.setBgColor with an analytics event,
 * the reset button sets a fixed colour and the close button cancels.
 */
package com.draletro.album.drawboard.changebg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.draletro.album.R;
import com.draletro.album.drawboard.AppState;

import analytics.Analytics;

public class ChangeBgDialog extends Dialog {

	/**
	 * Set after the first wiring; focus can be gained many times, and a second pass would run
	 * initColors again and add a second set of colour buttons.
	 */
	private boolean initialized = false;

	public ChangeBgDialog(final Context context, int theme) {
		super(context, theme);

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setAttributes(lp);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		setContentView(R.layout.change_bg_color);

		this.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

		getWindow().setBackgroundDrawable(new ColorDrawable());

		// AppState.appContext has to be an Activity here, or the cast throws ClassCastException.
		Display display = ((Activity) AppState.appContext).getWindowManager().getDefaultDisplay();

		WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
		p.height = display.getHeight();   //高度设置为屏幕高度
		p.width = display.getWidth();    //宽度设置为屏幕宽度
		getWindow().setAttributes(p);     //设置生效

		this.show();
	}


	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !initialized) {

			ChnageBg_ColorChooser chooser = (ChnageBg_ColorChooser) this
					.findViewById(R.id.ChnageBg_ColorChooser);
			chooser.setBgColor(AppState.drawingView.getBgColor());
			chooser.setColorListener(new ChnageBg_ColorChooser.ColorChangeListener() {

				@Override
				public void onColorChanged(ChnageBg_ColorChooser changebg_colorChooser) {
					Analytics.logEvent("ChangeBGColor");
					AppState.drawingView.setBgColor(changebg_colorChooser.getSelectedColor());
				}
			});

			ImageView ic_resetcolor = (ImageView) this.findViewById(R.id.changebg_ic_resetcolor);
			ImageView cancel = (ImageView) this.findViewById(R.id.changebg_ic_close);
			ic_resetcolor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reset applies a fixed opaque colour directly to drawingView; it sends no
					// analytics event and leaves the chooser's highlight as it was.
					AppState.drawingView.setBgColor(Color.argb(255, 0xf4, 0xf3, 0xef));
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChangeBgDialog.this.cancel();
				}
			});

			initialized = true;
		}
	}

}
