/*
 * Draws a smooth, round-capped stroke onto the shared cache bitmap by joining touch samples with
 * quadratic Bézier curves through the midpoints of consecutive samples. onTouchUp seeds the
 * three-point window (oldestPoint, prevPoint, latestPoint) with the mapped starting sample and
 * applies colour, alpha and width. Each drawPoint then shifts the window, maps the screen sample
 * into image coordinates using the drawing view's offset and scale, and stamps one curve segment.
 * drawFinalSegment stamps a last segment whose width tapers to zero. Both draw on cacheCanvas
 * rather than the canvas argument, and the constructor and field initialisers need
 * DrawBoardState.appContext and DrawBoardState.cacheView to be set first.
 */
package brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;

import com.draletro.album.R;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.TouchPoint;
import com.draletro.album.drawboard.drawpad.DrawingView;

import java.util.ArrayList;

public class OilBrush extends Brush {
	private Paint strokePaint = new Paint();
	
	private TouchPoint latestPoint;
	private TouchPoint prevPoint;
	
	private ArrayList<TouchPoint> pointList = new ArrayList<TouchPoint>();
	private int penSize = 5;
	/**
	 * Width the next curve starts at; each drawPoint stores the end width it just used here, so
	 * adjacent segments meet at the same width.
	 */
	private float lastWidth;
	private float smoothFactor = 0.2f;
	/**
	 * Running average of stroke speed, updated after each drawPoint with weight smoothFactor on
	 * the newest speed.
	 */
	private float smoothedWidth;
	private Path path = new Path();
	/**
	 * These initialisers run at construction, so DrawBoardState.cacheView must already hold its
	 * cache bitmap.
	 */
	Bitmap cacheBitmap = DrawBoardState.cacheView.getCacheBitmap();
	Canvas cacheCanvas = new Canvas(cacheBitmap);
	private TouchPoint oldestPoint;
	private ArrayList<TouchPoint> pointHistory = new ArrayList<TouchPoint>();
	private Paint outlinePaint;
	
