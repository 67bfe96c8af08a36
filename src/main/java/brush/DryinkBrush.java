/*
 * Stamps a tinted, scaled ink texture along smoothed quadratic curves to draw variable-width
 * strokes into the shared cache bitmap. onTouchUp must run first: it fixes pen size, paint alpha
 * and color and seeds the three-point history that drawPoint shifts on each sample, while setSize
 * must have built tintedBitmap before any curve is drawn. Each drawPoint call smooths the pointer
 * speed, turns it into an end width, and draws the segment between midpoints of the last three
 * points; drawFinalSegment closes the stroke. setColor and setSize both rebuild the tinted stamp
 * from the source texture at the current size.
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

import util.MathUtils;

/**
 * Draws a dry ink in a variable brush size
 */
public class DryinkBrush extends Brush {
    /**
     * Paint used for every stamp; onTouchUp sets its color, alpha and width, and its alpha sets
     * how opaque the bitmap stamps are.
     */
    protected Paint strokePaint = new Paint();
    /**
     * The previous touch point
     */
    protected TouchPoint previousPoint;
    /**
     * The older touch point
     */
    protected TouchPoint olderPoint;
    /**
     * Start point of the current stroke
     */
    protected TouchPoint cursorPoint = new TouchPoint(0f, 0f);
    /**
     * Newest point of the three-point history, in image coordinates.
     */
    private TouchPoint currentPoint;
    private ArrayList<TouchPoint> pointBuffer = new ArrayList<>();
    /**
     * taperEnd makes each drawPoint segment narrow with speed; taperStart makes drawFinalSegment
     * end at width 0.
     */
    public boolean taperStart = true;
    public boolean taperEnd = true;
    /**
     * Full stroke width in pixels, truncated to int in onTouchUp; widthFor subtracts the smoothed
     * speed from it.
     */
    protected int penSize = 5;

    /**
     * Weight of the newest speed in the running average; 0.5 gives equal weight to the new speed
     * and the previous smoothed value.
     */
    private float smoothing = 0.5f;

    /**
     * Holds the previous smoothed speed, which drawPoint feeds back into the next average.
     */
    private float smoothedWidth;
    /**
     * End width of the last drawn segment, reused as the next segment's start width so widths join
     * without a jump.
     */
    private float lastWidth;
    Matrix drawMatrix = new Matrix();

    private Path strokePath = new Path();
    /**
     * Shared cache bitmap taken from the cache view; all strokes are drawn into it through
     * cacheCanvas.
     */
    Bitmap cacheBitmap;
    Canvas cacheCanvas;
    private ArrayList<TouchPoint> strokePoints = new ArrayList<>();
    protected Paint outlinePaint;
    /**
     * Untinted texture, loaded lazily by setSize or clone; tintedBitmap is its scaled, recolored
     * copy used as the stamp.
     */
    Bitmap sourceBitmap;
    Bitmap tintedBitmap;

    /**
     * The cache bitmap comes from DrawBoardState.cacheView, so that view must exist before the
     * brush is built.
     */
    public DryinkBrush(DrawingView drawingView) {
        cacheBitmap = DrawBoardState.cacheView.getCacheBitmap();
        cacheCanvas = new Canvas(cacheBitmap);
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

        // sourceBitmap is still null here, so this only records the color; the stamp is tinted
        // once setSize loads the texture.
        setColor(DrawBoardState.defaultBackgroundColor);
    }

    /**
     * Averages positions and times; curves run between such midpoints so consecutive segments meet
     * at a shared point. Example: (0,0) and (10,4) give (5,2).
     */
    private TouchPoint midPoint(TouchPoint p1, TouchPoint p2) {
        return new TouchPoint((p1.posX + p2.posX) / 2.0f, (p1.posY + p2.posY) / 2.0f,
                (p1.time + p2.time) / 2);
    }

