/*
 * Erasing brush: it builds a freehand polyline Path with rounded corners, in the coordinates it
 * receives, and redraws it in white on the shared cache bitmap after each sample. The constructor
 * gives the brush a DST_OUT transfer mode, under which drawn pixels remove the destination instead
 * of covering it. The default, minimum and maximum widths come from the rubber dimension
 * resources. onTouchUp ends the stroke by resetting the path and applying alpha and the width
 * chosen by the size percentage.
 */
package brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.draletro.album.R;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.TouchPoint;
import com.draletro.album.drawboard.drawpad.DrawingView;

public class RubberBrush extends Brush {
	private Paint paint = new Paint();
	private Path path;
	/**
	 * 笔划的上一个点
	 */
	private TouchPoint lastPoint;
	Bitmap cacheBitmap ;
	Canvas cacheCanvas ;
	
	public RubberBrush(DrawingView v) {
		paint.setAntiAlias(true); // 开启抗锯齿
		paint.setStyle(Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(DrawBoardState.appContext.getResources().getDimension(R.dimen.rubber_pensize));
		this.setColor(Color.WHITE);
		path = new Path();
		cacheBitmap = DrawBoardState.cacheView.getCacheBitmap();
		cacheCanvas = new Canvas(cacheBitmap);
		setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		this.value = DrawBoardState.appContext.getResources().getDimension(R.dimen.rubber_pensize);
		this.minValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.rubber_pensize_min);
		this.maxValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.rubber_pensize_max);
		this.setValue(value);
		this.enabled = true;
	}
	
	@Override
	public  Rect drawPoint(Canvas canvas,TouchPoint point){
		if ( point == null ) return null;
		int half = (int) (paint.getStrokeWidth() / 2);
		paint.setPathEffect(new CornerPathEffect(100));
		if (lastPoint != null) {
		    path.lineTo(point.posX, point.posY);
		    // Cleared and redrawn from the full path, so overlapping segments do not build up
		    // alpha.
		    cacheBitmap.eraseColor(Color.TRANSPARENT);
		    cacheCanvas.drawPath(path, paint);
		}else{
			path.moveTo(point.posX, point.posY);
		}
		DrawBoardState.cacheView.invalidate();
		lastPoint  = point;
		// Dirty rectangle around the newest sample only, half the stroke width on each side.
		return new Rect((int)point.posX - half, (int)point.posY - half, (int)point.posX + half, (int)point.posY + half);
	}
	
	@Override
	public float getWidth2() {
		return paint.getStrokeWidth();
	}
	
	@Override
	public void release(){
		
	}
	

	@Override
	public String getBrushName() {
		return "RubberBrush";
	}
	
	@Override
	public void setAlpha(int percent){
		this.alphaPercent = percent;
	}

	@Override
	public void onTouchUp(float posX, float posY, long time) {
		lastPoint = null ;
		path.reset();
		// Colour stays white whatever setColor was given. Alpha, set after setColor because
		// setColor also sets alpha, maps 0..100 % to 2..255.
		paint.setColor(Color.WHITE);
		paint.setAlpha((int) (2 + alphaPercent/100.0f*253));
		// Width interpolates sizePercent between minValue and maxValue; 25 % of 10..50 gives 20.
		paint.setStrokeWidth((this.sizePercent/100.0f)*(this.maxValue-this.minValue)+this.minValue);
	}

	@Override
	public Brush clone() throws CloneNotSupportedException {
		RubberBrush b = new RubberBrush(null);
		b.setColor(getColor());
		b.setAlpha(alphaPercent);
		b.setSize(sizePercent);
		return b;
	}
}
