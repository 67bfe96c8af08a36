/*
 * Paints a crayon-like stroke by stamping a tinted, scaled texture bitmap at about 100 points per
 * curve segment, each stamp rotated along the direction of travel. setSize decodes the texture on
 * first use and builds the tinted stamp, and setColor rebuilds it once the texture exists; drawing
 * dereferences that stamp, so one of them must run first. onTouchUp fixes penSize from the size
 * setting and seeds the point history, drawPoint adds points and draws the curve between midpoints
 * into the cache bitmap, and drawFinalSegment draws the last piece. The stamp, the point history
 * and lastPoint are shared across these calls.
 */
package brush;

import android.content.res.Resources;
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

/**
 * 蜡笔
 */
public class GreasepaintBrush extends Brush {
    private Paint strokePaint = new Paint();
    private Paint edgePaint;
    private ArrayList<TouchPoint> points = new ArrayList<TouchPoint>();
    private int penSize = 5;
    private float smoothing = 0.5f;
    Matrix matrix = new Matrix();
    private Path path = new Path();

    private TouchPoint prevPoint, oldPoint, curPoint;
    Bitmap cacheBitmap;
    Canvas canvas;

    /**
     * Position of the previous stamp, used to aim the next one; onTouchUp clears it so a new
     * stroke does not take its first angle from the last stroke.
     */
    protected TouchPoint lastPoint;
    /**
     * sourceBitmap is the decoded texture; brushBitmap is its scaled, tinted copy that drawSegment
     * stamps, assigned in this class only by setSize and setColor.
     */
    Bitmap sourceBitmap, brushBitmap;

    private ArrayList<TouchPoint> pendingPoints = new ArrayList<TouchPoint>();

    /**
     * smoothedWidth is the width the previous segment ended at and becomes the start width of the
     * next.
     */
    private float smoothedPressure, smoothedWidth;