    /**
     * Draws nothing until all three history points exist. The curve goes from the midpoint of
     * olderPoint and previousPoint to the midpoint of previousPoint and currentPoint, with
     * previousPoint as control, so each segment starts where the previous one ended.
     */
    private void drawStroke(Canvas canvas, Paint paint, float startWidth, float endWidth) {
        if (previousPoint != null && olderPoint != null && currentPoint != null) {

            TouchPoint start = midPoint(previousPoint, olderPoint);
            TouchPoint end = midPoint(currentPoint, previousPoint);

            // Use quadratic Bezier curve to draw the midpoints of the sub-motion event
            drawCurve(canvas, start, previousPoint, end, paint, startWidth, endWidth);
        }
    }

    /**
     * Faster movement gives a thinner stroke, floored at 1. Example: penSize 20 and speed 5 give
     * 15; speed 30 gives -10, clamped to 1.
     */
    private float widthFor(float value) {
        float width = penSize - value;
        if (width < 1) {
            width = 1;
        }
        return width;
    }

    @Override
    public Rect drawPoint(Canvas canvas, TouchPoint point) {
        // previousPoint is set by onTouchUp, so samples arriving before a stroke is seeded are
        // ignored.
        if (point != null && previousPoint != null) {

            // Shift the history before adding the new point: older takes previous, previous takes
            // current.
            olderPoint = previousPoint;
            previousPoint = currentPoint;

            // Computing original drawing coordinates
            float imageX = DrawBoardState.drawingView.getImageX();
            float imageY = DrawBoardState.drawingView.getImageY();
            float scale = DrawBoardState.drawingView.getScale();
            // Screen to image coordinates, (screen - offset) / scale. Example: scale 2, imageX
            // 100, posX 300 gives (300 - 100) / 2 = 100.
            scale = 1 / scale;
            currentPoint = new TouchPoint(point.posX * scale - imageX * scale,
                    point.posY * scale - imageY * scale, point.time);

            Paint paint = strokePaint;

            // factor the line width for the segment's velocity
            float velocity = currentPoint.speedTo(previousPoint);
            // Exponential smoothing with the prior smoothed speed. Example: prior 10, raw 20 gives
            // 0.5*20 + 0.5*10 = 15, so widthFor(15) on a 20 pen gives 5.
            velocity = smoothing * velocity + (1.0f - smoothing) * smoothedWidth;
            float startWidth = lastWidth;
            float endWidth;
            if (taperEnd) {
                endWidth = widthFor(velocity);
            } else {
                // Without taperEnd every segment ends at the full pen width.
                endWidth = widthFor(0f);
            }
            // Draws into the shared cache canvas, not the canvas argument. Invalidating cacheView
            // makes the result visible.
            drawStroke(cacheCanvas, paint, startWidth, endWidth);
            // Stored after drawing so the next sample averages against this speed and starts from
            // this end width.
            smoothedWidth = velocity;
            lastWidth = endWidth;
            DrawBoardState.cacheView.invalidate();
        }
        // Always null; the change is shown through cacheView.invalidate rather than a returned
        // rectangle.
        return null;
    }

    @Override
    public Rect drawFinalSegment(Canvas canvas, TouchPoint point) {
        // Use quadratic Bezier curve to draw the midpoints of the sub-motion event
        olderPoint = previousPoint;
        previousPoint = currentPoint;
        // Computing original drawing coordinates
        float imageX = DrawBoardState.drawingView.getImageX();
        float imageY = DrawBoardState.drawingView.getImageY();
        float scale = DrawBoardState.drawingView.getScale();
        scale = 1 / scale;
        // The closing point is timestamped with the current clock rather than the event time.
        currentPoint = new TouchPoint(point.posX * scale - imageX * scale,
                point.posY * scale - imageY * scale, System.currentTimeMillis());
        Paint paint = strokePaint;
        // taperStart decides whether the last segment narrows from lastWidth down to 0 or ends at
        // full pen width.
        if (taperStart) {
            drawStroke(cacheCanvas, paint, lastWidth, 0f);
        } else {
            float endWidth = widthFor(0f);
            drawStroke(cacheCanvas, paint, lastWidth, endWidth);
        }
        return null;
    }

