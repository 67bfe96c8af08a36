/*
 * Stamps a tinted pencil texture along each quadratic curve at random rotations, instead of
 * drawing lines. Stamps are spaced by distance from the last stamp, cursorPoint, so the density
 * does not depend on how many samples arrive. The constructor overrides the parent's width
 * settings with pencil dimension resources and turns off end tapering.
 */
package brush;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.draletro.album.R;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.TouchPoint;
import com.draletro.album.drawboard.drawpad.DrawingView;

import util.MathUtils;

public class PencilBrush extends DryinkBrush {
	
	
	public PencilBrush(DrawingView v) {
		super(v);
		
		penSize = (int) DrawBoardState.appContext.getResources().getDimension(R.dimen.watercolor_pensize);
		strokePaint.setStrokeWidth(penSize);
		outlinePaint.setStrokeWidth(penSize);
		taperEnd = false;
		this.scaleEnabled = true;
		
		this.value = DrawBoardState.appContext.getResources().getDimension(R.dimen.pencil_pensize);
		this.minValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.pencil_pensize_min);
		this.maxValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.pencil_pensize_max);
		this.setValue(value);
		
	}
	
	@Override
	public void loadBitmap() {
		sourceBitmap = BitmapFactory.decodeResource(DrawBoardState.getContext().getResources(), R.drawable.brush_pencil);
	}
	
	@Override
	public void drawCurve(Canvas canvas, TouchPoint A, TouchPoint B, TouchPoint C,Paint paint, float startWidth, float endWidth) {
		float widthRange = endWidth - startWidth;
		// Integer division: a 20 px texture gives 2, and any texture narrower than 8 px gives 0,
		// which is raised to 0.5 so that a stamp is never placed on the previous one.
		float minWidth = tintedBitmap.getWidth()/8;
		if(minWidth<0.5f){
			minWidth = 0.5f;
		}
		// Quadratic Bézier from A to C with control point B, sampled in steps of 0.01 by the same
		// nested lerps as OilBrush.
		for (float t = 0; t < 1; t += 0.01) {
	        float ab_x = lerp(A.posX, B.posX, t);
	        float ab_y = lerp(A.posY, B.posY, t);
	        float bc_x = lerp(B.posX, C.posX, t);
	        float bc_y = lerp(B.posY, C.posY, t);
	        float point_x = lerp(ab_x, bc_x, t);
	        float point_y = lerp(ab_y, bc_y, t);
	        paint.setStrokeWidth(startWidth + widthRange * t);
	        int x = tintedBitmap.getWidth();
	        int y = tintedBitmap.getWidth();
	        if (t != 0) {
	        	// Random whole-degree rotation about (w/2, w/2), where w is the texture width,
	        	// then a shift by half the width on both axes so that this pivot lands on the
	        	// sample.
	        	drawMatrix.reset();
	        	drawMatrix.postRotate((int) (Math.random() * 360), (int)(tintedBitmap.getWidth()/2), (int)(tintedBitmap.getWidth()/2));
	        	drawMatrix.postTranslate(point_x - x/2, point_y - y/2);
	        	// 与上次落笔点距离足够远时才绘制
	        	if(MathUtils.distance(this.cursorPoint.posX, this.cursorPoint.posY, point_x, point_y)>minWidth){
	        		canvas.drawBitmap(tintedBitmap, drawMatrix, paint);
	        		cursorPoint.posX = point_x;
	        		cursorPoint.posY = point_y;
	        	}
	        	
	        }
		}
	}
	
	
	@Override
	public Brush clone() throws CloneNotSupportedException {
		PencilBrush b = new PencilBrush(null);
		b.setColor(getColor());
		b.setAlpha(alphaPercent);
		b.setSize(sizePercent);
		return b;
	}
}
