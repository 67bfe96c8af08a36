/*
 * Replays the strokes held by AppState.drawingView one point per frame. Each onDraw paints the
 * finished strokes from cacheBitmap and then calls drawNextPoint, which extends the current path
 * by one point, redraws it with the pen image onto frameBitmap and hands that bitmap to cacheView.
 * When a stroke's last point is drawn, its path is committed into cacheBitmap and the paint takes
 * the next stroke's penSize as its colour. setCacheView has to be called before the first draw,
 * because drawNextPoint writes to cacheView.
 */
package com.draletro.album.drawboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

import com.draletro.album.R;

import java.util.ArrayList;

public class DrawAnimView extends ImageView {


	/**
	 * Collects every stroke that has been replayed to its end; onDraw paints it first on each
	 * frame, and the stroke in progress is shown over it through frameBitmap in cacheView.
	 */
	private Bitmap cacheBitmap = null;
	private Canvas cacheCanvas = null;
	// 本帧
	private Bitmap frameBitmap = null;
	private Canvas frameCanvas = null;
	Paint paint = new Paint();
	Path path = new Path();
	private ImageView cacheView;
	private Bitmap penBitmap;
	Boolean finished = false;

	public DrawAnimView(Context context) {
		super(context);
		initDrawing();
	}

	public void setCacheView(ImageView _cacheView) {
		cacheView = _cacheView;
	}


	private void initDrawing() {

		penBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.show_pen);

		cacheBitmap = Bitmap.createBitmap(AppState.canvasWidth,
				AppState.canvasHeight, Bitmap.Config.ARGB_8888);

		cacheCanvas = new Canvas(cacheBitmap);

		frameBitmap = Bitmap.createBitmap(AppState.canvasWidth,
				AppState.canvasHeight, Bitmap.Config.ARGB_8888);

		frameCanvas = new Canvas(frameBitmap);


		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(12);
		// DARKEN keeps the darker value of each channel where a stroke overlaps pixels already
		// drawn, so crossing lines never lighten each other.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
		paint.setColor(Color.BLACK);
		paint.setPathEffect(new CornerPathEffect(100));

		ArrayList<Stroke> lines = AppState.drawingView.strokes;
		paint.setColor(lines.get(pathIndex).penSize);
	}

	/**
	 * Replay cursor: the stroke being drawn and the next point within it; only drawNextPoint
	 * advances them.
	 */
	private int pathIndex = 0;
	private int pointIndex = 0;

	private void drawNextPoint(Canvas canvas) {

		ArrayList<Stroke> lines = AppState.drawingView.strokes;

		// 所有下笔的总数
		int totalPath = lines.size() + AppState.drawingView.getUndoCount();


		if (totalPath == 0)
			return;


		// 当前笔
		Stroke lastStroke = lines.get(pathIndex);


		// 一笔中的点
		if (lastStroke.points.size() == 0) {
			pathIndex++;
			if (pathIndex > totalPath - 1) {
				this.finished = true;
			}
			return;
		}


		if (pointIndex == 0) {
			path.moveTo(lastStroke.points.get(pointIndex).posX,
					lastStroke.points.get(pointIndex).posY);

		} else {
			path.lineTo(lastStroke.points.get(pointIndex).posX,
					lastStroke.points.get(pointIndex).posY);
		}

		// The frame is cleared and the whole path redrawn on each step, so the pen image appears
		// only at the newest point and not at every earlier one.
		frameBitmap.eraseColor(Color.TRANSPARENT);
		frameCanvas.drawPath(path, paint);

		// 显示笔刷
		Matrix matrix = new Matrix();

		// Shifting up by the pen image's height puts its lower-left corner on the current point.
		matrix.setTranslate(lastStroke.points.get(pointIndex).posX,
				lastStroke.points.get(pointIndex).posY - penBitmap.getHeight());

		frameCanvas.drawBitmap(penBitmap, matrix, null);


		cacheView.setImageBitmap(frameBitmap);

		pointIndex++;

		if (pointIndex > lastStroke.points.size() - 1) {
			pathIndex++;
			pointIndex = 0;
			cacheCanvas.drawPath(path, paint);
			path.reset();

			if (pathIndex > totalPath - 1) {
				this.finished = true;
			} else {

				// 切换笔刷颜色
				paint.setColor(lines.get(pathIndex).penSize);
			}

		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		cacheBitmap.recycle();
		cacheCanvas = null;

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		canvas.drawBitmap(cacheBitmap, 0, 0, null);

		if (!this.finished) {
			// The next draw is requested before advancing, so the replay runs one point per frame
			// until finished becomes true.
			this.invalidate();
			drawNextPoint(canvas);
		}

	}

}