    @Override
    public Rect drawMoveEvent(Canvas canvas, TouchPoint point) {
        // Draws nothing; segments are drawn by drawPoint and drawFinalSegment.
        return null;
    }

    @Override
    public boolean canDraw() {
        // True once onTouchUp has seeded the history, since it sets both points.
        return (previousPoint != null && currentPoint != null);
    }

    @Override
    public float getWidth2() {
        // The int pen size from the last onTouchUp, or 5 before the first stroke.
        return penSize;
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);

        // Retint only when the texture is loaded; before that, setSize tints it with the color
        // recorded here.
        if (sourceBitmap != null) {
            int w = sourceBitmap.getWidth();
            if (tintedBitmap != null && !tintedBitmap.isRecycled()) {
                tintedBitmap.recycle();
            }
            // Scale is target pen size over texture width, so the scaled stamp is as wide as the
            // pen. Example: sizePercent 50, minValue 10, maxValue 30 give 20; a 100-pixel texture
            // is scaled by 0.2.
            Bitmap source = MathUtils.scaleBitmap(sourceBitmap, ((sizePercent / 100f) * (maxValue - minValue) +
                    minValue) / w, 255, false);
            tintedBitmap = tintBitmap(source, color);
            // The scaled intermediate is freed once tintBitmap has drawn it into a new bitmap.
            source.recycle();
        }
    }

    /**
     * Decodes the ink texture from resources; used by setSize when no texture is loaded and by
     * clone.
     */
    public void loadBitmap() {
        Resources resources = DrawBoardState.getContext().getResources();
        sourceBitmap = BitmapFactory.decodeResource(resources, R.drawable.brush_dryink);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only stores the percentage; onTouchUp applies it to strokePaint when the next stroke
        // starts.
        this.alphaPercent = alpha;
    }

    @Override
    public void setSize(int size) {
        super.setSize(size);
        // Loads the texture on first use, so setSize is what makes tintedBitmap available;
        // drawCurve reads its width and needs it non-null.
        if (sourceBitmap == null) {
            loadBitmap();
        }
        int w = sourceBitmap.getWidth();
        if (tintedBitmap != null && !tintedBitmap.isRecycled()) {
            tintedBitmap.recycle();
        }
        Bitmap source = MathUtils.scaleBitmap(sourceBitmap, ((sizePercent / 100f) * (maxValue - minValue) +
                minValue) / w, 255, false);
        tintedBitmap = tintBitmap(source, getColor());
        source.recycle();
    }

    @Override
    public void onTouchUp(float x, float y, long timeTouch) {
        // Paint and pen size are fixed here from the current settings, so they change only from
        // the next stroke.
        strokePaint.setColor(getColor());
        // Maps 0..100 percent to paint alpha 2..102 out of 255. Example: 50 gives 2 + 50 = 52.
        strokePaint.setAlpha((int) (2 + 100 * (alphaPercent / 100f)));
        strokePaint.setStrokeWidth((sizePercent / 100f) * (maxValue - minValue) +
                minValue);
        // Truncated to int, e.g. 23.7 becomes 23; widthFor and getWidth2 use this value.
        penSize = (int) ((sizePercent / 100f) * (maxValue - minValue) +
                minValue);

        strokePoints.clear();
        pointBuffer.clear();
        strokePath.reset();

        // Computing original drawing coordinates
        float imageX = DrawBoardState.drawingView.getImageX();
        float imageY = DrawBoardState.drawingView.getImageY();
        float scale = DrawBoardState.drawingView.getScale();
        scale = 1 / scale;
        currentPoint = new TouchPoint(x * scale - imageX * scale,
                y * scale - imageY * scale, timeTouch);
        // All three history points start at the touch point, so drawPoint can run at once and its
        // first curve begins here.
        previousPoint = currentPoint;
        olderPoint = currentPoint;
        // Reset speed smoothing and start at full width: widthFor(0) is penSize, or 1 if penSize
        // is below 1.
        smoothedWidth = 0f;
        lastWidth = widthFor(0f);

        // Copies coordinates into the existing cursorPoint object instead of replacing it.
        cursorPoint.posX = currentPoint.posX;
        cursorPoint.posY = currentPoint.posY;
    }

    /**
     * Draws a quadratic Bezier curve(with control point) on the View.
     * 
     * @param canvas
     * @param start
     * @param ctrl
     * @param end
     */
    public void drawCurve(Canvas canvas, TouchPoint start, TouchPoint ctrl, TouchPoint end, Paint paint,
            float startWidth, float endWidth) {
        // Evaluates the curve with two levels of lerp: points on start-ctrl and ctrl-end, then
        // between those two. Width changes linearly from startWidth to endWidth across t.
        float deltaWidth = endWidth - startWidth;
        // t steps by 0.01 below 1, giving about 100 stamps per segment; t = 1 is not reached and t
        // = 0 is skipped below.
        for (float t = 0; t < 1; t += 0.01) {
            float xa = lerp(start.posX, ctrl.posX, t);
            float ya = lerp(start.posY, ctrl.posY, t);
            float xb = lerp(ctrl.posX, end.posX, t);
            float yb = lerp(ctrl.posY, end.posY, t);

            float x = lerp(xa, xb, t);
            float y = lerp(ya, yb, t);
            float w = t * deltaWidth + startWidth;
            paint.setStrokeWidth(w);
            int width = tintedBitmap.getWidth();
            // Scale so the stamp is w pixels wide. Example: w 20 and a 40-pixel stamp give 0.5.
            float scale = w / (float) tintedBitmap.getWidth();
            if (t != 0) {
                drawMatrix.reset();
                drawMatrix.postScale(scale, scale);
                // Offset by half the scaled width on both axes to center the stamp on (x, y).
                drawMatrix.postTranslate(x - scale * width / 2, y - scale * width / 2);
                canvas.drawBitmap(tintedBitmap, drawMatrix, paint);
            }
        }
    }

    /**
     * Linear interpolation: t = 0 gives a, t = 1 gives b; e.g. lerp(10, 20, 0.25) = 12.5.
     */
    protected float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    @Override
    public Brush clone() throws CloneNotSupportedException {
        // Fields are copied directly, then setColor builds the copy's tinted stamp at the copied
        // size once its texture is loaded.
        DryinkBrush brush = new DryinkBrush(null);
        brush.taperStart = taperStart;
        brush.taperEnd = taperEnd;
        brush.penSize = penSize;
        brush.alphaPercent = alphaPercent;
        brush.sizePercent = sizePercent;
        if (sourceBitmap != null) {
            brush.loadBitmap();
        }
        brush.setColor(getColor());
        return brush;
    }

    @Override
    public String getBrushName() {
        return "DryinkBrush";
    }

    @Override
    public void release() {
    }

    /**
     * Multiplies each RGB channel by tint channel / 255 and keeps alpha, so white texture pixels
     * take the tint color and darker ones scale toward black; the tint's own alpha is ignored.
     * Example: tint (255, 128, 0) on a grey 200 pixel gives about (200, 100, 0).
     */
    public Bitmap tintBitmap(Bitmap inputBitmap, int tintColor) {

        // A fresh bitmap of the input's size, so the caller can recycle the input afterwards.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(outputBitmap);

        int red = Color.red(tintColor);
        int green = Color.green(tintColor);
        int blue = Color.blue(tintColor);

        Paint paint = new Paint();

        float[] mat = new float[] {

                // scale r from full setting black to full setting red
                red / 255f, 0, 0, 0, 0,
                // scale g from full setting black to full setting green
                0, green / 255f, 0, 0, 0,
                // scale b from full setting black to full setting blue
                0, 0, blue / 255f, 0, 0,
                // A should always be 100%, only scale in 255th range
                0, 0, 0, 1, 0
        };

        ColorMatrix tintMatrix = new ColorMatrix();
        tintMatrix.set(mat);

        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(mat);
        paint.setColorFilter(colorFilter);

        // Identity matrix: the input is copied at its own size through the color filter.
        canvas.drawBitmap(inputBitmap, new Matrix(), paint);
        return outputBitmap;
    }
}
