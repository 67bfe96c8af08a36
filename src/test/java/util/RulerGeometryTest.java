/*
 * Feeds RulerGeometry.fitShape hand-built strokes and checks the fitted angle, bounds, centre or
 * path; a null result means no shape fitted.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Path;
import android.graphics.RectF;

import com.draletro.album.drawboard.TouchPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The ruler brush's shape fitting: a line, a rectangle and an ellipse are told apart; a scribble fits nothing. */
@RunWith(RobolectricTestRunner.class)
public class RulerGeometryTest {

    @Test
    public void fitsLineRectangleAndEllipse() {
        List<TouchPoint> line = new ArrayList<>();
        // 21 points along y = x from (100,100) to (300,300), every odd one shifted down a pixel,
        // so the fit must still give 45 degrees and an x span of 100 to 300.
        for (int i = 0; i <= 20; i++) line.add(new TouchPoint(100 + i * 10, 100 + i * 10 + (i % 2)));
        RulerGeometry.RulerShape l = RulerGeometry.fitShape(line);
        assertNotNull(l);
        assertEquals(45, l.angle, 1);
        assertEquals(100, l.rect.left, 2);
        assertEquals(300, l.rect.right, 2);

        List<TouchPoint> rect = new ArrayList<>();
        // Four sides are traced clockwise in 5-pixel steps with each corner repeated. Since the
        // toString values are compared, the rectangle must come out exactly 100,100,300,200,
        // centred on x 200.
        for (int i = 0; i <= 40; i++) rect.add(new TouchPoint(100 + i * 5, 100));
        for (int i = 0; i <= 20; i++) rect.add(new TouchPoint(300, 100 + i * 5));
        for (int i = 0; i <= 40; i++) rect.add(new TouchPoint(300 - i * 5, 200));
        for (int i = 0; i <= 20; i++) rect.add(new TouchPoint(100, 200 - i * 5));
        RulerGeometry.RulerShape r = RulerGeometry.fitShape(rect);
        assertNotNull(r);
        assertEquals(new RectF(100, 100, 300, 200).toString(), r.rect.toString());
        assertEquals(200, r.center.posX, 0.5);

        List<TouchPoint> oval = new ArrayList<>();
        for (int i = 0; i <= 72; i++) {
            double a = Math.toRadians(i * 5);
            // 73 points 5 degrees apart close the loop around (500,400) with radii 100 and 50, so
            // the path's bounds must be 200 by 100.
            oval.add(new TouchPoint((float) (500 + 100 * Math.cos(a)), (float) (400 + 50 * Math.sin(a))));
        }
        RulerGeometry.RulerShape o = RulerGeometry.fitShape(oval);
        assertNotNull(o);
        RectF rb = new RectF();
        o.path.computeBounds(rb, true);
        assertEquals(200, rb.width(), 2);
        assertEquals(100, rb.height(), 2);

        List<TouchPoint> open = new ArrayList<>();
        // y runs 0, 40, 80, 120 and drops back every four points, a zigzag that neither closes nor
        // runs straight.
        for (int i = 0; i <= 20; i++) open.add(new TouchPoint(i * 10, (i % 4) * 40));
        assertNull(RulerGeometry.fitShape(open));
    }
}
