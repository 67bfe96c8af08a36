/*
 * Classifies a stroke in order: a near-straight stroke becomes a line, and a stroke ending near
 * its start is boxed at the orientation of least area. That closed stroke becomes a rectangle or
 * an ellipse, depending on how much of its box it encloses, and anything else gives null. Each
 * result carries an unrotated path, the turn angle about the centre, and bounds computed by
 * rotatedBounds.
 */
package util;

import android.graphics.Path;
import android.graphics.RectF;

import com.draletro.album.drawboard.TouchPoint;

import java.util.List;

/**
 * Fits a straight line, a rectangle or an ellipse to a freehand stroke, for the ruler brush.
 */
public class RulerGeometry {

    /**
     * The fitted shape. path is axis-aligned around center and is drawn rotated by angle
     * (degrees) about center; rect is the bounding box of the rotated shape, in the points'
     * coordinates.
     */
    public static class RulerShape {
        public Path path;
        public float angle;
        public TouchPoint center;
        /**
         * For a line this box is zero-height or zero-width when the stroke is horizontal or
         * vertical.
         */
        public RectF rect;
    }

    /** A stroke whose points all stay within this share of its length from the chord is a line. */
    static final float LINE_TOLERANCE = 0.08f;
    /** A stroke that ends within this share of its length from its start is closed. */
    static final float CLOSE_TOLERANCE = 0.2f;
    /** Enclosed area over box area: about 1 for a rectangle, pi/4 for an ellipse. */
    static final float RECT_FILL = 0.89f;
    /**
     * A fill below this is rejected; from here up to RECT_FILL the stroke becomes an ellipse.
     */
    static final float ELLIPSE_FILL = 0.6f;

    /**
     * Returns null when there are fewer than two points or the stroke is neither straight nor
     * closed (or encloses too little of its box to be a rectangle or an ellipse).
     */
    public static RulerShape fitShape(List<TouchPoint> points) {
        if (points == null || points.size() < 2) return null;
        TouchPoint first = points.get(0);
        TouchPoint last = points.get(points.size() - 1);
        float length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += MathUtils.distance(points.get(i - 1).posX, points.get(i - 1).posY, points.get(i).posX, points.get(i).posY);
        }
        // All points sit on one spot, so there is no length to measure shares against.
        if (length == 0) return null;
        float chord = MathUtils.distance(first.posX, first.posY, last.posX, last.posY);

        // Straight line: every point close to the chord from first to last.
        if (chord > 0) {
            float maxDev = 0;
            for (TouchPoint p : points) {
                // Perpendicular distance of p from the line through first and last: the cross
                // product divided by the chord.
                float dev = Math.abs((last.posY - first.posY) * p.posX - (last.posX - first.posX) * p.posY
                        + last.posX * first.posY - last.posY * first.posX) / chord;
                maxDev = Math.max(maxDev, dev);
            }
            // The allowance scales with the chord: with a 100-px chord, no point may stray more
            // than 8 px.
            if (maxDev <= chord * LINE_TOLERANCE) {
                RulerShape shape = new RulerShape();
                shape.center = new TouchPoint((first.posX + last.posX) / 2, (first.posY + last.posY) / 2);
                // Uses standard atan2 degrees, not MathUtils.getAngle. For example, first (0,0)
                // and last (0,100) give an angle of 90, centre (0,50) and the path
                // (-50,50)-(50,50), which rotatedBounds turns into bounds of about (0,0) to
                // (0,100).
                shape.angle = (float) Math.toDegrees(Math.atan2(last.posY - first.posY, last.posX - first.posX));
                shape.path = new Path();
                shape.path.moveTo(shape.center.posX - chord / 2, shape.center.posY);
                shape.path.lineTo(shape.center.posX + chord / 2, shape.center.posY);
                shape.rect = rotatedBounds(shape, new RectF(shape.center.posX - chord / 2, shape.center.posY,
                        shape.center.posX + chord / 2, shape.center.posY));
                return shape;
            }
        }
        // A stroke that reaches here must end near its start: with a length of 400, a chord above
        // 80 gives null. A stroke that ends exactly at its start skips the line test and comes
        // straight here.
        if (chord > length * CLOSE_TOLERANCE) return null;

