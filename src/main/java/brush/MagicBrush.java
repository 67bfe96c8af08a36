/*
 * Stamps a tinted, scaled ink texture along smoothed quadratic curves into the shared cache
 * bitmap, with width shrinking as the pointer speeds up. onTouchUp must run before drawPoint: it
 * fixes paint and pen size and seeds previousPoint, currentPoint and latestPoint, which drawPoint
 * shifts on each sample without a null check. Each segment runs between the midpoints of the last
 * three points, and drawFinalSegment ends at full pen width. setColor and setSize rebuild the
 * tinted stamp from the texture at the current size.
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
 * Draws a textured stroke in a variable brush size
 */
public class MagicBrush extends Brush {
    private Paint strokePaint = new Paint();
    /**
     * Three-point history in image coordinates, oldest to newest; drawPoint shifts previous from
     * current and current from latest before adding a sample.
     */
    private TouchPoint previousPoint, currentPoint, latestPoint;
    private ArrayList<TouchPoint> pointBuffer = new ArrayList<>();
    /**
     * Full stroke width in pixels; starts from the watercolor dimension and is recomputed as an
     * int in onTouchUp.
     */
    private int penSize = 5;

    /**
     * Weight of the newest speed in the running average; 0.5 weights new and old equally.
     */
    private float smoothing = 0.5f;

    /**
     * Holds the last smoothed speed, fed back into the next average.
     */
    private float smoothedWidth;
    /**
     * End width of the last segment, reused as the next start width so segments join without a
     * width jump.
     */
    private float lastWidth;
    Matrix drawMatrix = new Matrix();

    private Path strokePath = new Path();
    /**
     * Shared cache bitmap taken from the cache view; cacheCanvas draws into it.
     */
    Bitmap cacheBitmap;
    Canvas cacheCanvas;
    private ArrayList<TouchPoint> strokePoints = new ArrayList<>();
    private Paint outlinePaint;

    /**
     * Untinted texture loaded lazily by setSize; tintedBitmap is its scaled, recolored stamp.
     */
    Bitmap sourceBitmap;
    Bitmap tintedBitmap;

