/*
 * A colour picker dialog with a hue strip and a square that blends the chosen hue toward white and
 * black. The constructor inflates the layout and shows itself. Views, bitmaps and touch handlers
 * are built lazily on the first onWindowFocusChanged, guarded by mainBitmap being null. Touching
 * the strip samples selectedColor from row 4 of the strip bitmap and redraws the square; touching
 * the square moves the pick point and samples pixelColor from it. Positions persist in
 * PreferenceStore under "PixelX", "PixelY" and "ColorlineX" and are restored on the next open; the
 * yes button passes pixelColor to the listener.
 */
package com.draletro.album.drawboard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draletro.album.R;

import prefs.PreferenceStore;

public class ColorPickerDialog extends Dialog {

	ColormainView colorMainView;
	
	private Bitmap mainBitmap; //主色彩图
	private Canvas mainCanvas;
	
	private Bitmap colorLineBitmap; //颜色条图
	
	/**
	 * Colour under the pick point, taken from mainBitmap in updateNowColor. It is the value
	 * delivered by the yes button.
	 */
	private int pixelColor;
	private int pixelX;
	private int pixelY;
	
	/**
	 * X position on the strip, or one of the stored values -1 or -2 handled at setup.
	 */
	private int colorLineX; //颜色条位置
	
	private ColorLineView colorLineView; //颜色条视图
	
	private PickView pickView; 
	
	private View nowColorView;
	private View oldColorView;
	
	/**
	 * Opaque red until setup replaces it from the strip or from stored preferences.
	 */
	private int selectedColor = 0xFFFF0000; //选中的颜色
	
	private boolean gradientDrawn = false;

	OnColorSelectedListener colorListener;
	
	/**
	 * Construction shows the dialog immediately. setOnColorSelectedListener must be called before
	 * the user presses yes, because that handler calls colorListener without a null check.
	 */
	public ColorPickerDialog(Context context, int theme) {
		super(context, theme);
		Window window = this.getWindow();
		window.setAttributes(window.getAttributes());
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setContentView(R.layout.color_meters);

		this.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		this.getWindow().setBackgroundDrawable(
				new ColorDrawable());

		this.show();
	}

	private void createBitmap(){
		// Fixed size from dimension resources, truncated to int. The touch clamping and the pick
		// view's layout size use the same width and height.
		mainBitmap = Bitmap.createBitmap((int)DrawBoardState.getContext().getResources().getDimension(R.dimen.colormeters_w),
		                               (int)DrawBoardState.getContext().getResources().getDimension(R.dimen.colormeters_h),Bitmap.Config.ARGB_8888);
		mainCanvas = new Canvas(mainBitmap);
	}

	private void refreshViews(Boolean reDrawColor){
		if(reDrawColor && !gradientDrawn){
		  	// shader1 runs from selectedColor at the right edge to white at the left, and shader2
		  	// from black at the bottom to white at the top. MULTIPLY makes the top-right pixel
		  	// exactly selectedColor, the top-left white and the bottom row black.
		  	LinearGradient shader1 = new LinearGradient(mainBitmap.getWidth(), 0, 
		                                                0, 0,
		                                                selectedColor,
		                                                Color.WHITE, Shader.TileMode.CLAMP);
		  	LinearGradient shader2 = new LinearGradient(0, mainBitmap.getHeight(), 
		                                                0, 0,
		                                                Color.BLACK,Color.WHITE, Shader.TileMode.CLAMP);
		  	
		  	ComposeShader cs = new ComposeShader(shader1, shader2, PorterDuff.Mode.MULTIPLY); //双重叠加
		  	Paint paint = new Paint();
	    	paint.setShader(cs);
		  	mainCanvas.drawRect( new Rect(0, 0, mainBitmap.getWidth(),mainBitmap.getHeight()), paint);

		}
		
		// After any redraw, the pick marker and the strip marker are moved, then the colour under
		// the pick point is sampled again so the swatch matches the new gradient.
		pickView.moveTo(pixelX, pixelY); //移动吸管
		pickView.invalidate();
		colorLineView.setLinePosition(colorLineX,4);//移动颜色条
		colorLineView.invalidate();
		updateNowColor();
	}
	
	//更新当前颜色
	private void updateNowColor(){
		// Clamps to the bitmap bounds because restored preference values are not range-checked.
		// For example, with a width of 300, a pixelX of 320 samples x = 299.
		int x = pixelX;
		if(x < 0)x= 0;
		if(x >= mainBitmap.getWidth())x=mainBitmap.getWidth()-1;
		
		int y = pixelY;
		if(y < 0)y= 0;
		if(y >= mainBitmap.getHeight())y=mainBitmap.getHeight()-1;
		pixelColor = mainBitmap.getPixel(x, y); //取当前所在像素的颜色
		nowColorView.setBackgroundColor(pixelColor);
	}
	
	public interface OnColorSelectedListener{
		public void onColorSelected(int color);
	}
	
