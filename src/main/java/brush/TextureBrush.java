/*
 * Draws strokes by repeatedly stamping a scaled, colour-tinted resource bitmap onto the cache
 * canvas shared through DrawBoardState.cacheView. initBrush decodes and scales the resource into
 * originBitmap, tints a copy into brushBitmap and derives the stamp spacing from its width.
 * drawPoint advances lastPoint toward each touch in fixed steps, drawStraightSegment fills longer
 * gaps, and drawFinalSegment closes the stroke, tapering it when curved is set. onTouchUp clears
 * lastPoint and the cache so the next point begins a new stroke, while setColor, setAlpha and
 * setSize rebuild the bitmaps.
 */
package brush;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;

import com.draletro.album.R;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.DrawLog;
import com.draletro.album.drawboard.TouchPoint;
import com.draletro.album.drawboard.drawpad.DrawingView;
import util.MathUtils;

/**
 * Stamps a tinted, scaled bitmap along each stroke into the cache canvas of
 * DrawBoardState.cacheView.
 */
public class TextureBrush extends Brush {
	protected Path path;
	/**
	 * Position of the last stamp, or of the first touch of a stroke, not of the latest touch, so
	 * distance left over from one drawPoint call carries into the next; it is null between
	 * strokes.
	 */
	protected TouchPoint lastPoint;
	/**
	 * Only its stroke width of 20 is read back, to size the rectangles returned by drawPoint and
	 * drawFinalSegment.
	 */
	protected Paint paint = new Paint();
	/**
	 * originBitmap is the scaled but untinted stamp, brushBitmap is the tinted copy that is drawn,
	 * and cacheBitmap is the shared cache that drawPoint locks on.
	 */
	Bitmap brushBitmap, cacheBitmap, originBitmap;
	float stepDistance = 5;
	Canvas cacheCanvas;
	/**
	 * Unzoomed step distance, kept so that onTouchUp can rescale stepDistance from it.
	 */
	protected float spacing;
	Matrix matrix = new Matrix();
	protected Paint bitmapPaint;
	protected Boolean sizeFixed = false;
	protected float scaleFactor = 1f;

	protected int resId;
	protected float brushSize;
	protected boolean randomRotate;
	private PorterDuffXfermode xfermode2;
	private int alpha;
	private boolean curved;//是否弯曲

	public TextureBrush(int color) {
		super();
		initBrush(color);
	}

	public TextureBrush(DrawingView v, int resId, float brushWidth, int alpha,
						boolean randomRotate, boolean curved,PorterDuffXfermode xfermode) {
		// Fields are assigned before initBrush because it reads resId, brushSize, alpha and
		// xfermode2 to build the bitmaps and paint.
		super();
		this.resId = resId;
		this.curved = curved;
		this.brushSize = brushWidth;
		this.randomRotate = randomRotate;
		this.xfermode2 = xfermode;
		this.alpha = alpha;
		initBrush(DrawBoardState.defaultBackgroundColor);
		enabled = true;
	}

