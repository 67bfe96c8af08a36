/*
 * Draws a finger stroke on a surface as a smoothed curve. Touch events on the UI thread collect
 * raw points and rebuild path through a Catmull-Rom spline on every move. A separate thread
 * redraws path about every 17 ms for as long as the drawing flag is set. The path and the flag are
 * shared by both threads: touch down sets the flag and starts the thread if none is alive, and
 * touch up clears the flag so the loop ends.
 */
package com.draletro.album.drawboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class TestSurfaceView extends SurfaceView implements Runnable, SurfaceHolder.Callback{
    private Paint paint=null;
    private Path path=new Path();
    private Thread drawThread;
    private SurfaceHolder holder=null;
    boolean drawing=false;
    private ArrayList<TouchPoint> rawPoints = new ArrayList<TouchPoint>();
    private ArrayList<TouchPoint> smoothPoints = new ArrayList<TouchPoint>();

    public TestSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TestSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        holder = getHolder();
        holder.addCallback(this);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DrawLog.logError("surfaceCreated");
        // If drawing is still false at this point, run returns at once, and a later touch down
        // starts a new thread.
        drawThread=new Thread(this);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
    /*
     * Catmull-Rom-Spline过滤点
     */
    public void smoothPath(ArrayList<TouchPoint> linePixelList, int resolution, ArrayList<TouchPoint> smoothPoints, Path path) {
        // Needs at least four points; with fewer, nothing is added and the caller's reset path
        // stays empty. Each segment between p1 and p2 is sampled from u = 1/resolution up to u =
        // 1, and u = 1 lands exactly on p2. For 5 points and resolution 10, segments i = 1 and 2
        // give 20 samples; adding the first and last points makes 22 in smoothPoints.
        if (linePixelList.size() < 4) return;
        path.moveTo(linePixelList.get(0).posX, linePixelList.get(0).posY);
        smoothPoints.add(linePixelList.get(0));
        for (int i = 1; i < linePixelList.size() - 2; i++) {
            TouchPoint p0 = linePixelList.get(i - 1);
            TouchPoint p1 = linePixelList.get(i);
            TouchPoint p2 = linePixelList.get(i + 1);
            TouchPoint p3 = linePixelList.get(i + 2);
            for (int j = 1; j <= resolution; j++) {
                float u = j * (1f / resolution);
                float u2 = u * u;
                float u3 = u2 * u;
                TouchPoint pixel = new TouchPoint(0, 0);
                pixel.posX = (float) (0.5 * ((2 * p1.posX) + ((p2.posX - p0.posX) * u) + ((2 * p0.posX - 5 * p1.posX + 4 * p2.posX - p3.posX) * u2) + ((3 * p1.posX - p0.posX - 3 * p2.posX + p3.posX) * u3)));
                pixel.posY = (float) (0.5 * ((2 * p1.posY) + ((p2.posY - p0.posY) * u) + ((2 * p0.posY - 5 * p1.posY + 4 * p2.posY - p3.posY) * u2) + ((3 * p1.posY - p0.posY - 3 * p2.posY + p3.posY) * u3)));
                path.lineTo(pixel.posX, pixel.posY);
                smoothPoints.add(pixel);
            }
        }
        // The final raw point goes into smoothPoints but not into the path, which ends at the
        // second-to-last raw point.
        smoothPoints.add(linePixelList.get(linePixelList.size() - 1));
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                if (drawThread == null || !drawThread.isAlive()) {
                    drawThread = new Thread(this);
                    drawThread.start();
                }
                path.moveTo(event.getX(), event.getY());
                rawPoints.clear();
                smoothPoints.clear();
                rawPoints.add(new TouchPoint(x, y));
                path.reset();
                break;
            case MotionEvent.ACTION_MOVE:
                rawPoints.add(new TouchPoint(x, y));
                path.reset();
                smoothPoints.clear();
                // The whole curve is rebuilt from all the raw points on each move, so the work
                // grows with stroke length.
                smoothPath(rawPoints, 10, smoothPoints, path);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void run() {
        DrawLog.logError("fffff");
        while(drawing){
            long startTime= System.currentTimeMillis();

            synchronized (holder) {
                try {
                    // The 17 ms sleep paces redraws at roughly 60 per second. The canvas is
                    // locked, drawn with the stroke paint and posted while the holder's lock is
                    // held.
                    Thread.sleep(17);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Canvas canvas = holder.lockCanvas();
                canvas.drawPath(path, paint);
                holder.unlockCanvasAndPost(canvas);
                long endTime= System.currentTimeMillis();
            }
        }
    }

}