	public void setOnColorSelectedListener(OnColorSelectedListener listener){
		this.colorListener = listener;
		
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// mainBitmap stays non-null after recycling, so the lazy setup below does not run again
		// for this instance.
		mainBitmap.recycle();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// One-time setup, keyed on mainBitmap being unset.
		if(mainBitmap == null){
			createBitmap(); //bitmap的宽高固定
			colorMainView = (ColormainView)findViewById(R.id.color_main);
			colorMainView.setMainBitmap(mainBitmap); //画主色彩图
			colorMainView.setLayoutParams(new RelativeLayout.LayoutParams(mainBitmap.getWidth(), mainBitmap.getHeight()) );

			final int width = mainBitmap.getWidth();
			final int height = mainBitmap.getHeight();
			colorMainView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// Down and move clamp the point to the square and resample it without
					// redrawing the gradient (false). Up only saves the point.
					switch (event.getAction()){
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_DOWN:
						int x = (int)event.getX();
						if(x < 0)x= 0;
						if(x >= width)x=width-1;
						
						int y = (int)event.getY();
						if(y < 0)y= 0;
						if(y >= height)y=height-1;
						pixelX = x;
						pixelY = y;
						refreshViews(false);
						break;
					case MotionEvent.ACTION_UP:
						PreferenceStore.getInstance().putInt("PixelX",pixelX);
						PreferenceStore.getInstance().putInt("PixelY",pixelY);
						break;
					}
					return true;
				}
				
			});

			final ImageView colorLine = (ImageView)findViewById(R.id.colorometers_colorline);
			colorLineBitmap = BitmapFactory.decodeResource(DrawBoardState.appContext.getResources(), R.drawable.colorometers_colorline);
			colorLine.setImageBitmap(colorLineBitmap);
			colorLine.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					switch (event.getAction()){
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_DOWN:
						// Samples row 4, the same row passed to setLinePosition, then redraws the
						// square with the new hue. Up saves the strip position and redraws again.
						synchronized(colorLineBitmap){
							int x = (int)event.getX();
							if(x < 0)x= 0;
							if(x >= colorLineBitmap.getWidth())x= colorLineBitmap.getWidth()-1;
							
							selectedColor = colorLineBitmap.getPixel(x, 4);
							colorLineX = x;
						refreshViews(true);
						}
						break;
					case MotionEvent.ACTION_UP:
						PreferenceStore.getInstance().putInt("ColorlineX",colorLineX);
						refreshViews(true);
						break;
					}
					
					return true;
				}
			});

			// The default pick point is the top-right corner, where the gradient equals
			// selectedColor.
			pixelX = mainBitmap.getWidth()-1;
			pixelY = 0;
			pixelColor = mainBitmap.getPixel(pixelX, pixelY); //取当前所在像素的颜色


			nowColorView =findViewById(R.id.nowcolor);
			oldColorView = findViewById(R.id.oldcolor);

			pickView = (PickView)findViewById(R.id.pickView);
			pickView.setLayoutParams(new RelativeLayout.LayoutParams(mainBitmap.getWidth(),mainBitmap.getHeight()) );


			colorLineX = 0;
			colorLineView = (ColorLineView)findViewById(R.id.ColorLineView);
			colorLineView.setLayoutParams(new RelativeLayout.LayoutParams(colorLineBitmap.getWidth(), colorLineBitmap.getHeight()));

			Button yesButton = (Button)findViewById(R.id.yes);
			yesButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// After confirming a start from the colour chooser (-1), -2 is stored so the
					// next open reuses the colour saved under "lastPixelX".
					colorListener.onColorSelected(pixelColor);
					if(colorLineX == -1) {
						PreferenceStore.getInstance().putInt("ColorlineX",-2);
					}
					ColorPickerDialog.this.cancel();
				}
			});

			Button canneButton = (Button)findViewById(R.id.cancle);
			canneButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					ColorPickerDialog.this.cancel();
				}
			});
			
			// Stored positions override the defaults. The "ColorlineX" value chooses where
			// selectedColor comes from.
			colorLineX = PreferenceStore.getInstance().getInt("ColorlineX",0);
			pixelX = PreferenceStore.getInstance().getInt("PixelX",pixelX);
			pixelY = PreferenceStore.getInstance().getInt("PixelY",pixelY);
			// -1 resets the pick point to top-right, takes the hue from
			// DrawBoardState.colorChooser and saves it under "lastPixelX"; -2 restores that saved
			// colour; any other value samples the strip at that x.
			if(colorLineX == -1){
				pixelX = mainBitmap.getWidth()-1;
				pixelY = 0;
				selectedColor = DrawBoardState.colorChooser.getSelectedColor();

				PreferenceStore.getInstance().putInt("lastPixelX",selectedColor);
				pixelColor = mainBitmap.getPixel(pixelX, pixelY); //取当前所在像素的颜色

			}else if(colorLineX == -2) {
				selectedColor = PreferenceStore.getInstance().getInt("lastPixelX", 0);
				pixelColor = mainBitmap.getPixel(pixelX, pixelY); //取当前所在像素的颜色
			}else selectedColor = colorLineBitmap.getPixel(colorLineX,4);
			// Draws the gradient for the chosen hue and resamples pixelColor before the swatches
			// are set.
			refreshViews(true);

			//颜色更改的对比
			nowColorView.setBackgroundColor(pixelColor);
			// Both swatches start at the same colour. Only nowColorView changes later, so
			// oldColorView keeps the starting colour for comparison.
			oldColorView.setBackgroundColor(pixelColor);
		}
	}
}
