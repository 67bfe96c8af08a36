/*
 * Stamps one round dot at each touch sample and returns the small rectangle it covers. The colour
 * is read from the brush on every draw, and alpha changes are ignored.
 */
package brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import com.draletro.album.drawboard.TouchPoint;

/**
 * Fixed 5 px round dot brush.
 */
public class PointBrush extends Brush {
	private Paint paint = new Paint();
	
	public PointBrush(int color) {
        paint.setAntiAlias(true); // 开启抗锯齿
        paint.setColor(color);
        paint.setStyle(Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5);
	}
	
	@Override
	public Rect drawPoint(Canvas canvas,TouchPoint point){
		if ( point == null ) return null;
		// The colour given to the constructor is overwritten here by the brush colour, which is
		// also the colour clone passes on.
		paint.setColor(this.getColor());
		canvas.drawPoint(point.posX,point.posY,paint);
		// 5 / 2 truncates to 2, so the rectangle spans 2 px on each side of the sample.
		int half = (int) (paint.getStrokeWidth() / 2);
		return new Rect((int)point.posX - half, (int)point.posY - half, (int)point.posX + half, (int)point.posY + half);
	}
	
	@Override
	public void release(){
		
	}

	@Override
	public String getBrushName() {
		return "Point";
	}

	@Override
	public void setAlpha(int percent) {
		
	}

	@Override
	public Brush clone() throws CloneNotSupportedException {
		return new PointBrush(getColor());
	}
}
