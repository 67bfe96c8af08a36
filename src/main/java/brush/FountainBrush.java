/*
 * Draws a fountain-pen stroke into the shared cache bitmap by sampling a quadratic curve through
 * the last three touch points and stamping round dots whose size follows a smoothed speed.
 * onTouchUp resets the brush and seeds all three point fields with one image-space point. Each
 * drawPoint call then shifts the points, maps the new screen point into image space, smooths the
 * speed and draws the curve between the midpoints of the last two spans. drawFinalSegment closes
 * the stroke with a width that tapers to zero, so calls must follow that order.
 */
package brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.draletro.album.R;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.DrawLog;
import com.draletro.album.drawboard.TouchPoint;
import com.draletro.album.drawboard.drawpad.DrawingView;

import java.util.ArrayList;

/**
 * Fountain Pen Brush. Draws with varying stroke width based on speed of movement.
 */
public class FountainBrush extends Brush {
    private Paint strokePaint = new Paint();
    private Paint edgePaint;
    private ArrayList<TouchPoint> points = new ArrayList<TouchPoint>();
    private int penSize = 5;
    private float smoothing = 0.1f;
    private Path path = new Path();
    /**
     * Last three points in image coordinates, oldest to newest; drawCurve reads all three, so they
     * stay null until onTouchUp seeds them.
     */
    private TouchPoint prevPoint, oldPoint, curPoint;
    Bitmap cacheBitmap;
    Canvas canvas;
    private ArrayList<TouchPoint> pendingPoints = new ArrayList<TouchPoint>();

    /**
     * Carried from one drawPoint call to the next: the exponential speed average, and the width
     * the previous segment ended at, which becomes the next segment's start width.
     */
    private float smoothedVelocity, smoothedWidth;

