/*
 * Stamps a tinted brush bitmap along a touch stroke onto the shared cache bitmap. setSize rebuilds
 * the stamp from its drawable at the chosen size and alpha, and derives the spacing between
 * stamps. drawPoint then moves a stamp position from the previous stamp toward each new touch
 * point by that spacing, with random opacity, optional random rotation and, on long jumps, a
 * random offset.
 */
package brush;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.draletro.album.R;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.TouchPoint;
import com.draletro.album.drawboard.drawpad.DrawingView;

import util.MathUtils;

public class InkJetBrush extends TextureBrush
{


	@Override
	public void setAlpha(int pValue)
	{
		super.setAlpha(pValue);
	}

	 @Override
		public void setSize(int pValue)
		{
			super.setSize( pValue);
			
			this.originBitmap.recycle();
			this.brushBitmap.recycle();
			originBitmap  = BitmapFactory.decodeResource(DrawBoardState.getContext().getResources(),resId);
			int r = this.originBitmap.getWidth(); 
			// The scale factor is target width over source width: sizePercent 50 with a range of
			// 10 to 30 gives 20 pixels, so a 100-pixel source scales by 0.2; alphaPercent 50 gives
			// alpha 127.
			originBitmap = MathUtils.scaleBitmapAlpha(originBitmap, (this.sizePercent/100.0f*(maxValue - minValue) + minValue)/r,  (int)(this.alphaPercent / 100.0f * 255.0f));
			
			brushBitmap = TextureBrush.tintBitmap(originBitmap, this.getColor());
			
			// Unless size is fixed, stamps sit a sixth of the stamp width apart, raised to at
			// least brush_dis; a 60-pixel stamp gives 10.
			if (!this.sizeFixed){
				// 两笔间的间距，以画笔图片的宽度来计算
				stepDistance = brushBitmap.getWidth()/6;
				if (stepDistance < DrawBoardState.getContext().getResources().getDimension(R.dimen.brush_dis))
					{
						stepDistance = DrawBoardState.getContext().getResources().getDimension(R.dimen.brush_dis);
				}
			}
			
			this.spacing = this.stepDistance;
		}

