/*
 * Draws a stroke whose width shrinks with touch speed by stamping a tinted tip bitmap along
 * quadratic curves onto the shared cache bitmap, and at intervals a randomly rotated grain bitmap.
 * onTouchUp must run first: it sets paint color, alpha and size, and seeds the recent points in
 * image coordinates. Each drawPoint converts a screen point, shifts the three points, smooths
 * speed into a width and draws one curve; drawFinalSegment ends the stroke at full pen size.
 * setSize and setColor rebuild the tip and grain bitmaps.
 */
package brush;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.draletro.album.R;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.TouchPoint;
import com.draletro.album.drawboard.drawpad.DrawingView;

import java.util.ArrayList;

import util.MathUtils;

public class MagicBrush2 extends Brush
{
	private Paint strokePaint = new Paint();
	private ArrayList<TouchPoint> pendingPoints = new ArrayList<TouchPoint> ();
	private int penSize = 5;
	private float smoothing = 0.5f;
	Bitmap brushBitmap;
	Bitmap brushTip;
	Bitmap grainBitmap;
	Bitmap grainTip;
	Matrix matrix = new Matrix();
	/**
	 * These are the three latest image-space points. Each curve runs from the midpoint of
	 * prevPoint and lastPoint to the midpoint of lastPoint and newPoint, bending toward lastPoint.
	 */
	private TouchPoint lastPoint,prevPoint,newPoint;
	/**
	 * lastWidth holds the smoothed speed; currentWidth is the width where the last curve ended,
	 * which the next curve starts from.
	 */
	private float lastWidth;
	private float currentWidth;
	
	/**
	 * This is the image-space position of the last grain stamp.
	 */
	private TouchPoint tempPoint = new TouchPoint();
	private Path path = new Path();
	/** 缓存位图 */
	Bitmap cacheBitmap = DrawBoardState.cacheView.getCacheBitmap();
	/** 画布 */
	Canvas cacheCanvas = new Canvas(cacheBitmap);
	private ArrayList<TouchPoint> drawnPoints = new ArrayList<TouchPoint>();
	private Paint edgePaint;
	