    public FountainBrush(DrawingView view) {
        cacheBitmap = DrawBoardState.cacheView.getCacheBitmap();
        // This canvas draws straight into the cache view's bitmap; drawPoint and drawFinalSegment
        // paint here rather than on the canvas they are passed.
        canvas = new Canvas(cacheBitmap);

        penSize = (int) DrawBoardState.appContext.getResources().getDimension(R.dimen.fountain_pensize);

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
        edgePaint.setColor(Color.BLACK);

        setColor(DrawBoardState.defaultBackgroundColor);

        float wpensize = DrawBoardState.appContext.getResources().getDimension(R.dimen.fountain_pensize);
        value = wpensize;
        minValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.fountain_pensize_min);
        maxValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.fountain_pensize_max);
        setValue(value);
        scaleEnabled = true;

    }

    /**
     * Walks a quadratic Bezier from p0 to p2 with control p1: lerp each span, then lerp between
     * the two results. t steps by 0.01, giving about 100 dots, and the width grows linearly, e.g.
     * startWidth 4 and endWidth 8 at t 0.5 give a dot 6 wide; with a round cap each dot is a disc.
     */
    private void drawSegment(Canvas canvas, TouchPoint p0, TouchPoint p1, TouchPoint p2, Paint paint, float startWidth, float endWidth) {
        float widthStep = (endWidth - startWidth);
        float strokeWidth = 0;

        for (float t = 0; t < 1; t += 0.01) {
            float x = lerp(p0.posX, p1.posX, t);
            float y = lerp(p0.posY, p1.posY, t);
            float x2 = lerp(p1.posX, p2.posX, t);
            float y2 = lerp(p1.posY, p2.posY, t);
            float midx = lerp(x, x2, t);
            float midy = lerp(y, y2, t);

            strokeWidth = startWidth + (widthStep * t);
            paint.setStrokeWidth(strokeWidth);
            // The t = 0 dot is skipped because it lies on the midpoint where the previous segment
            // ended.
            if (t != 0f)
                canvas.drawPoint(midx, midy, paint);
        }
    }

    private void drawCurve(Canvas canvas, Paint paint, float width, float nextSize) {
        // Spanning midpoint(old, prev) to midpoint(cur, prev) with prev as control makes
        // consecutive segments meet at the same midpoint, so the stroke stays continuous.
        TouchPoint startPoint = midpoint(prevPoint, oldPoint);
        TouchPoint p1 = prevPoint;
        TouchPoint endPoint = midpoint(curPoint, prevPoint);

        drawSegment(canvas, startPoint, p1, endPoint, paint, width, nextSize);
    }

    private float computeWidth(float speed) {
        float width = penSize + speed;
        return width;
    }

    private TouchPoint midpoint(TouchPoint v1, TouchPoint v2) {
        return new TouchPoint((v1.posX + v2.posX) / 2, (v1.posY + v2.posY) / 2, (v1.time + v2.time) / 2);
    }

    @Override
    public Rect drawPoint(Canvas canvas, TouchPoint newPt) {
        if (newPt == null) {
            return null;
        }

        oldPoint = prevPoint;
        prevPoint = curPoint;
        float imageX = DrawBoardState.drawingView.getImageX();
        ;
        float imageY = DrawBoardState.drawingView.getImageY();
        float scale = DrawBoardState.drawingView.getScale();
        scale = 1.0f / scale;
        // Screen to image coordinates, (x - imageX) / scale: with imageX 100, scale 2 and x 300
        // the image x is 100.
        curPoint = new TouchPoint(-imageX * scale + newPt.posX * scale, -imageY * scale + newPt.posY * scale, newPt.time);

        float velocity = curPoint.sampleRate(prevPoint);
        DrawLog.logError("velocity:" + velocity);
        // A zero time gap between samples can give an infinite or NaN rate; treating it as zero
        // keeps the averages finite.
        if (Float.isInfinite(velocity)) velocity = 0;
        else if (Float.isNaN(velocity)) velocity = 0;
        // Exponential smoothing: with smoothing 0.1, previous average 10 and new rate 20 the
        // result is 2 + 9 = 11.
        velocity = smoothing * velocity + (1 - smoothing) * smoothedVelocity;
        float width = computeWidth(velocity);

        // Keeps the width at least penSize, so a negative rate cannot thin the line below the base
        // size.
        if (width < penSize)
            width = penSize;

        drawCurve(this.canvas, strokePaint, smoothedWidth, width);

        smoothedVelocity = velocity;
        smoothedWidth = width;

        DrawBoardState.cacheView.invalidate();

        return null;
    }

    @Override
    public Rect drawFinalSegment(Canvas canvas, TouchPoint finalPt) {
        oldPoint = prevPoint;
        prevPoint = curPoint;
        float imageX = DrawBoardState.drawingView.getImageX();
        ;
        float imageY = DrawBoardState.drawingView.getImageY();
        float scale = DrawBoardState.drawingView.getScale();
        scale = 1.0f / scale;
        // The end point takes the current clock instead of the touch time, and the end width of 0
        // below tapers the stroke to a point.
        curPoint = new TouchPoint(-imageX * scale + finalPt.posX * scale, -imageY * scale + finalPt.posY * scale, System.currentTimeMillis());

        drawCurve(this.canvas, strokePaint, smoothedWidth, 0);

        return null;
    }

    /**
     * Return true if segment has enough data to draw.
     */
    @Override
    public boolean canDraw() {
        // True as soon as onTouchUp has run, since it sets both points.
        return (prevPoint != null) && (curPoint != null);
    }

    @Override
    public void release() {
    }

    @Override
    public float getWidth2() {
        return penSize * 10;
    }

    @Override
    public String getBrushName() {
        return "FountainBrush";
    }

    @Override
    public void setAlpha(int newAlpha) {
        this.alphaPercent = newAlpha;
    }

    @Override
    public void onTouchUp(float x, float y, long time) {
        // Alpha becomes alphaPercent + 2, so 50 gives 52 on the 0 to 255 scale. The width maps
        // sizePercent onto minValue..maxValue (50 with 2 and 10 gives 6), though drawSegment
        // overwrites it for each dot.
        strokePaint.setColor(getColor());
        strokePaint.setAlpha((int) (alphaPercent / 100f * 100 + 2));
        strokePaint.setStrokeWidth((sizePercent / 100f) * (maxValue - minValue) + minValue);

        // Larger sizes follow speed changes faster: sizePercent 0 gives 0.1 and 100 gives 0.6.
        smoothing = sizePercent / 100f * 0.5f + 0.1f;
        pendingPoints.clear();
        points.clear();
        path.reset();

        float imageX = DrawBoardState.drawingView.getImageX();
        ;
        float imageY = DrawBoardState.drawingView.getImageY();
        float scale = DrawBoardState.drawingView.getScale();
        scale = 1.0f / scale;

        // Seeding all three points with the same location makes the first drawCurve start from
        // that spot.
        curPoint = prevPoint = oldPoint = new TouchPoint(-imageX * scale + x * scale, -imageY * scale + y * scale, time);

        smoothedVelocity = 0;
        // The first segment starts at penSize, since computeWidth(0) adds nothing.
        smoothedWidth = computeWidth(0);
    }

    @Override
    public Brush clone() throws CloneNotSupportedException {
        // The constructor reads shared DrawBoardState, so the copy draws into the same cache
        // bitmap; only color, alpha, size, pen size and smoothing are copied, and its point
        // history starts null.
        FountainBrush brush = new FountainBrush(null);
        brush.setColor(getColor());
        brush.alphaPercent = alphaPercent;
        brush.sizePercent = sizePercent;
        brush.penSize = penSize;
        brush.smoothing = smoothing;
        return brush;
    }

    private float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
