/*
 * Draws a freehand stroke as one growing polyline Path on the shared cache bitmap. A
 * CornerPathEffect of radius 100 rounds the joins, and Style.FILL fills the area the path
 * encloses. drawPoint extends the path with each sample in the coordinates it receives. onTouchUp
 * resets the path and applies colour and alpha for the next stroke.
 */
package brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;

import com.draletro.album.R;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.TouchPoint;
import com.draletro.album.drawboard.drawpad.DrawingView;

public class PaintBrush extends Brush {
	private Paint paint = new Paint();
	private Path path;
	/**
	 * 笔划的上一个点
	 */
	private TouchPoint lastPoint;
	Bitmap cacheBitmap ;
	Canvas cacheCanvas ;
	
	public PaintBrush(DrawingView v) {
		paint.setAntiAlias(true); // 开启抗锯齿
		paint.setStyle(Style.FILL);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Width comes from the rubber_pensize dimension and is not changed anywhere else in this
		// class.
		paint.setStrokeWidth(DrawBoardState.appContext.getResources().getDimension(R.dimen.rubber_pensize));
		paint.setPathEffect(new CornerPathEffect(100));
		
		this.setColor(DrawBoardState.defaultBackgroundColor);
		path = new Path();
		cacheBitmap = DrawBoardState.cacheView.getCacheBitmap();
		cacheCanvas = new Canvas(cacheBitmap);
		this.enabled = true;
	}
	
	@Override
	public  Rect drawPoint(Canvas canvas,TouchPoint point){
		if ( point == null ) return null;
		int half = (int) (paint.getStrokeWidth() / 2);
		// The whole path is redrawn on a cleared bitmap each time, so earlier segments are not
		// painted twice, which with partial alpha would darken them.
		if (lastPoint != null) {
		    path.lineTo(point.posX, point.posY);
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
	public void release(){
		
	}

	@Override
	public String getBrushName() {
		return "PaintbrusheBrush";
	}
	
	@Override
	public void setAlpha(int percent){
		this.alphaPercent = percent;
	}

	@Override
	public void onTouchUp(float posX, float posY, long time) {
		lastPoint = null ;
		path.reset();
		paint.setColor(this.getColor());
		// After setColor, which also sets alpha: 0..100 % maps to 2..255, e.g. 50 % gives 128.
		paint.setAlpha((int) (2 + alphaPercent/100.0f*253));

	}

	@Override
	public Brush clone() throws CloneNotSupportedException {
		PaintBrush b = new PaintBrush(null);
		b.setColor(getColor());
		b.setAlpha(alphaPercent);
		b.setSize(sizePercent);
		return b;
	}
	

}