        // Closed stroke: the box of least area over the turns 0..89 degrees gives the orientation.
        float bestAngle = 0, bestArea = Float.MAX_VALUE;
        float[] bestBox = null;
        // A box turned by 90 degrees has the same area, so 0..89 covers every orientation in
        // 1-degree steps.
        for (int deg = 0; deg < 90; deg++) {
            float[] box = box(points, deg);
            float area = (box[2] - box[0]) * (box[3] - box[1]);
            if (area < bestArea) {
                bestArea = area;
                bestAngle = deg;
                bestBox = box;
            }
        }
        // Zero area means the points lie on one line at a tested turn, as in a stroke drawn out
        // and back along a line.
        if (bestArea <= 0) return null;
        // The absolute value makes the drawing direction irrelevant; a square scores about 1.
        float fill = Math.abs(enclosedArea(points)) / bestArea;
        if (fill < ELLIPSE_FILL) return null;

        // The box was taken in coordinates turned by -bestAngle; its centre turns back by +bestAngle.
        float cx = (bestBox[0] + bestBox[2]) / 2, cy = (bestBox[1] + bestBox[3]) / 2;
        double rad = Math.toRadians(bestAngle);
        RulerShape shape = new RulerShape();
        shape.angle = bestAngle;
        // With bestAngle 0 this is just the box centre.
        shape.center = new TouchPoint((float) (cx * Math.cos(rad) - cy * Math.sin(rad)),
                (float) (cx * Math.sin(rad) + cy * Math.cos(rad)));
        float hw = (bestBox[2] - bestBox[0]) / 2, hh = (bestBox[3] - bestBox[1]) / 2;
        // local has the turned box's size but sits around the centre in stroke coordinates, so
        // rotating it by angle about center lays it over the stroke.
        RectF local = new RectF(shape.center.posX - hw, shape.center.posY - hh, shape.center.posX + hw, shape.center.posY + hh);
        shape.path = new Path();
        if (fill >= RECT_FILL) {
            shape.path.addRect(local, Path.Direction.CW);
        } else {
            shape.path.addOval(local, Path.Direction.CW);
        }
        shape.rect = rotatedBounds(shape, local);
        return shape;
    }

    /** {left, top, right, bottom} of the points turned by -deg degrees about the origin. */
    private static float[] box(List<TouchPoint> points, float deg) {
        // Negating the angle turns the points by -deg; fitShape turns the centre back by +deg.
        double rad = Math.toRadians(-deg);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        // Starting at the float extremes lets the first point set every side.
        float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (TouchPoint p : points) {
            float x = p.posX * cos - p.posY * sin;
            float y = p.posX * sin + p.posY * cos;
            box[0] = Math.min(box[0], x);
            box[1] = Math.min(box[1], y);
            box[2] = Math.max(box[2], x);
            box[3] = Math.max(box[3], y);
        }
        return box;
    }

    /** Signed area of the polygon the points enclose (shoelace formula). */
    private static float enclosedArea(List<TouchPoint> points) {
        float sum = 0;
        for (int i = 0; i < points.size(); i++) {
            TouchPoint a = points.get(i);
            // The modulo joins the last point back to the first, closing the polygon even when the
            // stroke does not end at its start.
            TouchPoint b = points.get((i + 1) % points.size());
            sum += a.posX * b.posY - b.posX * a.posY;
        }
        // The square (0,0), (10,0), (10,10), (0,10) gives 100, and the reverse order gives -100.
        return sum / 2;
    }

    /** Box around the shape's local bounds turned by angle about center (corner by corner). */
    private static RectF rotatedBounds(RulerShape shape, RectF local) {
        double rad = Math.toRadians(shape.angle);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        float[] xs = {local.left, local.right, local.right, local.left};
        float[] ys = {local.top, local.top, local.bottom, local.bottom};
        RectF bounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (int i = 0; i < 4; i++) {
            float dx = xs[i] - shape.center.posX, dy = ys[i] - shape.center.posY;
            float x = shape.center.posX + dx * cos - dy * sin;
            float y = shape.center.posY + dx * sin + dy * cos;
            // All four corners are turned because the extremes of a turned box come from different
            // corners; for a line's zero-height rect, the corners pair up at its two ends.
            bounds.set(Math.min(bounds.left, x), Math.min(bounds.top, y), Math.max(bounds.right, x), Math.max(bounds.bottom, y));
        }
        return bounds;
    }
}