	/**
	 * Multiplies the red, green and blue channels by the colour's components over 255 and keeps
	 * alpha, so white takes the colour and black stays black; e.g. colour (255,128,0) turns
	 * mid-grey (128,128,128) into about (128,64,0).
	 */
	public static Bitmap tintBitmap(Bitmap inputBitmap, int color) {
		Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(),
				inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outputBitmap);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		float redFactor = red / 255f; // input color range are 0-255
		float greenFactor = green / 255f;
		float blueFactor = blue / 255f;
		Paint paint = new Paint();
		float[] matrixBlack = { redFactor, 0, 0, 0, 0, 0, greenFactor, 0, 0, 0,
				0, 0, blueFactor, 0, 0, 0, 0, 0, 1, 0 };
		ColorMatrix cm = new ColorMatrix();
		cm.set(matrixBlack);
		paint.setColorFilter(new ColorMatrixColorFilter(matrixBlack));
		canvas.drawBitmap(inputBitmap, new Matrix(), paint);
		return outputBitmap;
	}

	/** Stamps the segment with a shrinking step when the brush is curved, else as a straight segment. */
	private void drawCurvedSegment(TouchPoint tp0, TouchPoint tp1) {
		if(!curved){
			drawStraightSegment(tp0, tp1);
			return;
		}
		float dis = MathUtils.distance(tp0.posX, tp0.posY,tp1.posX, tp1.posY);
		float speedRatio = 0.74f;
		// With dis 100 and stepDistance 10, ratio is (100 − 7.4)/100 = 0.926, so steps run about
		// 9.26, 8.57, 7.94 and so on. When dis is at most one step, the loop never runs and
		// nothing is stamped.
		float ratio = (dis-speedRatio*stepDistance)/dis;
		float nextPosX = tp0.posX;
		float nextPosY = tp0.posY;
		float angle = 180 - MathUtils.getAngle(nextPosX, nextPosY,tp1.posX, tp1.posY);
		float dis2 =  (stepDistance)*ratio;
		while (dis>stepDistance){
			nextPosX +=  (float) (-Math.sin(angle * Math.PI/ 180) * dis2);
			nextPosY +=  (float) (-Math.cos(angle * Math.PI/ 180) * dis2);
			matrix.reset();
			if (randomRotate) {
				matrix.postRotate((int) (Math.random() * 360),brushBitmap.getWidth() / 2,brushBitmap.getWidth() / 2);
			}
			if(scaleEnabled){
				matrix.postScale(DrawBoardState.drawingView.getScale(), DrawBoardState.drawingView.getScale());
			}
			// Each stamp is scaled by its step over the full step, so stamps shrink with the steps
			// and the stroke tapers toward tp1.
			float rate= dis2/stepDistance;
			matrix.postScale(rate,rate,brushBitmap.getWidth()/2,brushBitmap.getWidth()/2);
			matrix.postScale( scaleFactor, scaleFactor);
			if(scaleEnabled){
				matrix.postTranslate(nextPosX - ((brushBitmap.getWidth()*DrawBoardState.drawingView.getScale()*rate) / 2), nextPosY
						- ((brushBitmap.getHeight()*DrawBoardState.drawingView.getScale()*rate) / 2));
			}else{
				matrix.postTranslate(nextPosX - ((brushBitmap.getWidth()) / 2), nextPosY
						- ((brushBitmap.getHeight()) / 2));
			}
			cacheCanvas.drawBitmap(brushBitmap, matrix, bitmapPaint);
			dis = MathUtils.distance(nextPosX, nextPosY, tp1.posX,tp1.posY);
			dis2 *= ratio; // each following step is shorter
		}
	}

	private void initBrush(int color) {
		paint.setAntiAlias(true);
		paint.setColor(color); //给画笔着一个初始颜色
		paint.setStyle(Paint.Style.STROKE); //设置空心
		paint.setStrokeJoin(Paint.Join.ROUND);//圆角连接
		paint.setStrokeCap(Paint.Cap.ROUND);//直线两端、缓冲曲线的绘制效果
		paint.setStrokeWidth(20);

		// originBitmap is still null on the constructor path, so this only stores the colour; the
		// tint is applied further down.
		setColor(color);
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (Build.VERSION.SDK_INT >= 11) {
			if (xfermode2 != null)
				bitmapPaint.setXfermode(xfermode2);
		}
		int color2 = 0xB0FFFFFF;
		// Vertical gradient from translucent white at the top to transparent at canvasHeight, set
		// as the shader of the stamp paint.
		Shader mShader = new LinearGradient(
				0,
				0,
				0,
				DrawBoardState.canvasHeight,
				color2, Color.TRANSPARENT, Shader.TileMode.CLAMP);
		bitmapPaint.setShader(mShader);

		path = new Path();
		// Every TextureBrush draws into this same cache, so DrawBoardState.cacheView must exist
		// before any brush is built.
		cacheBitmap = DrawBoardState.cacheView
				.getCacheBitmap();
		cacheCanvas = DrawBoardState.cacheView
				.getCacheCanvas();
		originBitmap = BitmapFactory.decodeResource(DrawBoardState
				.getContext().getResources(), resId);
		int width=originBitmap.getWidth();
		// Scale factor is brushSize over the decoded width; e.g. a resource 200 pixels wide with
		// brushSize 50 gives 0.25.
		originBitmap = MathUtils.scaleBitmap(originBitmap, brushSize
				/ width, alpha);
		brushBitmap = originBitmap;
		brushBitmap = tintBitmap(brushBitmap, getColor());
		DrawLog.logError("brushOrgBmp:" + brushSize);
		if (!sizeFixed) {
			// Integer division, so a stamp 50 pixels wide gives a step of 6, raised to the
			// brush_dis dimension when that is larger.
			stepDistance = brushBitmap.getWidth() / 8;

			if (stepDistance < DrawBoardState.getContext()
					.getResources().getDimension(R.dimen.brush_dis)) {
				stepDistance = DrawBoardState.getContext()
						.getResources()
						.getDimension(R.dimen.brush_dis);
			}
		}
		spacing = stepDistance;
	}

	/** draw point */
	@Override
	public Rect drawPoint(Canvas paramCanvas, TouchPoint tp) {
		if (tp == null)
			return null;
		Rect rect;
		// Locked on the shared cache bitmap so that this drawing does not interleave with other
		// code that synchronizes on it.
		synchronized (cacheBitmap) {
			paint.setColor(getColor());

			if (lastPoint != null) {
				path.lineTo(tp.posX, tp.posY);
				float dis = MathUtils.distance(lastPoint.posX,lastPoint.posY,tp.posX,tp.posY);
				// With stepDistance 10, a distance of 8 draws nothing and 15 draws one stamp 10
				// along. A distance of exactly one step, or of two steps or more, goes to
				// drawStraightSegment first, and then one more stamp is drawn a step past its last
				// stamp.
				if (dis < stepDistance) {
					// closer than one step: nothing to stamp yet
				} else if(dis > stepDistance && dis<stepDistance*2) {
					float nextPosX = lastPoint.posX;
					float nextPosY = lastPoint.posY;
					float angle = 180 - MathUtils.getAngle(nextPosX, nextPosY,tp.posX, tp.posY);
					nextPosX +=  (float) (-Math.sin(angle * Math.PI / 180f) * stepDistance);
					nextPosY +=  (float) (-Math.cos(angle * Math.PI / 180f) * stepDistance);
					matrix.reset();
					if (randomRotate) {
						matrix.postRotate((int) (Math.random() * 360),brushBitmap.getWidth() / 2,brushBitmap.getWidth() / 2);
					}
					if(scaleEnabled){
						matrix.postScale(DrawBoardState.drawingView.getScale(), DrawBoardState.drawingView.getScale());
					}
					matrix.postScale(scaleFactor, scaleFactor);
					if(scaleEnabled){
						matrix.postTranslate(nextPosX - ((brushBitmap.getWidth()*DrawBoardState.drawingView.getScale()) / 2), nextPosY
								- ((brushBitmap.getHeight()*DrawBoardState.drawingView.getScale()) / 2));
					}else{
						matrix.postTranslate(nextPosX - ((brushBitmap.getWidth()) / 2), nextPosY
								- ((brushBitmap.getHeight()) / 2));
					}
					// lastPoint moves to the stamp, not to tp, so the 5 left over in the 15
					// example counts toward the next call.
					lastPoint = new TouchPoint(nextPosX,nextPosY);
					cacheCanvas.drawBitmap(brushBitmap, matrix, bitmapPaint);
				} else {
					drawStraightSegment(lastPoint, tp);
					float nextPosX = lastPoint.posX;
					float nextPosY = lastPoint.posY;
					float angle = 180 - MathUtils.getAngle(nextPosX, nextPosY,tp.posX, tp.posY);
					nextPosX +=  (float) (-Math.sin(angle * Math.PI / 180f) * stepDistance);
					nextPosY +=  (float) (-Math.cos(angle * Math.PI / 180f) * stepDistance);
					matrix.reset();
					if (randomRotate) {
						matrix.postRotate((int) (Math.random() * 360),brushBitmap.getWidth() / 2,brushBitmap.getWidth() / 2);
					}
					if(scaleEnabled){
						matrix.postScale(DrawBoardState.drawingView.getScale(), DrawBoardState.drawingView.getScale());
					}
					matrix.postScale(scaleFactor, scaleFactor);
					if(scaleEnabled){
						matrix.postTranslate(nextPosX - ((brushBitmap.getWidth()*DrawBoardState.drawingView.getScale()) / 2), nextPosY
								- ((brushBitmap.getHeight()*DrawBoardState.drawingView.getScale()) / 2));
					}else{
						matrix.postTranslate(nextPosX - ((brushBitmap.getWidth()) / 2), nextPosY
								- ((brushBitmap.getHeight()) / 2));
					}
					lastPoint = new TouchPoint(nextPosX,nextPosY);
					cacheCanvas.drawBitmap(brushBitmap, matrix, bitmapPaint);
				}
				// Invalidated after every point except the first, even when nothing was stamped.
				DrawBoardState.cacheView.invalidate();
			} else {
				// The first point of a stroke only anchors path and lastPoint; no stamp is drawn
				// for it.
				path.moveTo(tp.posX,tp.posY);
				lastPoint = tp;
			}
			// Half of the fixed stroke width of 20, so a point at (100, 50) yields the rectangle
			// (90, 40, 110, 60).
			int lineWidth = (int) (paint.getStrokeWidth() / 2f);
			rect = new Rect((int) tp.posX - lineWidth, (int) tp.posY
					- lineWidth, (int) tp.posX + lineWidth, (int) tp.posY
					+ lineWidth);
		}
		return rect;
	}

	@Override
	public Rect drawMoveEvent(Canvas paramCanvas, TouchPoint tp) {
		// Draws the same way as drawPoint but always returns null, dropping its rectangle.
		drawPoint(paramCanvas, tp);
		return null;
	}

	@Override
	public Rect drawFinalSegment(Canvas paramCanvas, TouchPoint tp) {
		if (tp == null)
			return null;
		int lineWidth;
		// Closes the stroke from the last stamp to the release point; clearing lastPoint is left
		// to onTouchUp.
		if (lastPoint != null) {
			drawCurvedSegment(lastPoint, tp);
		}
		lineWidth = (int) (paint.getStrokeWidth() / 2f);
		Rect rect = new Rect((int) tp.posX - lineWidth, (int) tp.posY
				- lineWidth, (int) tp.posX + lineWidth, (int) tp.posY
				+ lineWidth);
		return rect;
	}
	@Override
	public void release(){
		// Both bitmaps are recycled here, so any later drawing with this brush would use recycled
		// bitmaps.
		pointQueue.clear();
		brushBitmap.recycle();
		originBitmap.recycle();
	}
	@Override
	public String getBrushName() {
		return brushName;
	}
	public void setBrushName(String brushName) {
		this.brushName = brushName;
	}
	@Override
	public Brush clone() throws CloneNotSupportedException {
		// Builds a fresh brush through the constructor rather than Object.clone, so the copy
		// decodes its own bitmaps. Colour, alpha and size are then reapplied, and the alpha and
		// size calls each decode the resource again.
		TextureBrush copy = new TextureBrush(null, resId, brushSize, alpha,
				randomRotate, curved, xfermode2);
		copy.setColor(getColor());
		copy.setAlpha(alphaPercent);
		copy.setSize(sizePercent);
		return copy;
	}

	@Override
	public float getWidth2(){
		return brushBitmap.getWidth();
	}

	@Override
	public void setColor(int paramInt) {
		super.setColor(paramInt);
		// Tints from the untinted originBitmap so that repeated colour changes do not compound.
		if (originBitmap != null) {
			brushBitmap = tintBitmap(originBitmap, paramInt);
		}
	}
	@Override
	public void setAlpha(int percent) {
		originBitmap.recycle();
		brushBitmap.recycle();
		alphaPercent = percent;
		// The percent has a floor of 5, so 3 becomes 5 and the bitmap alpha becomes (int)(0.05 ×
		// 255) = 12.
		if (alphaPercent < 5)
			alphaPercent = 5;
		originBitmap = BitmapFactory.decodeResource(DrawBoardState
				.getContext().getResources(), resId);
		int width=originBitmap.getWidth();
		// Maps sizePercent into [minValue, maxValue]; with the defaults 0 and 100, sizePercent 40
		// gives a target of 40, divided by the decoded width.
		originBitmap = MathUtils.scaleBitmap(originBitmap, ((sizePercent/100f) * (maxValue - minValue) + minValue)
				/ width, (int) ((alphaPercent / 100f) * 255));
		brushBitmap = originBitmap;
		brushBitmap = tintBitmap(brushBitmap, getColor());
		DrawLog.logError("setPenAlpha:" + (int) ((alphaPercent / 100f) * 255));
	}
	@Override
	public void setSize(int percent) {
		// The superclass stores sizePercent first because the scale computed below reads it.
		super.setSize(percent);
		originBitmap.recycle();
		brushBitmap.recycle();
		originBitmap = BitmapFactory.decodeResource(DrawBoardState
				.getContext().getResources(), resId);
		int width=originBitmap.getWidth();
		originBitmap = MathUtils.scaleBitmap(originBitmap, ((sizePercent/100f) * (maxValue - minValue) + minValue)
				/ width, (int) ((alphaPercent / 100f) * 255));
		brushBitmap = originBitmap;
		brushBitmap = tintBitmap(brushBitmap, getColor());
		// Same spacing rule as initBrush, and spacing is refreshed so that onTouchUp rescales from
		// the new size.
		if (!sizeFixed) {
			stepDistance = brushBitmap.getWidth() / 8;
			if (stepDistance < DrawBoardState.getContext()
					.getResources().getDimension(R.dimen.brush_dis)) {
				stepDistance = DrawBoardState.getContext()
						.getResources()
						.getDimension(R.dimen.brush_dis);
			}
		}
		spacing = stepDistance;
	}

	@Override
	public void onTouchUp(float x, float y,long time){
		// Clearing lastPoint makes the next drawPoint start a new stroke, and erasing cacheBitmap
		// empties the cache shared by every brush.
		lastPoint = null;
		path.reset();
		cacheBitmap.eraseColor(Color.TRANSPARENT);
		if (scaleEnabled) {
			// Spacing for later strokes follows the zoom, with a floor of 1; e.g. spacing 6 at
			// scale 0.1 gives 0.6, which is raised to 1.
			stepDistance = spacing * DrawBoardState.drawingView.getScale();
			if (stepDistance < 1)
				stepDistance = 1;
		}
	}
	/**
	 * Stamps at fixed stepDistance intervals from tp0 toward tp1 while more than one step remains,
	 * then stores the last stamp, or tp0 if none was drawn, as lastPoint; e.g. a distance of 25
	 * with a step of 10 stamps at 10 and 20 and leaves 5.
	 */
	public void drawStraightSegment(TouchPoint tp0, TouchPoint tp1) {
		float posX0 = tp0.posX;
		float posY0 = tp0.posY;
		float posX1 = tp1.posX;
		float posY1 = tp1.posY;
		float angle = 180 - MathUtils.getAngle(posX0,posY0, posX1, posY1);
		MathUtils.getAngle(posX0,posY0, posX1, posY1);
		float dis = MathUtils.distance(posX0, posY0, posX1, posY1);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE); //设置空心
		paint.setStrokeJoin(Paint.Join.ROUND);//圆角连接
		paint.setStrokeCap(Paint.Cap.ROUND);//直线两端、缓冲曲线的绘制效果
		paint.setStrokeWidth(brushSize / 2);
		paint.setColor(Color.BLUE); //给画笔着一个初始颜色
		while(dis > stepDistance) {
			posX0 += (float) (-Math.sin(angle * Math.PI / 180f) * stepDistance);
			posY0 += (float) (-Math.cos(angle * Math.PI / 180f) * stepDistance);
			matrix.reset();
			if (randomRotate) {
				matrix.postRotate((int) (Math.random() * 360), brushBitmap.getWidth() / 2, brushBitmap.getWidth() / 2);
			}
			if (scaleEnabled) {
				matrix.postScale(DrawBoardState.drawingView.getScale(), DrawBoardState.drawingView.getScale());
			}
			matrix.postScale(scaleFactor, scaleFactor);
			if (scaleEnabled) {
				matrix.postTranslate(posX0 - ((brushBitmap.getWidth() * DrawBoardState.drawingView.getScale()) / 2), posY0
						- ((brushBitmap.getHeight() * DrawBoardState.drawingView.getScale()) / 2));
			} else {
				matrix.postTranslate(posX0 - ((brushBitmap.getWidth()) / 2), posY0
						- ((brushBitmap.getHeight()) / 2));
			}
			cacheCanvas.drawBitmap(brushBitmap, matrix, bitmapPaint);
			dis = MathUtils.distance(posX0, posY0, posX1, posY1);//需要移动的距离，剩余距离
		}
		lastPoint = new TouchPoint(posX0, posY0);
	}
}
