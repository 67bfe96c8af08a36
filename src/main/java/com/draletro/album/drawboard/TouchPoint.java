/*
 * A touch sample with a float position, a timestamp and a pressure. The int accessors truncate,
 * and distanceTo, speedTo and sampleRate compare this point with another sample.
 */
package com.draletro.album.drawboard;

public class TouchPoint {
    public float posX;
    public float posY;
    public long time;
    private float pressure;

    /**
     * The cast truncates toward zero, for example 3.9 becomes 3 and -0.5 becomes 0.
     */
    public int getX() {
        return (int)this.posX;
    }

    public int getY() {
        return (int)this.posY;
    }

    public void setX(int x) {
        this.posX = (float)x;
    }

    public void setY(int y) {
        this.posY = (float)y;
    }

    public TouchPoint() {
    }

    /**
     * A null point gives a distance of 0, so a stroke's first point can be passed a missing
     * predecessor.
     */
    public float distanceTo(TouchPoint p) {
        if (p == null) {
            return 0.0F;
        } else {
            float offsetX = p.posX - this.posX;
            float offsetY = p.posY - this.posY;
            return (float)Math.sqrt((double)(offsetX * offsetX + offsetY * offsetY));
        }
    }

    public float speedTo(TouchPoint p) {
        // Distance divided by half the elapsed time. For example, 10 px between times 100 and 108
        // gives 10 / (8 × 0.5) = 2.5. It returns 0 for a null point or equal timestamps, and a
        // negative value when p is later than this point.
        return p != null && this.time != p.time ? this.distanceTo(p) / ((float)(this.time - p.time) * 0.5F) : 0.0F;
    }

    public float sampleRate(TouchPoint p) {
        // The elapsed time is divided by 5 with integer division before it is used. For example,
        // 20 px over 12 ms gives 12 / 5 = 2, so the result is 10. Unlike speedTo, p must be
        // non-null.
        return this.computeDistance(p) / (float)((this.time - p.time) / 5L);
    }

    private float computeDistance(TouchPoint f) {
        double v1 = Math.pow((double)(this.posX - f.posX), 2.0D);
        double v2 = Math.pow((double)(this.posY - f.posY), 2.0D);
        float value = (float)Math.sqrt(v1 + v2);
        return value;
    }

    @Override
    public String toString() {
        return "Point [x=" + this.posX + ", y=" + this.posY + ", time=" + this.time + ", pressure=" + this.pressure + "]";
    }

    /**
     * Pressure and time both default to 0.
     */
    public TouchPoint(float x, float y) {
        this(x, y, 0.0F, 0L);
    }

    public TouchPoint(float x, float y, long time) {
        this(x, y, 0.0F, time);
    }

    public TouchPoint(float x, float y, float pressure, long time) {
        this.posX = x;
        this.posY = y;
        this.time = time;
        this.pressure = pressure;
    }
}
