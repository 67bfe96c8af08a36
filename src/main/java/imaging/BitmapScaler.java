/*
 * Both scale overloads draw through one shared static Paint, made by init or on first use.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Scales pictures for thumbnails and fitting, smoothly filtered, optionally onto a solid background.
 */
public class BitmapScaler {
    private static Paint paint;

    /** Sets up the filtered paint that scaling draws with. */
    public static void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public static Bitmap scale(Bitmap source, float scale) {
        // Draws over colour 0 and keeps the source.
        return scale(source, scale, 0, false);
    }

    /**
     * A copy of the source at the given scale (at least 1x1 pixel), drawn over the background
     * colour; the source is recycled when asked.
     */
    public static Bitmap scale(Bitmap source, float scale, int backgroundColor, boolean recycleSource) {
        if (paint == null) {
            init();
        }
        // Rounds each side and clamps it to 1: 300x200 at 0.25 gives 75x50, and a scale small or
        // negative enough to round a side below 1 gives 1 for that side.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(backgroundColor);
        Matrix matrix = new Matrix();
        // Scales by the rounded sizes over the source sizes, so the picture fills the result
        // exactly; 3x2 at 0.5 gives 2x1, scaled by 2/3 and 1/2.
        matrix.postScale(width / (float) source.getWidth(), height / (float) source.getHeight());
        canvas.drawBitmap(source, matrix, paint);
        if (recycleSource) {
            // Recycled only after drawing, and the caller must not use the source afterwards.
            source.recycle();
        }
        return result;
    }
}
