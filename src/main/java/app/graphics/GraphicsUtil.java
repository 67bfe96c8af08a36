/*
 * Static helpers for a sprite engine that draws 2D sprites with 4x4 matrices. They hit-test a
 * sprite's quad against a touch point, sum node positions up the scene tree, and load bitmaps from
 * assets or raw resources, resizing them by ScreenScale.factor. They also build direct float
 * buffers and compute fill, fit and spacing values. Sizes become world units by dividing by 256.
 * Hit testing writes its intermediate results into the shared static corner, projected and
 * touchPoint fields, so each call overwrites the previous one and concurrent calls would overwrite
 * each other's values.
 */
package app.graphics;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;

import com.k3d.engine.core.EngineConfig;

import sprite.BaseSprite;
import scene.SizedNode;
import scene.SceneNode;
import geometry.Vector3;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GraphicsUtil {
    /**
     * Scratch storage for the sprite's corners after the matrix is applied; hitTest writes only x
     * and y, and z is never touched.
     */
    public static Vector3 corner0 = new Vector3();
    public static Vector3 corner1 = new Vector3();
    public static Vector3 corner2 = new Vector3();
    public static Vector3 corner3 = new Vector3();
    /**
     * Corner positions in pixels, measured from the centre of the view with y pointing up.
     */
    public static PointF projected0 = new PointF();
    public static PointF projected1 = new PointF();
    public static PointF projected2 = new PointF();
    public static PointF projected3 = new PointF();
    /**
     * The touch position moved into the same centred, y-up frame as the projected corners.
     */
    public static PointF touchPoint = new PointF();
    public static long lastUpdate = 0;
    public static float scaleX;
    public static float scaleY;

    /**
     * Splits the quad along the 0–2 diagonal into triangles (0,2,1) and (0,3,2); indices above
     * 32767 wrap when cast to short.
     */
    public static void setIndices(BaseSprite sprite, int index0, int index1, int index2, int index3) {
        sprite.getIndexStorage().add((short)index0, (short)index2, (short)index1);
        sprite.getIndexStorage().add((short)index0, (short)index3, (short)index2);
    }

    // Projects the sprite's quad to screen space and tests the touch point against its two triangles.
    public static Boolean hitTest(BaseSprite sprite, float x, float y) {
        if (!sprite.visible) {
            return false;
        }
        if (sprite.width == 0 || sprite.height == 0) {
            return false;
        }
        if (sprite.localCorner0 == null) {
            // Local corners are built once in world units, centred on the origin; width 512 gives
            // half-extent 1.0. Later changes to width or height do not rebuild them, because each
            // is set only while null.
            sprite.localCorner0 = new Vector3(-(sprite.width / 256.0f) / 2.0f, -(sprite.height / 256.0f) / 2.0f, 0);
        }
        if (sprite.localCorner1 == null) {
            sprite.localCorner1 = new Vector3(sprite.width / 256.0f / 2.0f, -(sprite.height / 256.0f) / 2.0f, 0);
        }
        if (sprite.localCorner2 == null) {
            sprite.localCorner2 = new Vector3(-(sprite.width / 256.0f) / 2.0f, sprite.height / 256.0f / 2.0f, 0);
        }
        if (sprite.localCorner3 == null) {
            sprite.localCorner3 = new Vector3(sprite.width / 256.0f / 2.0f, sprite.height / 256.0f / 2.0f, 0);
        }
        if (sprite.matrix == null) {
            return false;
        }
        if (sprite.localCorner0 == null) {
            return false;
        }
        // Applies the column-major matrix, with translation in slots 12 and 13, keeping only x and
        // y.
        corner0.x = transformX(sprite.localCorner0, sprite.matrix);
        corner0.y = transformY(sprite.localCorner0, sprite.matrix);
        corner1.x = transformX(sprite.localCorner1, sprite.matrix);
        corner1.y = transformY(sprite.localCorner1, sprite.matrix);
        corner2.x = transformX(sprite.localCorner2, sprite.matrix);
        corner2.y = transformY(sprite.localCorner2, sprite.matrix);
        corner3.x = transformX(sprite.localCorner3, sprite.matrix);
        corner3.y = transformY(sprite.localCorner3, sprite.matrix);
        // Divides by matrix[15] as w, then maps the range -1..1 to half the view bounds; x/w = 0.5
        // with view width 800 gives 200 pixels right of centre.
        projected0.x = (corner0.x / sprite.matrix[15]) * EngineConfig.kViewBoundsWidth / 2.0f;
        projected0.y = (corner0.y / sprite.matrix[15]) * EngineConfig.kViewBoundsHeight / 2.0f;
        projected1.x = (corner1.x / sprite.matrix[15]) * EngineConfig.kViewBoundsWidth / 2.0f;
        projected1.y = (corner1.y / sprite.matrix[15]) * EngineConfig.kViewBoundsHeight / 2.0f;
        projected2.x = (corner2.x / sprite.matrix[15]) * EngineConfig.kViewBoundsWidth / 2.0f;
        projected2.y = (corner2.y / sprite.matrix[15]) * EngineConfig.kViewBoundsHeight / 2.0f;
        projected3.x = (corner3.x / sprite.matrix[15]) * EngineConfig.kViewBoundsWidth / 2.0f;
        projected3.y = (corner3.y / sprite.matrix[15]) * EngineConfig.kViewBoundsHeight / 2.0f;
        // Screen touches have their origin at the top left with y down; in an 800x600 view, touch
        // (400,300) becomes (0,0) and (0,0) becomes (-400,300).
        touchPoint.x = x - EngineConfig.kViewBoundsWidth / 2.0f;
        touchPoint.y = EngineConfig.kViewBoundsHeight / 2.0f - y;
        // Corners 0..3 are bottom-left, bottom-right, top-left, top-right, so triangles 0-1-2 and
        // 1-2-3 cover the whole quad.
        Boolean isInside = GraphicsUtil.isInsideTriangle(projected0, projected1, projected2, touchPoint) ||
                GraphicsUtil.isInsideTriangle(projected1, projected2, projected3, touchPoint);
        // A projected triangle smaller than 10 square pixels (tiny or edge-on on screen) rejects
        // the hit even when the point lies inside.
        if (GraphicsUtil.triangleArea(projected0, projected1, projected2) < 10 ||
                GraphicsUtil.triangleArea(projected1, projected2, projected3) < 10) {

            return false;
        }
        return isInside;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return GraphicsUtil.length(x1 - x2, y1 - y2);
    }

    /**
     * Truncates toward zero: a factor of 1.5 and 15 pixels give 22.
     */
    public static int scalePixels(int pixels) {
        return (int) (ScreenScale.factor * pixels);
    }

    /**
     * Adds the x of the node and every ancestor up to the root, which gives the node's position in
     * the scene. Each parent must be a SceneNode or the cast fails.
     */
    private static float accumulateWidth(SizedNode sceneNode, float x) {
        if (sceneNode.getParent() != null) {
            return accumulateWidth((SceneNode) sceneNode.getParent(), ((SceneNode) sceneNode.getParent()).getX()) + x;
        }
        return x;
    }

    /**
     * Same walk as accumulateWidth, using y.
     */
    private static float accumulateHeight(SizedNode sceneNode, float y) {
        if (sceneNode.getParent() != null) {
            return accumulateHeight((SceneNode) sceneNode.getParent(), ((SceneNode) sceneNode.getParent()).getY()) + y;
        }
        return y;
    }

    /**
     * Returns the node's x plus every ancestor's x, a position rather than a size.
     */
    public static float getTotalWidth(SizedNode sizedNode) {
        return accumulateWidth(sizedNode, sizedNode.getX());
    }

    public static float getTotalHeight(SizedNode sizedNode) {
        return accumulateHeight(sizedNode, sizedNode.getY());
    }

    /**
     * Compares the signs of three cross products taken around p; p is inside when it lies on the
     * same side of every edge, for either winding. A point exactly on an edge gives sign 0 and
     * counts as outside unless all three are 0.
     */
    private static Boolean isInsideTriangle(PointF p1, PointF p2, PointF p3, PointF p) {
        return sign((p1.x - p.x) * (p2.y - p.y) - (p1.y - p.y) * (p2.x - p.x)) == sign((p2.x - p.x) * (p3.y - p.y) - (p2.y - p.y) * (p3.x - p.x)) &&
                sign((p2.x - p.x) * (p3.y - p.y) - (p2.y - p.y) * (p3.x - p.x)) == sign((p3.x - p.x) * (p1.y - p.y) - (p3.y - p.y) * (p1.x - p.x));
    }

    /**
     * Closes the stream in finally even when decoding fails. On IOException the trace is printed
     * and bitmap stays null.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = assetManager.open(fileName);
            // Decode the stream into a new Bitmap.
            bitmap = BitmapFactory.decodeStream(inputStream);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
        if (ScreenScale.factor != 1.0) {
            return scaleBitmap(bitmap);
        }
        return bitmap;
    }

    /**
     * Uses the application-wide context held by AppContext.
     */
    public static Bitmap loadRawBitmap(int id) {
        return decodeRawResource(AppContext.getContext(), id);
    }

    /**
     * Exceptions from opening or decoding propagate, and the stream is still closed. When resized,
     * the decoded original is recycled and only the copy is returned.
     */
    public static Bitmap decodeRawResource(Context context, int resId) {
        Bitmap bitmap;
        InputStream inputStream = context.getResources().openRawResource(resId);
        try {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }

        if (ScreenScale.factor != 1.0) {
            return scaleBitmap(bitmap);
        }
        return bitmap;
    }

    /**
     * 16 bytes hold four 4-byte floats, in native order as OpenGL expects for client buffers.
     */
    public static FloatBuffer createFloatBuffer(float v1, float v2, float v3, float v4) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(v1);
        floatBuffer.put(v2);
        floatBuffer.put(v3);
        floatBuffer.put(v4);
        ((Buffer) floatBuffer).position(0);
        // Position is reset to 0 so readers start at v1; otherwise position would equal the limit
        // and nothing would remain to read.
        return floatBuffer;
    }

    private static float transformX(Vector3 v, float[] matrix) {
        return v.x * matrix[0] + v.y * matrix[4] + v.z * matrix[8] + matrix[12];
    }

    private static float transformY(Vector3 v, float[] matrix) {
        return v.x * matrix[1] + v.y * matrix[5] + v.z * matrix[9] + matrix[13];
    }

    static float length(float x, float y) {
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Gives -1, 0 or 1; for 0, 0/0 is NaN, which the int cast turns into 0.
     */
    private static int sign(float value) {
        return (int)(Math.abs(value) / value);
    }

    /**
     * Shoelace formula: (0,0), (4,0), (0,5) gives 20/2 = 10, which just passes the < 10 check in
     * hitTest.
     */
    private static double triangleArea(PointF p1, PointF p2, PointF p3) {
        double area = (double)(p1.x * p2.y + p2.x * p3.y + p3.x * p1.y - p2.x * p1.y - p3.x * p2.y - p1.x * p3.y) / 2.0;
        return Math.abs(area);
    }

    /**
     * Takes the scale at which the unit covers the whole screen, cropping the longer side.
     * Example: screen 1000x800, unit 100x100 gives 10, since 10*100 = 1000 already covers 800.
     */
    public static float computeFillScale(float screenWidth, float screenHeight, float unitWidth, float unitHeight) {
        float fillScale;
        if (screenWidth >= screenHeight) {
            fillScale = screenWidth / unitWidth;
            if (fillScale * unitHeight < screenHeight) {
                fillScale = screenHeight / unitHeight;
            }
        } else {
            fillScale = screenHeight / unitHeight;
            if (fillScale * unitWidth < screenWidth) {
                fillScale = screenWidth / unitWidth;
            }
        }
        return fillScale;
    }

    /**
     * Takes the largest scale at which the unit fits entirely on screen. Same example: 10*100 =
     * 1000 exceeds 800, so it drops to 8.
     */
    public static float computeFitScale(float screenWidth, float screenHeight, float unitWidth, float unitHeight) {
        float fitScale;
        if (screenWidth >= screenHeight) {
            fitScale = screenWidth / unitWidth;
            if (fitScale * unitHeight > screenHeight) {
                fitScale = screenHeight / unitHeight;
            }
        } else {
            fitScale = screenHeight / unitHeight;
            if (fitScale * unitWidth > screenWidth) {
                fitScale = screenWidth / unitWidth;
            }
        }
        return fitScale;
    }

    /**
     * Equal gaps, outer margins included: width 1000 with 3 items of 200 gives (1000-600)/4 = 100.
     * The result goes negative when the items are wider than the screen.
     */
    public static float computeSpacing(int screenWidth, int itemSize, int numberOfItems) {
        return ((float) screenWidth - itemSize * numberOfItems) / (numberOfItems + 1);
    }

    /**
     * 256 pixels make one world unit, the same ratio hitTest uses for local corners.
     */
    public static float toWorldUnit(float value) {
        return (float)value / 256.0f;
    }

    public static float toWorldX(float value, BaseSprite baseSprite) {
        return ((float)value / 256.0f);
    }

    public static float toWorldNegX(float value, BaseSprite baseSprite) {
        return - ((float)value / 256.0f);
    }

    public static float toWorldNegY(float value, BaseSprite baseSprite) {
        return - ((float)value / 256.0f);
    }

    /**
     * With factor 1.0 the same object is returned untouched. Otherwise the original is drawn into
     * a new ARGB_8888 bitmap of truncated size (100x50 at 0.75 gives 75x37) and then recycled, so
     * callers must not use the passed bitmap afterwards.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapOriginal) {
        Bitmap bitmapResized = bitmapOriginal;
        if (ScreenScale.factor != 1.0) {
            int width = (int) (bitmapOriginal.getWidth() * ScreenScale.factor);
            int height = (int) (bitmapOriginal.getHeight() * ScreenScale.factor);
            bitmapResized = Bitmap.createBitmap(width,
                    height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmapResized);
            // Turns on anti-aliasing and bitmap filtering for every draw on this canvas, so the
            // resized image is smoothed.
            PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(paintFlagsDrawFilter);
            Paint paint = new Paint();
            paint.setAntiAlias(true);


            Matrix matrix = new Matrix();
            matrix.postScale(ScreenScale.factor, ScreenScale.factor);


            canvas.drawBitmap(bitmapOriginal, matrix, paint);
            bitmapOriginal.recycle();
        }
        return bitmapResized;
    }
}
