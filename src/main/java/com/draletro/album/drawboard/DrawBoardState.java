/*
 * Static holder for the draw board's shared context, sizes, tool objects, views, handler and
 * current picture, read and written across the package. ColorPickerDialog reads appContext and
 * colorChooser from it, and BuyDialog posts to handler. clearViews() nulls the views, tools,
 * handler and context, but leaves brushPanel, currentDrawing and currentPicture. After it,
 * getContext() returns null, and BuyDialog falls back to opening the purchase flow itself because
 * handler is null.
 */
package com.draletro.album.drawboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import com.draletro.album.drawboard.drawpad.CacheView;
import com.draletro.album.drawboard.drawpad.DrawingView;
import com.draletro.album.drawing.DrawingPage;
import com.draletro.album.drawing.view.BrushPanelView;
import com.draletro.paper.greendao.PictureEntity;

public class DrawBoardState {

    public static int defaultBackgroundColor = Color.argb(0xff, 0x33, 0x32, 0x2e);
    public static Context appContext;
    public static int brushSize;
    public static int eraserSize;

    public static int toolMainW;
    public static int toolMainH;
    public static int canvasWidth;
    public static int canvasHeight;
    public static int zoomLevel;
    public static ToolBar toolBar;
    public static ColorChooser colorChooser;
    public static BrushPanelView brushPanel;
    public static DrawingPage currentDrawing;
    public static DrawingView drawingView;
    public static CacheView cacheView;
    public static String fileName;
    public static String defaultFileName;
    public static Handler handler;
    public static PictureEntity currentPicture;

    public static void clearViews(){
        cacheView = null;
        drawingView = null;
        colorChooser = null;
        toolBar = null;
        handler = null;
        appContext = null;

    }

    public static Context getContext() {
        return appContext;
    }
}
