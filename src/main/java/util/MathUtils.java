/*
 * Plain float geometry for stroke direction, distance and lines, plus bitmap scaling that always
 * draws into a new ARGB_8888 bitmap.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Geometry and bitmap helpers for the brushes and the drawing board. Angles are in degrees.
 */
public class MathUtils {

    public static float distance(float x0, float y0, float x1, float y1) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        // Euclidean distance: (0,0) to (3,4) is 5.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Direction from (x0,y0) to (x1,y1), measured so that stepping by d along it is
     * x += -sin(180 - a) * d, y += -cos(180 - a) * d, as the brushes do: straight down is 0,
     * straight right is -90.
     */
    public static float getAngle(float x0, float y0, float x1, float y1) {
        // atan2 of (x0 - x1, y1 - y0) gives results from -180 to 180: straight up is 180 and
        // straight left is 90.
        return (float) Math.toDegrees(Math.atan2(x0 - x1, y1 - y0));
    }

    public static float angle(float x0, float y0, float x1, float y1) {
        return getAngle(x0, y0, x1, y1);
    }

    /**
     * Line through both points as {a, b, c} with a*x + b*y + c = 0 and (a, b) of unit length.
     */
    public static float[] computeLine(float x, float y, float x2, float y2) {
        float len = distance(x, y, x2, y2);
        // Coincident points give {0, 0, 0}, which every point satisfies.
        if (len == 0) return new float[]{0, 0, 0};
        float a = (y2 - y) / len;
        float b = (x - x2) / len;
        // For (0,0) and (3,4), len is 5, a is 0.8, b is -0.6 and c is 0. Because (a, b) has unit
        // length, |a*x + b*y + c| is a point's distance from the line.
        return new float[]{a, b, -(a * x + b * y)};
    }

    /**
     * Scale that makes a w×h image cover a W×H box (the larger of the two ratios).
     */
    public static float fitScale(float w, float h, float W, float H) {
        // A 200×100 image in a 400×400 box gets max(2, 4) = 4 and becomes 800×400: it fills the
        // box and overflows in width.
        return Math.max(W / w, H / h);
    }

    /**
     * A new bitmap, scale times the size of src (at least 1×1), drawn with alpha 0..255. The
     * source is recycled.
     */
    public static Bitmap scaleBitmap(Bitmap src, float scale, int alpha) {
        return scaleBitmap(src, scale, alpha, true);
    }

    /**
     * A new bitmap, scale times the size of src (at least 1×1), drawn with alpha 0..255; it is
     * never src itself, so the caller may recycle either. recycleSrc recycles the source.
     */
    public static Bitmap scaleBitmap(Bitmap src, float scale, int alpha, boolean recycleSrc) {
        int w = Math.max(1, Math.round(src.getWidth() * scale));
        // Rounds, then clamps: 101×51 at 0.5 gives 51×26, and 100 px at 0.001 still gives 1 px.
        int h = Math.max(1, Math.round(src.getHeight() * scale));
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        // Scaling by the rounded size over the source size, rather than by scale itself, makes src
        // fill out exactly.
        matrix.postScale(w / (float) src.getWidth(), h / (float) src.getHeight());
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Alpha outside 0..255 is clamped, so 300 draws fully opaque.
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        new Canvas(out).drawBitmap(src, matrix, paint);
        if (recycleSrc) src.recycle();
        return out;
    }

    /**
     * Same as the three-argument scaleBitmap, with the source recycled.
     */
    public static Bitmap scaleBitmapAlpha(Bitmap src, float scale, int alpha) {
        return scaleBitmap(src, scale, alpha, true);
    }
}
