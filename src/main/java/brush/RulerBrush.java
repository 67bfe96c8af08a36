/*
 * Turns a freehand stroke into a fitted ruler shape. While the finger moves, drawPoint maps each
 * sample into image coordinates, records it in pointList and previews a rounded polyline on the
 * shared cache bitmap. drawFinalSegment passes every recorded point to RulerGeometry.fitShape and,
 * if a shape comes back, replaces the preview with a half-alpha fill, an outline cut with DST_OUT
 * and the outline stroke. onTouchUp resets the state for a new stroke, applies colour, alpha and
 * widths to both paints, and records the starting point. The last fitted shape stays readable
 * through getStrokeResult.
 */
package brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.draletro.album.R;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.DrawLog;
import com.draletro.album.drawboard.TouchPoint;
import com.draletro.album.drawboard.drawpad.DrawingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.RulerGeometry;

public class RulerBrush extends Brush {
	private Paint strokePaint = new Paint();
	private Paint maskPaint = new Paint();
	private Path path;
	private TouchPoint lastPoint;
	private TouchPoint firstPoint;
	Bitmap cacheBitmap ;
	Canvas cacheCanvas ;
	/**
	 * Last result of fitShape; null until a fit has run, and again after a fit that returned null.
	 */
	RulerGeometry.RulerShape strokeResult;
	List<TouchPoint> pointList = new ArrayList<TouchPoint>();
	public RulerBrush(DrawingView v) {
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(DrawBoardState.appContext.getResources().getDimension(R.dimen.ruler_pensize));
		this.setColor(DrawBoardState.defaultBackgroundColor);
		maskPaint.setAntiAlias(true);
		path = new Path();
		cacheBitmap = DrawBoardState.cacheView.getCacheBitmap();
		cacheCanvas = new Canvas(cacheBitmap);
		// PaintFlagsDrawFilter(0, ...) clears no flags and sets antialiasing and bitmap filtering
		// on every paint drawn on this canvas.
		cacheCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		this.value = DrawBoardState.appContext.getResources().getDimension(R.dimen.ruler_pensize);
		this.minValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.ruler_pensize_min);
		this.maxValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.ruler_pensize_max);
		this.setValue(value);
		
		this.scaleEnabled = true;
	}
	
	@Override
	public Rect drawPoint(Canvas canvas,TouchPoint p){
		if ( p == null ) return null;
		int half = (int) (strokePaint.getStrokeWidth() / 2);
		
		float offsetX = DrawBoardState.drawingView.getImageX();
	    float offsetY = DrawBoardState.drawingView.getImageY();
	    float scale = DrawBoardState.drawingView.getScale();
	    
	    // Samples are stored in image space, (screen − offset) / scale: offset 100, scale 2 and x
	    // 300 give 100.
	    pointList.add(new TouchPoint(-offsetX*(1.0f/scale) + p.getX()*(1.0f/scale), -offsetY*(1.0f/scale) + p.getY()*(1.0f/scale)));
		strokePaint.setPathEffect(new CornerPathEffect(100));
		// lastPoint holds the raw screen sample and serves only to tell the first sample from the
		// later ones.
		if (lastPoint != null) {
		    path.lineTo(-offsetX*(1.0f/scale) + p.getX()*(1.0f/scale), -offsetY*(1.0f/scale) + p.getY()*(1.0f/scale));
		    cacheBitmap.eraseColor(Color.TRANSPARENT);
		    cacheCanvas.drawPath(path, strokePaint);
		}else{
			// firstPoint marks that at least one sample was drawn; drawFinalSegment fits a shape
			// only when it is set.
			firstPoint = new TouchPoint(-offsetX*(1.0f/scale) + p.getX()*(1.0f/scale), -offsetY*(1.0f/scale) + p.getY()*(1.0f/scale));
			path.moveTo(-offsetX*(1.0f/scale) + p.getX()*(1.0f/scale), -offsetY*(1.0f/scale) + p.getY()*(1.0f/scale));
		}
		DrawBoardState.cacheView.invalidate();
		lastPoint  = p;
		// The dirty rectangle is in screen coordinates, unlike the path.
		return new Rect((int)p.posX - half, (int)p.posY - half, (int)p.posX + half, (int)p.posY + half);
	}
	
	@Override
	public Rect drawFinalSegment(Canvas canvas, TouchPoint point) {
		float offsetX = DrawBoardState.drawingView.getImageX();
	    float offsetY = DrawBoardState.drawingView.getImageY();
	    float scale = DrawBoardState.drawingView.getScale();
	    pointList.add(new TouchPoint(-offsetX*(1.0f/scale) + point.getX()*(1.0f/scale), -offsetY*(1.0f/scale) + point.getY()*(1.0f/scale)));
	    if(firstPoint != null){
		    
	    	// The preview path is dropped and corner rounding turned off, so the fitted outline
	    	// keeps sharp corners.
	    	path.reset();
			strokePaint.setPathEffect(new CornerPathEffect(0));
			strokeResult =  RulerGeometry.fitShape(pointList);
			if(strokeResult!= null){
				cacheBitmap.eraseColor(Color.TRANSPARENT);
				// save/restore limits the rotation to this shape: its path is drawn in a frame
				// turned by strokeResult.angle about its centre.
				cacheCanvas.save();
				// Reset because the outline pass below leaves DST_OUT, STROKE and black on
				// maskPaint from the previous fit.
				maskPaint.setXfermode(null);
				maskPaint.setStyle(Style.FILL);
				// alphaPercent / 2 is integer division before the float step: 100 % gives 2 +
				// 0.5·253 = 128, and 51 % gives 25, then 65.
				maskPaint.setAlpha((int) (2 + alphaPercent/2/100.0f*253));
				cacheCanvas.rotate(strokeResult.angle, strokeResult.center.posX, strokeResult.center.posY);
				cacheCanvas.drawPath(strokeResult.path, maskPaint);
				// setColor also resets alpha, so alpha 100 follows it. The DST_OUT pass partly
				// cuts the fill along the shape's edge at the size-derived width, and strokePaint
				// then draws the visible outline there.
				maskPaint.setColor(Color.BLACK);
				maskPaint.setAlpha(100);
				maskPaint.setStyle(Style.STROKE);
				maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
				cacheCanvas.drawPath(strokeResult.path, maskPaint);
				cacheCanvas.drawPath(strokeResult.path, strokePaint);
				cacheCanvas.restore();
				
				// Serialises the image-space samples as an array of {x, y} objects and writes it
				// to the log; a point whose put fails is printed and left out.
				JSONArray os = new JSONArray();
				for(int i = 0; i<pointList.size(); i++){
					JSONObject o = new JSONObject();
					try {
						o.put("x", pointList.get(i).getX());
						o.put("y", pointList.get(i).getY());
						os.put(o);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				DrawLog.logError("pointList:"+os.toString());
			}
	    }
		return null;
	}
	
	@Override
	public float getWidth2() {
		return strokePaint.getStrokeWidth();
	}
	
	@Override
	public void release(){
		
	}

	@Override
	public String getBrushName() {
		return "RulerBrush";
	}
	
	@Override
	public void setAlpha(int percent){
		this.alphaPercent = percent;
	}

	@Override
	public void onTouchUp(float posX, float posY, long time) {
		// Clearing firstPoint and lastPoint makes the next drawPoint begin the path with moveTo.
		firstPoint= null;
		lastPoint = null ;
		path.reset();
		// Both paints take the brush colour before their alpha is set, since setColor also sets
		// alpha.
		strokePaint.setColor(this.getColor());
		maskPaint.setColor(this.getColor());
		maskPaint.setStrokeWidth((this.sizePercent/100.0f)*(this.maxValue-this.minValue)+this.minValue);
		strokePaint.setAlpha((int) (2 + alphaPercent/100.0f*253));
		strokePaint.setStrokeWidth((this.sizePercent/100.0f)*(this.maxValue-this.minValue)+this.minValue);
		pointList.clear();
		float offsetX = DrawBoardState.drawingView.getImageX();
	    float offsetY = DrawBoardState.drawingView.getImageY();
	    float scale = DrawBoardState.drawingView.getScale();
	    // pointList starts again with this mapped point, so fitShape receives it along with the
	    // later samples.
	    pointList.add(new TouchPoint(-offsetX*(1.0f/scale) + posX*(1.0f/scale), -offsetY*(1.0f/scale) + posY*(1.0f/scale),time));
	}

	@Override
	public Brush clone() throws CloneNotSupportedException {
		// Copies colour, alpha, value and size percentage; the recorded points and the fitted
		// shape are not carried over.
		RulerBrush b = new RulerBrush(null);
		b.setColor(getColor());
		b.setAlpha(alphaPercent);
		b.setValue(value);
		b.sizePercent = sizePercent;
		return b;
	}

	public RulerGeometry.RulerShape getStrokeResult() {
		return strokeResult;
	}
}