	public MagicBrush2(DrawingView drawingView)
	{
		this.penSize = (int) DrawBoardState.appContext.getResources().getDimension(R.dimen.watercolor_pensize);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(penSize);
        strokePaint.setColor(DrawBoardState.defaultBackgroundColor);

        edgePaint.setAntiAlias(true);
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeJoin(Paint.Join.ROUND);
        edgePaint.setStrokeCap(Paint.Cap.ROUND);
        edgePaint.setStrokeWidth(penSize);
        edgePaint.setColor(0xFF000000);
		
        this.setColor(DrawBoardState.defaultBackgroundColor);
        this.scaleEnabled = true;
 	    
 		this.value = DrawBoardState.appContext.getResources().getDimension(R.dimen.magic_pensize);
 		this.minValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.magic_pensize_min);
 		this.maxValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.magic_pensize_max);
     	
 		this.setValue(this.value);
	}
	
	  private TouchPoint midpoint(TouchPoint p, TouchPoint p1) 
	  {
	       return new TouchPoint((p.posX + p1.posX) / 2.0f, (p.posY + p1.posY) / 2.0f, (p.time + p1.time)/2);
	   }
	  
	  private void drawStroke(Canvas canvas, TouchPoint prev, TouchPoint p, TouchPoint p1, Paint paint, float width, float width1)
	  {
	        // percent rises from 0 in steps of 0.01, about 100 steps. Each step evaluates a
	        // quadratic Bezier by two rounds of lerp and moves the width linearly from width to
	        // width1.
	        float percent = 0.0f;
	        float widthDelta = width1 - width;
	        while (percent < 1.0f)
	        {
	            float prevX = lerp(prev.posX, p.posX, percent);
	            float prevY = lerp(prev.posY, p.posY, percent);
	            float curX = lerp(p.posX, p1.posX, percent);
	            float curY = lerp(p.posY, p1.posY, percent);
	            float midX = lerp(prevX, curX, percent);
	            float midY = lerp(prevY, curY, percent);
	            float w = width + (widthDelta * percent);
	            paint.setStrokeWidth(w);
	            
	            int blt=brushTip.getWidth();
	            int gbt=grainTip.getWidth();
	            
	            // 新的画笔尺寸
	            float nsize = w/brushTip.getWidth();
	            
            	// The point at percent 0 is the previous curve's end point, so skipping it avoids
            	// stamping the joint twice.
            	if (percent!=0){	            	
		           	 matrix.reset();
		             // nsize makes the drawn tip width equal w; w 20 with a 40-pixel tip gives
		             // 0.5, and the half-width shift centres it on the curve.
		             matrix.postScale(nsize, nsize);
		             matrix.postTranslate(midX-blt*nsize/2,  midY-blt*nsize/2);
		             canvas.drawBitmap(brushTip, matrix, paint);
		          
		             // 与上次颗粒位置相距超过半个笔尖时才绘制颗粒
		             if (MathUtils.distance(tempPoint.posX, tempPoint.posY, midX, midY) > (blt*nsize/2)){
		            	 matrix.reset();
			             // Grain uses the same nsize, so it keeps its size ratio to the tip. It is
			             // drawn with edgePaint, so the stroke paint's low alpha does not apply to
			             // it.
			             matrix.postRotate((int)(Math.random() * 360), grainTip.getWidth()/2,  grainTip.getWidth()/2);
			             matrix.postScale(nsize, nsize);
			             matrix.postTranslate(midX-gbt*nsize/2.0f,  midY-gbt*nsize/2.0f);
			             canvas.drawBitmap(grainTip, matrix, edgePaint);
			             
			             tempPoint.posX = midX;
			             tempPoint.posY = midY;
		             }           		 
            	}
	            
	            percent += 0.01;
	        }
	    }
	  
	  private void drawCurve(Canvas canvas, Paint paint, float s1, float s2)
	  {
	        TouchPoint p1 = midpoint(lastPoint, prevPoint);
	        TouchPoint p2 = midpoint(newPoint, lastPoint);
	        drawStroke(canvas, p1, lastPoint, p2, paint, s1, s2);
	    }
	  
	  private float computeWidth(float t)
	  {
	        // Width falls by the smoothed speed but stays at least 1; penSize 20 gives 15 for 5
	        // and 1 for 25.
	        float width = penSize - t;
	        if (width < 1)
	            width = 1;
	        return width;
	    }
	  
	  /**
	   * load the brush bitmaps from resources
	   * 
	   */
	  private void loadBitmaps() 
	  {
		  // These are the unscaled sources for brushTip and grainTip, loaded only when setSize
		  // finds brushTip's source still null.
		  this.brushBitmap = BitmapFactory.decodeResource(DrawBoardState.getContext().getResources(), R.drawable.brush_magic);
		  this.grainBitmap = BitmapFactory.decodeResource(DrawBoardState.getContext().getResources(), R.drawable.brush_grain);
	 }
	   @Override
	public Rect drawPoint(Canvas c, TouchPoint point) 
	{
		if (point == null) return null;
		
		// A point within distance 1 of newPoint is dropped. newPoint is read here, so onTouchUp
		// must have set it first or this throws a NullPointerException.
		if (MathUtils.distance(point.posX, point.posY, newPoint.posX, newPoint.posY) < 1)
        {
            return null;
        }
		
        prevPoint = lastPoint;
        lastPoint = newPoint;  
        
        	// 	变换坐标点
		 float drawingOffsetX = DrawBoardState.drawingView.getImageX();
		 float drawingOffsetY = DrawBoardState.drawingView.getImageY();
		 
		 // 画图片的放大倍率
	     float scale = DrawBoardState.drawingView.getScale();
	     
	    // Screen to image space means subtracting the view offset and dividing by scale; scale 2
	    // and offset 100 turn 300 into 100.
	    float n = 1.0f / scale;
	    TouchPoint np = new TouchPoint(point.posX * n + (-drawingOffsetX * n), point.posY * n + (-drawingOffsetY * n), point.time);
	    
        newPoint = np;
        
        // Smoothing at weight 0.5 averages the speedTo value with the previous smoothed value, so
        // faster moves give thinner strokes through computeWidth.
        float w0 = newPoint.speedTo(lastPoint) * smoothing + (1 - smoothing) * lastWidth;
        float w1 = computeWidth(w0);
       
        // Drawing goes to the cached canvas, not the canvas argument. Returning null gives no
        // dirty area; the whole cache view is invalidated instead.
        drawCurve(cacheCanvas, strokePaint, currentWidth, w1);
        
        lastWidth = w0;
        currentWidth = w1;
        	
        DrawBoardState.cacheView.invalidate();
		
        return null;
		
	}
	
	private float lerp(float x, float y, float ratio) 
	{
        return x + (y - x) * ratio;
    }
	
	@Override
	public Rect drawFinalSegment(Canvas c, TouchPoint point) 
	{
	    // There is no distance check here; the last curve tapers from currentWidth to
	    // computeWidth(0), which is penSize when that is at least 1.
	    prevPoint = lastPoint;
        lastPoint = newPoint;  
        
        	// 	变换坐标点
		 float drawingOffsetX = DrawBoardState.drawingView.getImageX();
		 float drawingOffsetY = DrawBoardState.drawingView.getImageY();
		 
		 // 画图片的放大倍率
	     float scale = DrawBoardState.drawingView.getScale();
	     
	     float n = 1.0f / scale;
	     TouchPoint np = new TouchPoint(point.posX * n + (-drawingOffsetX * n), point.posY * n + (-drawingOffsetY * n), point.time);
	    
        newPoint = np;
        
        
        float w1 = computeWidth(0);
        drawCurve(cacheCanvas, strokePaint, currentWidth, w1);
        
        return null;
	}
    
    @Override
    public boolean canDraw()
	{	
    	if ((lastPoint==null) || (newPoint==null)) return false;
    	else return true;
    }
    
    @Override
    public float getWidth2()
    {
        return penSize;
    }
    
    @Override public void setColor(int pColor)
    {
    	// 调用父类方法
    	super.setColor(pColor);
 
    	// Until setSize loads the sources, only the color is stored. After that, both tips are
    	// rebuilt at the current size in the new color, and each scaled copy is recycled once
    	// tintBitmap has drawn it into a new bitmap.
    	if (this.brushBitmap != null)
    	{
	    	int r = this.brushBitmap.getWidth();
	    	
	    	// 回收资源
	    	if (brushTip != null) if (!brushTip.isRecycled()) 
	    	{
	    		brushTip.recycle();
	    	}
	    		
	    	Bitmap temp ;
	    	temp = MathUtils.scaleBitmap(brushBitmap, (this.sizePercent/100.0f*(maxValue-minValue) + minValue)/r,  255, false);
	    	brushTip = this.tintBitmap(temp, pColor);
	    	temp.recycle();
    	}
    	
    	if (this.grainBitmap != null)
    	{
	    	int r = this.grainBitmap.getWidth();
	    	
	    	// 回收资源
	    	if (grainTip != null) if (!grainTip.isRecycled()) 
	    	{
	    		grainTip.recycle();
	    	}
	    		
	    	Bitmap temp ;
	    	
	    	temp = MathUtils.scaleBitmap(grainBitmap, (this.sizePercent/100.0f*(maxValue-minValue) + minValue)/r,  255, false);
	    	grainTip = this.tintBitmap(temp, pColor);
	    	temp.recycle();
    	}
    }
    
    @Override public void setAlpha(int pValue)
    {
     // This only stores the percentage; onTouchUp turns it into stroke alpha.
     this.alphaPercent = pValue;
    }
    
    @Override
    public void setSize(int pValue) 
    {
    	super.setSize( pValue);  
    	
    	// Both tips scale by target width over the brushBitmap width, so the grain keeps its ratio
    	// to the tip; sizePercent 25 with a range of 8 to 40 gives 16 pixels, 0.25 for a 64-pixel
    	// source.
    	if (this.brushBitmap == null) this.loadBitmaps();
    	
    	// 计算所需的尺寸
	    int r = this.brushBitmap.getWidth();
	    
    	// 回收资源
    	if (brushTip != null) if (!brushTip.isRecycled()) 
    	{
    		brushTip.recycle();
    	}
    		
    	Bitmap temp ;
    	temp = MathUtils.scaleBitmap(brushBitmap, (this.sizePercent/100.0f*(maxValue-minValue) + minValue)/r,  255, false);
    	brushTip = this.tintBitmap(temp, getColor());
    	temp.recycle();
	    
	    	// 回收资源
	    	if (grainTip != null) if (!grainTip.isRecycled()) 
	    	{
	    		grainTip.recycle();
	    	}
	    		
	    	Bitmap temp2 ;
	    	
	    	temp2 = MathUtils.scaleBitmap(grainBitmap, (this.sizePercent/100.0f*(maxValue-minValue) + minValue)/r,  255, false);
	    	grainTip = this.tintBitmap(temp2, getColor());
	    	temp2.recycle();
    }
    
    
    
    /**
	 * 重置笔画状态，并以给定的屏幕坐标作为起点
	 */
	 @Override
	public void onTouchUp(float x, float y, long time)
	{
        // Alpha is alphaPercent plus 2 out of 255, so 50 gives 52 and each stamp stays faint.
        strokePaint.setColor(this.getColor());
        strokePaint.setAlpha((int)(this.alphaPercent / 100.0f * 100.0f + 2.0f));
        
        strokePaint.setStrokeWidth(this.sizePercent/100.0f*(maxValue-minValue) + minValue);
        
        penSize = (int) (this.sizePercent/100.0f*(maxValue-minValue) + minValue);
        
		this.drawnPoints.clear();
        pendingPoints.clear();

        path.reset();
        
		float drawingOffsetX = DrawBoardState.drawingView.getImageX();
		float drawingOffsetY = DrawBoardState.drawingView.getImageY();
		
		 // 画图片的放大倍率
	    float scale = DrawBoardState.drawingView.getScale();
	     
	    float n = 1.0f / scale;
	    
        newPoint = lastPoint = prevPoint = new TouchPoint(x * n + (-drawingOffsetX * n), y * n + (-drawingOffsetY * n), time);
        
        // A lastWidth of 0 makes the first curve start at full penSize.
        lastWidth =0;
        currentWidth = computeWidth(lastWidth);
        
        // Seeding the grain position at the start point delays the first grain until the curve is
        // half a tip away.
        tempPoint.posX = x * n + (-drawingOffsetX * n);
        tempPoint.posY = y * n + (-drawingOffsetY * n);
	}
	
	@Override
	public void release() 
	{
		
	}
	
	@Override
	public String getBrushName() 
	{
		return "MagicBrush";
	}
	
	@Override
	public Brush clone() throws CloneNotSupportedException {
		MagicBrush2 copy = new MagicBrush2(DrawBoardState.drawingView);
		copy.setColor(this.getColor());
		copy.setAlpha(this.alphaPercent);
		copy.setSize(this.sizePercent);
		return copy;
	}
	
	/**
     * 将一幅bitmap指定颜色染色
     * 
     * @param srcBitmap 图片源
     * @param colorInt 染色颜色
     * @return 染色后的图片
     */
    public Bitmap tintBitmap(Bitmap srcBitmap, final int colorInt)
	{
		// Each source channel is multiplied by the matching channel of colorInt over 255, and
		// alpha is kept. With 0xFFFF0000, white pixels turn red and green and blue drop out. The
		// result is a new ARGB_8888 bitmap.
		Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		
        Canvas canvas = new Canvas(dstBitmap);

        float r = Color.red(colorInt) / 255.0f;
        float g = Color.green(colorInt) / 255.0f;
        float b = Color.blue(colorInt) / 255.0f;
        
        Paint p = new Paint();
         
        ColorMatrix cm = new ColorMatrix();
        float[] a = new float[] {
        		r, 0, 0, 0, 0, 0, g, 0, 0, 0, 0, 0, b, 0, 0, 0, 0, 0, 1, 0
        };
        
        cm.set(a);

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(a);

        p.setColorFilter(f);

        // 将srcBitmap按染色滤镜绘制到dstBitmap上
        canvas.drawBitmap(srcBitmap, new Matrix(), p);
        
        return dstBitmap;
    }
	@Override
	public Rect drawMoveEvent(Canvas canvas, TouchPoint point) {
		return null;
	}
}