    public GreasepaintBrush(DrawingView view) {
        cacheBitmap = DrawBoardState.cacheView.getCacheBitmap();
        canvas = new Canvas(cacheBitmap);

        // Starting value only; onTouchUp replaces penSize from the size setting before each
        // stroke.
        penSize = (int) DrawBoardState.appContext.getResources().getDimension(R.dimen.watercolor_pensize);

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
        // sourceBitmap is still null here, so this only records the color; the stamp is built
        // later.
        setColor(DrawBoardState.defaultBackgroundColor);

        scaleEnabled = true;

        value = DrawBoardState.appContext.getResources().getDimension(R.dimen.greasepaint_pensize);
        minValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.greasepaint_pensize_min);
        maxValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.greasepaint_pensize_max);
        setValue(value);
    }

    private void drawCurve(Canvas canvas, Paint paint, float width, float nextSize) {
        // Segment from midpoint(old, prev) to midpoint(cur, prev) with prev as control, so
        // consecutive segments join at shared midpoints.
        TouchPoint startPoint = midpoint(prevPoint, oldPoint);
        TouchPoint p1 = prevPoint;
        TouchPoint endPoint = midpoint(curPoint, prevPoint);

        drawSegment(canvas, startPoint, p1, endPoint, paint, width, nextSize);
    }

    /**
     * Samples a quadratic Bezier at t steps of 0.01 and stamps brushBitmap at each point except t
     * = 0, which repeats the previous segment's end. The width is interpolated linearly from
     * startWidth to endWidth and fixes each stamp's size.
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
            int brushBitmapWidth = brushBitmap.getWidth();
            // Factor that makes the stamp strokeWidth wide: a 40 px stamp with strokeWidth 10
            // gives 0.25.
            float scale = strokeWidth / brushBitmap.getWidth();
            if (lastPoint == null)
                lastPoint = new TouchPoint(midx, midy);
            if (t != 0f) {
                // rotate the stamp along the stroke direction, then scale and center it on the curve point
                float angle = 180F - MathUtils.angle(lastPoint.posX, lastPoint.posY, midx, midy);
                matrix.reset();
                matrix.postRotate(-angle, brushBitmap.getWidth() / 2, brushBitmap.getWidth() / 2);
                matrix.postScale(scale, scale);
                // With width 40 and scale 0.25 the stamp is 10 px wide, so it is shifted 5 px left
                // and up from the curve point.
                matrix.postTranslate(midx - (brushBitmapWidth * scale / 2), midy - (brushBitmapWidth * scale / 2));
                canvas.drawBitmap(brushBitmap, matrix, paint);
                // lastPoint is updated in place, so each stamp's angle follows the chord from the
                // previous stamp.
                lastPoint.posX = midx;
                lastPoint.posY = midy;
            }

        }
    }


    private TouchPoint midpoint(TouchPoint v1, TouchPoint v2) {
        return new TouchPoint((v1.posX + v2.posX) / 2, (v1.posY + v2.posY) / 2, (v1.time + v2.time) / 2);
    }

    private float computeWidth(float speed) {
        // Returns penSize minus speed, floored at 1; every call here passes 0, so it yields
        // penSize, or 1 if penSize is below 1.
        float width = penSize - speed;
        if (width < 1) width = 1;
        return width;
    }

    private void loadBrushBitmap() {
        Resources res = DrawBoardState.getContext().getResources();
        sourceBitmap = BitmapFactory.decodeResource(res, R.drawable.brush_greasepaint);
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
        curPoint = new TouchPoint(-imageX * scale + newPt.posX * scale, -imageY * scale + newPt.posY * scale, newPt.time);
        float velocity = curPoint.speedTo(prevPoint);

        // Exponential speed average kept in smoothedPressure; the width below does not depend on
        // it, so stamps keep one size through the stroke.
        float smoothedVelocity = smoothing * velocity + (1 - smoothing) * smoothedPressure;
        float width = computeWidth(0);
        drawCurve(this.canvas, strokePaint, smoothedWidth, width);

        smoothedPressure = smoothedVelocity;
        smoothedWidth = width;

        DrawBoardState.cacheView.invalidate();

        return null;
    }

    @Override
    public Rect drawMoveEvent(Canvas canvas, TouchPoint newPt) {
        // Move events draw nothing and report no dirty rectangle; drawing goes through drawPoint.
        return null;
    }

    @Override
    public Rect drawFinalSegment(Canvas canvas, TouchPoint finalPt) {
        oldPoint = prevPoint;
        prevPoint = curPoint;
        float imageX = DrawBoardState.drawingView.getImageX();
        float imageY = DrawBoardState.drawingView.getImageY();
        float scale = DrawBoardState.drawingView.getScale();
        scale = 1.0f / scale;
        curPoint = new TouchPoint(-imageX * scale + finalPt.posX * scale, -imageY * scale + finalPt.posY * scale, finalPt.time);
        // The final piece has the same width at both ends, so the stroke ends at full size.
        float width = computeWidth(0);
        drawCurve(this.canvas, strokePaint, smoothedWidth, width);
        return null;
    }

    /**
     * Return true if segment has enough data to draw.
     */
    @Override
    public boolean canDraw() {
        return (prevPoint != null) && (curPoint != null);
    }

    @Override
    public void release() {
    }

    @Override
    public float getWidth2() {
        return penSize;
    }

    @Override
    public String getBrushName() {
        return "GreasepaintBrush";
    }

    @Override
    public void setColor(int col) {
        super.setColor(col);
        // Without the decoded texture there is nothing to tint; setSize later loads it and builds
        // the stamp with the stored color.
        if (sourceBitmap != null) {
            int width = sourceBitmap.getWidth();

            // The old stamp is recycled before replacement to free its pixels; the intermediate
            // scaled copy is recycled too, because tintBitmap returns a separate bitmap.
            if (this.brushBitmap != null && !this.brushBitmap.isRecycled()) brushBitmap.recycle();

            // Factor is target size over texture width: sizePercent 50 with min 10 and max 40
            // gives 25 px, so a 100 px texture is scaled by 0.25.
            Bitmap scaledBitmap = MathUtils.scaleBitmap(sourceBitmap, ((sizePercent / 100f) * (maxValue - minValue) + minValue) / width, 255, false);
            brushBitmap = tintBitmap(scaledBitmap, col);
            scaledBitmap.recycle();
        }
    }

    @Override
    public void setAlpha(int newAlpha) {
        this.alphaPercent = newAlpha;
    }

    @Override
    public void setSize(int newSize) {
        super.setSize(newSize);
        // Decodes the texture on first use, which is what lets the stamp exist at all.
        if (sourceBitmap == null) loadBrushBitmap();
        int width = sourceBitmap.getWidth();
        if (this.brushBitmap != null && !this.brushBitmap.isRecycled()) brushBitmap.recycle();
        Bitmap scaledBitmap = MathUtils.scaleBitmap(sourceBitmap, ((sizePercent / 100f) * (maxValue - minValue) + minValue) / width, 255, false);
        brushBitmap = tintBitmap(scaledBitmap, getColor());
        scaledBitmap.recycle();
    }

    @Override
    public void onTouchUp(float x, float y, long time) {
        strokePaint.setColor(getColor());
        strokePaint.setAlpha((int) (alphaPercent / 100f * 100 + 2));
        strokePaint.setStrokeWidth((sizePercent / 100f) * (maxValue - minValue) + minValue);
        // Same mapping as the stroke width, truncated to int: 25.7 becomes 25.
        penSize = (int) ((sizePercent / 100f) * (maxValue - minValue) + minValue);
        lastPoint = null;
        pendingPoints.clear();
        points.clear();
        path.reset();

        float imageX = DrawBoardState.drawingView.getImageX();
        ;
        float imageY = DrawBoardState.drawingView.getImageY();
        float scale = DrawBoardState.drawingView.getScale();
        scale = 1.0f / scale;

        // All three points start at the touch location so the first curve starts there.
        curPoint = prevPoint = oldPoint = new TouchPoint(-imageX * scale + x * scale, -imageY * scale + y * scale, time);

        smoothedPressure = 0;
        smoothedWidth = computeWidth(0);
    }

    @Override
    public Brush clone() throws CloneNotSupportedException {
        // setColor runs first while the new brush has no texture, so it only stores the color;
        // setSize then loads the texture and tints the stamp with that color, which is why this
        // order matters.
        GreasepaintBrush copy = new GreasepaintBrush(null);
        copy.setColor(getColor());
        copy.setAlpha(alphaPercent);
        copy.setSize(sizePercent);
        return copy;
    }

    /**
     * Returns a new ARGB_8888 bitmap the caller owns. The matrix multiplies each pixel's red,
     * green and blue by the color's channel over 255 and keeps alpha, so a white texel becomes the
     * chosen color and a mid-grey one about half of it; the color's own alpha is not used.
     */
    public Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap mResultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mResultBitmap);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        float[] colorTransform = {red / 255f, 0, 0, 0, 0,
                0, green / 255f, 0, 0, 0,
                0, 0, blue / 255f, 0, 0,
                0, 0, 0, 1f, 0};
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(colorTransform);
        Paint pf = new Paint();
        pf.setColorFilter(new ColorMatrixColorFilter(colorTransform));
        Matrix mMatrix = new Matrix();
        canvas.drawBitmap(bitmap, mMatrix, pf);

        return mResultBitmap;
    }

    private float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
