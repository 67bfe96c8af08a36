/*
 * One drawn stroke: an ordered list of TouchPoints added through addPoint, plus the pen size it
 * was drawn with.
 */
package com.draletro.album.drawboard;

import java.util.ArrayList;

public class Stroke{

    public ArrayList<TouchPoint> points = new ArrayList<>();
    public int penSize;

    public Stroke(int size, int penSize){
        this.penSize = penSize;
    }

    public void addPoint(TouchPoint point){
        points.add(point);
    }
}