	public OilBrush(DrawingView v) {
		// Truncated to int here, while value, minValue and maxValue below keep the fractional
		// dimension.
		penSize  = (int)DrawBoardState.appContext.getResources().getDimension(R.dimen.oil_pensize);
		
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeJoin(Join.ROUND);
		strokePaint.setStrokeCap(Cap.ROUND);
		strokePaint.setStrokeWidth(penSize);
		strokePaint.setColor(DrawBoardState.defaultBackgroundColor);
		
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStyle(Style.STROKE);
		outlinePaint.setStrokeJoin(Join.ROUND);
		outlinePaint.setStrokeCap(Cap.ROUND);
		outlinePaint.setStrokeWidth(penSize);
		outlinePaint.setColor(Color.BLACK);

		this.setColor(DrawBoardState.defaultBackgroundColor);
		
		this.value = DrawBoardState.appContext.getResources().getDimension(R.dimen.oil_pensize);
		this.minValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.oil_pensize_min);
		this.maxValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.oil_pensize_max);
		this.setValue(value);
		
		this.scaleEnabled = true;
	}
	
	/**
	 * Samples the quadratic Bézier from A to C with control point B by de Casteljau: at each t, in
	 * steps of 0.01, it lerps A to B and B to C, then lerps between those two results. Each sample
	 * is stamped as a round point whose width moves linearly from startWidth toward endWidth, so
	 * the segment is a row of about a hundred overlapping dots.
	 */
	private void drawSegment(Canvas canvas, TouchPoint A, TouchPoint B, TouchPoint C,
	       Paint paint, float startWidth, float endWidth) {
	    float widthRange = endWidth - startWidth;
	    DrawBoardState.drawingView.getScale();
	    for (float t = 0; t < 1; t += 0.01) {
	        float ab_x = lerp(A.posX, B.posX, t);
	        float ab_y = lerp(A.posY, B.posY, t);
	        float bc_x = lerp(B.posX, C.posX, t);
	        float bc_y = lerp(B.posY, C.posY, t);
	        float point_x = lerp(ab_x, bc_x, t);
	        float point_y = lerp(ab_y, bc_y, t);
	        paint.setStrokeWidth(startWidth + widthRange * t);
	        if (t != 0) {
	            canvas.drawPoint(point_x, point_y, paint);
	        }
	    }
	}
	
	/**
	 * Curves from the midpoint of (prevPoint, oldestPoint) to the midpoint of (latestPoint,
	 * prevPoint), with prevPoint as the control point, so consecutive calls share endpoints.
	 * Example: oldest (0,0), prev (10,0) and latest (20,10) give mid1 (5,0) and mid2 (15,5), and
	 * the t = 0.5 sample is (10, 1.25). All three points must be non-null.
	 */
	private void drawCurve(Canvas canvas, Paint paint, float startWidth, float endWidth) {
	    TouchPoint mid1 = midpoint(prevPoint, oldestPoint);
	    TouchPoint mid2 = midpoint(latestPoint, prevPoint);
	    drawSegment(canvas, mid1, prevPoint, mid2, paint, startWidth, endWidth);
	}
	
	private float lerp(float from, float to, float t) {
	    return from + (to - from) * t;
	}
	
	/**
	 * Returns penSize minus the offset; every call in this class passes 0, so the result is
	 * penSize.
	 */
	private float offsetWidth(float offset_width) {
	    return ( penSize - offset_width) ;
	}
	
	private TouchPoint midpoint(TouchPoint p0, TouchPoint p1) {
	    return new TouchPoint((p0.posX + p1.posX) / 2.0f, (p0.posY + p1.posY) / 2.0f,
	            (p0.time + p1.time) / 2);
	}
	
	@Override
	public Rect drawPoint(Canvas canvas,TouchPoint p) {
		if ( p== null ) return null;
	    // Shift the window before adding the new sample; the old latestPoint becomes the control
	    // point. On the first call after onTouchUp both shifted points are the seeded start point,
	    // which midpoint needs to be non-null.
	    oldestPoint = prevPoint;
	    prevPoint = latestPoint;
	    
	    // Screen sample to image coordinates: (screen − offset) / scale, e.g. offsetX 100, scale 2
	    // and posX 300 give 100.
	    float offsetX = DrawBoardState.drawingView.getImageX();
	    float offsetY = DrawBoardState.drawingView.getImageY();
	    float scale = DrawBoardState.drawingView.getScale();
	    
	    // 调整坐标点
	    latestPoint = new TouchPoint(-offsetX*(1.0f/scale) + p.posX*(1.0f/scale), -offsetY*(1.0f/scale) + p.posY*(1.0f/scale), p.time);
	    float speed = latestPoint.speedTo(prevPoint);
	    
	    // Exponential smoothing: with smoothFactor 0.2, speed 10 and smoothedWidth 5 this gives
	    // 0.2·10 + 0.8·5 = 6.
	    float new_width = smoothFactor * speed + (1.0f - smoothFactor) * smoothedWidth;
	    
	    float offset_width = offsetWidth(0) ;
	    
	    drawCurve(cacheCanvas, strokePaint, lastWidth, offset_width);

	    // Width state is updated only after drawing, so this curve started from the previous end
	    // width.
	    smoothedWidth = new_width;
	    lastWidth = offset_width; 
	    DrawBoardState.cacheView.invalidate();
	    return null;
	}

	@Override
	public Rect drawMoveEvent(Canvas canvas, TouchPoint point) {
		return null;
	}
	
	@Override
	public Rect drawFinalSegment(Canvas canvas, TouchPoint point) {
		// Same window shift and coordinate mapping as drawPoint, but stamped with the current
		// clock time, and the curve narrows from lastWidth to 0.
		oldestPoint = prevPoint;
	    prevPoint = latestPoint;
	    float offsetX = DrawBoardState.drawingView.getImageX();
	    float offsetY = DrawBoardState.drawingView.getImageY();
	    float scale = DrawBoardState.drawingView.getScale();
	    latestPoint = new TouchPoint(-offsetX*(1.0f/scale) + point.posX*(1.0f/scale), -offsetY*(1.0f/scale) + point.posY*(1.0f/scale), System.currentTimeMillis());
	    drawCurve(cacheCanvas, strokePaint, lastWidth, 0);
	    return null;
	}
	
	/**
	 * 是否能绘制：上一个点和当前点都存在时才能绘制。
	 */
	@Override
	public boolean canDraw(){
		boolean b = false;
		if(prevPoint != null && latestPoint != null)
			b = true;
		return b;
	}

	@Override
	public void release(){
		
	}

	@Override
	public String getBrushName() {
		return "OilBrush";
	}
	
	@Override
	public float getWidth2() {
		return penSize;
	}
	
	@Override
	public void setAlpha(int percent) {
		alphaPercent = percent;
	}
	
	/**
	 * Starts a stroke: applies colour, alpha and width from the brush settings, clears the stroke
	 * buffers and seeds all three window points with the mapped point, so the first drawPoint's
	 * curve begins exactly there.
	 */
	@Override
	public void onTouchUp(float posX, float posY, long time) {
		strokePaint.setColor(this.getColor());
		// setColor also sets alpha, so alpha must come after it. Alpha runs from 5 to 105: 0 %
		// gives 5, 50 % gives 55, 100 % gives 105.
		strokePaint.setAlpha((int) (alphaPercent/100.0f*100+5));
		
		// Width interpolates the size percentage between minValue and maxValue; 50 % of 2..10
		// gives 6.
		strokePaint.setStrokeWidth((this.sizePercent/100.0f)*(this.maxValue-this.minValue)+this.minValue);
		
		penSize = (int) ((this.sizePercent/100.0f)*(this.maxValue-this.minValue)+this.minValue);
		
		pointHistory.clear();
		pointList.clear();
		path.reset();
		float offsetX = DrawBoardState.drawingView.getImageX();
	    float offsetY = DrawBoardState.drawingView.getImageY();
	    float scale = DrawBoardState.drawingView.getScale();
	    latestPoint = new TouchPoint(-offsetX*(1.0f/scale) + posX*(1.0f/scale), -offsetY*(1.0f/scale) + posY*(1.0f/scale), time);
		prevPoint = latestPoint;
		oldestPoint = latestPoint;
		lastWidth = offsetWidth(0);
	}
	
	@Override
	public Brush clone() throws CloneNotSupportedException {
		// The constructor does not use its view argument, so null is passed, but it still needs
		// DrawBoardState resources and the cache view. penSize is copied because the constructor
		// resets it to the resource default.
		OilBrush b = new OilBrush(null);
		b.setColor(getColor());
		b.setAlpha(alphaPercent);
		b.setValue(value);
		b.sizePercent = sizePercent;
		b.penSize = penSize;
		return b;
	}
	
}