    public MagicBrush(DrawingView drawingView) {
        // Initial pen size from the watercolor dimension, truncated to int; onTouchUp later
        // replaces it from sizePercent.
        penSize = (int) DrawBoardState.appContext.getResources().getDimension(R.dimen.watercolor_pensize);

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

        // sourceBitmap is still null, so this only records the color; tinting waits for setSize.
        this.setColor(DrawBoardState.defaultBackgroundColor);

        scaleEnabled = true;
        this.value = DrawBoardState.appContext.getResources().getDimension(R.dimen.magic_pensize);
        this.minValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.magic_pensize_min);
        this.maxValue = DrawBoardState.appContext.getResources().getDimension(R.dimen.magic_pensize_max);
        // Called only after value, minValue and maxValue hold the magic brush sizes from
        // resources.
        setValue(this.value);
    }

    /**
     * Averages position and time of two points; e.g. (0,0) and (8,6) give (4,3).
     */
    private TouchPoint midPoint(TouchPoint p1, TouchPoint p2) {
        return new TouchPoint((p1.posX + p2.posX) / 2.0f, (p1.posY + p2.posY) / 2.0f,
                (p1.time + p2.time) / 2);
    }

    /**
     * Evaluates the quadratic Bezier with nested lerps for t in steps of 0.01 below 1, skipping t
     * = 0, about 100 stamps, changing width linearly from startWidth to endWidth.
     */
    private void drawCurve(Canvas canvas, TouchPoint start, TouchPoint ctrl, TouchPoint end, Paint paint,
            float startWidth, float endWidth) {

        float deltaWidth = endWidth - startWidth;
        for (float t = 0; t < 1; t += 0.01) {
            float xa = lerp(start.posX, ctrl.posX, t);
            float ya = lerp(start.posY, ctrl.posY, t);
            float xb = lerp(ctrl.posX, end.posX, t);
            float yb = lerp(ctrl.posY, end.posY, t);

            float x = lerp(xa, xb, t);
            float y = lerp(ya, yb, t);
            float w = t * deltaWidth + startWidth;
            paint.setStrokeWidth(w);
            // Requires setSize to have built tintedBitmap.
            int width = tintedBitmap.getWidth();
            // Stamp scale so its width equals w; e.g. w 12 over a 48-pixel stamp gives 0.25, and
            // the translate centers it on (x, y).
            float scale = w / (float) tintedBitmap.getWidth();
            if (t != 0) {
                drawMatrix.reset();
                drawMatrix.postScale(scale, scale);
                drawMatrix.postTranslate(x - scale * width / 2, y - scale * width / 2);
                canvas.drawBitmap(tintedBitmap, drawMatrix, paint);
            }

        }
    }

    /**
     * No null check: the three points must be seeded by onTouchUp. The curve runs from
     * mid(current, previous) to mid(latest, current) with currentPoint as control, so each segment
     * starts where the last ended.
     */
    private void drawStroke(Canvas canvas, Paint paint, float startWidth, float endWidth) {
        TouchPoint start = midPoint(currentPoint, previousPoint);
        TouchPoint end = midPoint(latestPoint, currentPoint);

        // Use quadratic Bezier curve to draw the midpoints of the sub-motion event
        drawCurve(canvas, start, currentPoint, end, paint, startWidth, endWidth);
    }

    /**
     * Subtracts speed from the pen size, floored at 1. Example: penSize 12, speed 4 gives 8; speed
     * 15 gives 1.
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
        if (point == null) {
            return null;
        }
        // Shift the history before adding the new sample.
        previousPoint = currentPoint;
        currentPoint = latestPoint;
        // Computing original drawing coordinates
        float imageX = DrawBoardState.drawingView.getImageX();
        float imageY = DrawBoardState.drawingView.getImageY();
        float scale = DrawBoardState.drawingView.getScale();
        // Screen to image coordinates, (screen - offset) / scale. Example: scale 0.5, imageY 40,
        // posY 140 gives (140 - 40) * 2 = 200.
        scale = 1 / scale;
        latestPoint = new TouchPoint(point.posX * scale - imageX * scale,
                point.posY * scale - imageY * scale, point.time);
        Paint paint = strokePaint;
        // factor the line width for the segment's velocity
        float velocity = latestPoint.speedTo(currentPoint);
        // Averages the raw speed with the previous smoothed one. Example: previous 6, raw 10 gives
        // 8, so a 12 pen ends this segment at 4.
        velocity = smoothing * velocity + (1.0f - smoothing) * smoothedWidth;
        // Starts where the previous segment ended to keep the width continuous.
        float startWidth = lastWidth;
        float endWidth = widthFor(velocity);
        // Drawn into the cache canvas, not the canvas argument; the invalidate below makes it
        // visible.
        drawStroke(cacheCanvas, paint, startWidth, endWidth);
        smoothedWidth = velocity;
        lastWidth = endWidth;
        DrawBoardState.cacheView.invalidate();
        // Always null; no dirty rectangle is reported.
        return null;
    }

    @Override
    public Rect drawFinalSegment(Canvas canvas, TouchPoint point) {
        previousPoint = currentPoint;
        currentPoint = latestPoint;
        // Computing original drawing coordinates
        float imageX = DrawBoardState.drawingView.getImageX();
        float imageY = DrawBoardState.drawingView.getImageY();
        float scale = DrawBoardState.drawingView.getScale();
        scale = 1 / scale;
        // Uses the current clock, not the event time, for the closing point.
        latestPoint = new TouchPoint(point.posX * scale - imageX * scale,
                point.posY * scale - imageY * scale, System.currentTimeMillis());
        Paint paint = strokePaint;
        // The closing segment goes from lastWidth back to the full pen width.
        float endWidth = widthFor(0f);
        drawStroke(cacheCanvas, paint, lastWidth, endWidth);
        return null;
    }

    @Override
    public Rect drawMoveEvent(Canvas canvas, TouchPoint point) {
        // Draws nothing; segments are drawn in drawPoint and drawFinalSegment.
        return null;
    }

    @Override
    public boolean canDraw() {
        // True after onTouchUp seeds the history.
        return (currentPoint != null && latestPoint != null);
    }

    @Override
    public float getWidth2() {
        // Int pen size from the constructor or the last onTouchUp.
        return penSize;
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        // Retint only once the texture is loaded; the scale makes the stamp as wide as the current
        // size. Example: sizePercent 25, minValue 8, maxValue 40 give 16; a 64-pixel texture
        // scales by 0.25.
        if (sourceBitmap != null) {
            int w = sourceBitmap.getWidth();
            if (tintedBitmap != null && !tintedBitmap.isRecycled()) {
                tintedBitmap.recycle();
            }
            Bitmap source = MathUtils.scaleBitmap(sourceBitmap, ((sizePercent / 100f) * (maxValue - minValue) +
                    minValue) / w, 255, false);
            tintedBitmap = tintBitmap(source, color);
            // The scaled intermediate is freed after tintBitmap has copied it.
            source.recycle();
        }
    }

    /**
     * Decodes the same ink texture resource that DryinkBrush uses.
     */
    private void loadBitmap() {
        Resources resources = DrawBoardState.getContext().getResources();
        sourceBitmap = BitmapFactory.decodeResource(resources, R.drawable.brush_dryink);
    }

    @Override
    public void setAlpha(int alpha) {
        // Stored only; onTouchUp applies it to strokePaint at the next stroke start.
        this.alphaPercent = alpha;
    }

    @Override
    public void setSize(int size) {
        super.setSize(size);
        // Lazy texture load: the stamp first becomes available here.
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
        strokePaint.setColor(getColor());
        // Maps 0..100 percent to paint alpha 2..102 of 255; e.g. 80 gives 82.
        strokePaint.setAlpha((int) (2 + 100 * (alphaPercent / 100f)));
        strokePaint.setStrokeWidth((sizePercent / 100f) * (maxValue - minValue) +
                minValue);
        // Truncates the size to int, e.g. 15.9 becomes 15.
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
        // All three points start at the touch point, so the first drawPoint curve begins here.
        previousPoint = currentPoint;
        latestPoint = currentPoint;
        smoothedWidth = 0f;
        // Reset smoothing and begin at full width.
        lastWidth = widthFor(0f);
    }

    @Override
    public Brush clone() throws CloneNotSupportedException {
        // setColor runs before setSize, so setSize rebuilds the copy's stamp with that color;
        // alphaPercent and penSize are copied straight into fields.
        MagicBrush copy = new MagicBrush(DrawBoardState.drawingView);
        copy.setColor(getColor());
        copy.setSize(sizePercent);
        copy.alphaPercent = alphaPercent;
        copy.penSize = penSize;
        return copy;
    }

    /**
     * Scales each RGB channel by tint channel / 255 and leaves alpha, so white texture areas
     * become the tint color; the tint's alpha is ignored. Example: tint (0, 255, 102) on a white
     * pixel gives (0, 255, 102).
     */
    public Bitmap tintBitmap(Bitmap inputBitmap, int tintColor) {

        // A new bitmap, so the caller can recycle the input afterwards.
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

        canvas.drawBitmap(inputBitmap, new Matrix(), paint);
        return outputBitmap;
    }

    /**
     * Linear interpolation from a at t = 0 to b at t = 1; e.g. lerp(4, 8, 0.5) = 6.
     */
    private float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    @Override
    public void release() {
    }

    @Override
    public String getBrushName() {
        // Returns the same name string as DryinkBrush.
        return "DryinkBrush";
    }
}