	@Override
	public Rect drawPoint(Canvas canvas, TouchPoint point) {
		if (point == null)
			return null;
		
		// The lock on the shared cache bitmap keeps this stamping from interleaving with other
		// drawing on it.
		synchronized(cacheBitmap) {
			
			paint.setColor(this.getColor()); 
			// Each call picks a random bitmap alpha from 20 to 254.
			bitmapPaint.setAlpha((int)(235*Math.random()) + 20 );   
			
			if (this.lastPoint != null)
			{
				path.lineTo(point.posX, point.posY);
				
				float dis = MathUtils.distance(lastPoint.posX, lastPoint.posY, point.posX, point.posY);
				// Under one step nothing is stamped and lastPoint stays put, so distance builds up
				// over later calls. Strictly between one and two steps, one stamp is placed.
				// Exactly one step, or two or more, also draws a straight segment and a jittered
				// stamp.
				if (dis<stepDistance){		
					DrawBoardState.cacheView.invalidate();
				}else if ((dis>stepDistance) && (dis<stepDistance*2))
				{
					// 如果大于一个间距，求新点
					float xx1=lastPoint.posX, yy1=lastPoint.posY;
					
					// 两点的角度
					float angl=MathUtils.angle(lastPoint.posX ,  lastPoint.posY, point.posX , point.posY);
					
					// The stamp goes stepDistance from lastPoint in the direction MathUtils.angle
					// gives. lastPoint then moves to the stamp rather than the touch point, so
					// each call advances by one step.
					float newX = (float) ( xx1 - stepDistance *(Math.sin(Math.PI*(180 - angl)/180)));
					float newY = (float) ( yy1 - stepDistance *(Math.cos(Math.PI*(180 - angl)/180)));
											
					this.matrix.reset();
					
					if (randomRotate) this.matrix.postRotate( (int)(Math.random() * 360), brushBitmap.getWidth()/2  ,  brushBitmap.getWidth()/2  );
					if (scaleEnabled) this.matrix.postScale(DrawBoardState.drawingView.getScale(), DrawBoardState.drawingView.getScale());
					this.matrix.postScale(scaleFactor, scaleFactor);
					if (scaleEnabled) this.matrix.postTranslate(newX - brushBitmap.getWidth() * DrawBoardState.drawingView.getScale()/2.0f, newY - brushBitmap.getHeight() * DrawBoardState.drawingView.getScale()/2.0f);
					else matrix.postTranslate(newX - brushBitmap.getWidth()/2, newY - brushBitmap.getHeight()/2);
					this.lastPoint = new TouchPoint(newX, newY);
					
					cacheCanvas.drawBitmap(brushBitmap, this.matrix, bitmapPaint);
					
					DrawBoardState.cacheView.invalidate();
				}else 
				{
					drawStraightSegment(this.lastPoint, point);
					
					// 如果大于一个间距，求新点
					float xx1=lastPoint.posX, yy1=lastPoint.posY;
					
					// 两点的角度
					float angl=MathUtils.angle(lastPoint.posX ,  lastPoint.posY, point.posX , point.posY);
					
					float newX = (float) ( xx1 - stepDistance *(Math.sin(Math.PI*(180 - angl)/180)));
					float newY = (float) ( yy1 - stepDistance *(Math.cos(Math.PI*(180 - angl)/180)));
											
					this.matrix.reset();
					
					if (randomRotate) this.matrix.postRotate( (int)(Math.random() * 360), brushBitmap.getWidth()/2  ,  brushBitmap.getWidth()/2  );
					if (scaleEnabled) this.matrix.postScale(DrawBoardState.drawingView.getScale(), DrawBoardState.drawingView.getScale());
					this.matrix.postScale(scaleFactor, scaleFactor);
					// With scaling on, the stamp also shifts by a random 0 to half the bitmap
					// width on each axis.
					if (scaleEnabled) this.matrix.postTranslate(newX - brushBitmap.getWidth() * DrawBoardState.drawingView.getScale()/2.0f + (int)((brushBitmap.getWidth()*0.5f)*Math.random()), newY - brushBitmap.getHeight() *DrawBoardState.drawingView.getScale()/2.0f + (int)((brushBitmap.getWidth()*0.5f)*Math.random()));
					else matrix.postTranslate(newX - brushBitmap.getWidth()/2, newY - brushBitmap.getHeight()/2);
					this.lastPoint = new TouchPoint(newX, newY);
					
					cacheCanvas.drawBitmap(brushBitmap, this.matrix, bitmapPaint);
					
					DrawBoardState.cacheView.invalidate();
				}
			}
			else
			{
				// The first point of a stroke only starts the path and sets lastPoint.
				path.moveTo(point.posX, point.posY);
				this.lastPoint = point;
			}
			// The dirty area is a square of the stroke width centred on the touch point; width 10
			// at (50,50) gives 45,45 to 55,55.
			int dirtyValueHalf = (int) (paint.getStrokeWidth() / 2.0f);
			return new Rect((int)point.posX - dirtyValueHalf, (int)point.posY - dirtyValueHalf, (int)point.posX + dirtyValueHalf, (int)point.posY + dirtyValueHalf);
		}
	}
	
		// 构造函数
		    public InkJetBrush(DrawingView drawingView) 
		    {
		    	// The superclass gets the waterluk size, then the inkjet dimensions replace value
		    	// and range before setValue applies them.
		    	super(drawingView,R.drawable.brush_inkjet,  DrawBoardState.appContext.getResources().getDimension(R.dimen.waterluk_pensize), 255, true, true, null);
				this.setBrushName("InkJetBrush"); 
			      
				this.value = DrawBoardState.appContext.getResources().getDimension(R.dimen.inkjet_pensize);
				this.minValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.inkjet_pensize_min);
				this.maxValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.inkjet_pensize_max);
					
				this.setValue(this.value);
		    }


	@Override
	public Brush clone() throws CloneNotSupportedException {
		InkJetBrush b = new InkJetBrush(null);
		b.setColor(getColor());
		b.setAlpha(alphaPercent);
		b.setSize(sizePercent);
		return b;
	}
}
