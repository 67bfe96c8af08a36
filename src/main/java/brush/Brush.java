/*
 * Base for drawing brushes. It holds colour, size and opacity percentages and a value range with
 * minValue and maxValue, and it defines hooks for each touch point, move events, the final segment
 * and touch-up. Subclasses supply point drawing, release, naming and alpha handling, and the other
 * hooks default to doing nothing or returning null.
 */
package brush;

import android.graphics.Canvas;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;

import com.draletro.album.drawboard.TouchPoint;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public abstract class Brush implements Cloneable {
	protected String brushName;//画笔名称
	protected int color;//画笔颜色
	protected Queue<TouchPoint> pointQueue = new LinkedList();
	protected boolean scaleEnabled = false;
	public int alphaPercent = 100;
	public int sizePercent=100;
	public float value = 100;
	public float minValue=0;
	public float maxValue=100;
	public boolean enabled = false;
	public int strokeType;
	private PorterDuffXfermode xfermode;

	// getter and setter

	public boolean isScaleEnabled() {
		return scaleEnabled;
	}

	public int getColor() {
		return color;
	}

	/**
	 * Maps value linearly from [minValue, maxValue] to 0–100 and truncates; with the defaults 0
	 * and 100, a value of 37.5 gives 37.
	 */
	public int getValuePercent() {
		return (int) ((value-minValue)/(maxValue-minValue)*100);
	}

	public Xfermode getXfermode(){
		return xfermode;
	}

	public void setColor(int paramInt) {
		this.color = paramInt;
	}

	public void setSize(int percent) {
		this.sizePercent = percent;
	}

	/**
	 * Converts a value in the range to a percent and passes it to setSize without storing it in
	 * value; e.g. with range 10..50, a value of 30 gives 50.
	 */
	public void setValue(float paramInt) {
		this.setSize((int)((paramInt-minValue)/(maxValue-minValue)*100));
	}

	public void setXfermode(PorterDuffXfermode xfermode) {
		this.xfermode = xfermode;
	}

	public void onStrokeStart(Canvas paramCanvas, ArrayList<TouchPoint> pointList, TouchPoint point) {
	}
	public abstract Rect drawPoint(Canvas paramCanvas, TouchPoint tp);
	public Rect drawMoveEvent(Canvas paramCanvas, TouchPoint tp) {
		return null;
	}
	public Rect drawFinalSegment(Canvas paramCanvas, TouchPoint tp) {
		return null;
	}
	public boolean canDraw() {
		return true;
	}
	public abstract void release();
	public abstract String getBrushName() ;

	public float getWidth2(){
		return 0;
	}
	public abstract void setAlpha(int i);
	public void onTouchUp(float x, float y,long time){
	}
}
