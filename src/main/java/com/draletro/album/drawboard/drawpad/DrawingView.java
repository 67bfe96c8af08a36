/*
 * Implements a layered drawing board. Layer views sit above a background view, and one matrix pans
 * and zooms the background, cache, layer and text views together. Single-finger moves are drawn by
 * the brush into a shared cache bitmap. When a stroke ends, the cache is merged into the current
 * layer and a cropped copy is appended to strokeBitmaps, which undo replays and redo redraws, with
 * undoCount counting entries undone from the end. Saving writes PNG files and a picture row whose
 * path JSON lists them, and loading reads that JSON or an older single-image path. init must run
 * before any touch, since it creates the lists and the brush and loads the layers.
 */
package com.draletro.album.drawboard.drawpad;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;
import com.draletro.album.R;
import com.draletro.album.drawboard.ColorChooser;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.DragTextControl;
import com.draletro.album.drawboard.DrawLog;
import com.draletro.album.drawboard.LayerManagerLayout;
import com.draletro.album.drawboard.SmokeColorPicker;
import com.draletro.album.drawboard.Stroke;
import com.draletro.album.drawboard.StrokeBitmap;
import com.draletro.album.drawboard.TouchPoint;
import com.draletro.album.drawboard.ToolBar;
import com.draletro.album.drawing.Database.DataBaseHelper;
import com.draletro.album.drawing.Database.DataManager;
import com.draletro.paper.greendao.PictureEntity;

import app.graphics.AppContext;

import brush.Brush;
import brush.CrayonBrush;
import brush.RulerBrush;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import analytics.Analytics;

import codec.BitmapCodec;
import util.MathUtils;
import util.RulerGeometry;

/**
 * Its children are the DrawLayer views added by addLayer, and once ordering is enabled they are
 * drawn in the order childOrder gives.
 */
public class DrawingView extends RelativeLayout {
    /**
     * The previous touch position: ACTION_MOVE measures its jitter threshold against it, and the
     * history replay in appendStrokeHistory moves it to each replayed sample.
     */
    TouchPoint lastPoint;
    /**
     * Position of the press. A second finger arriving within move_clear_dis of it throws the
     * pending stroke away instead of finishing it.
     */
    TouchPoint downPoint;

    private Brush brush;
    /**
     * Receives every undo/redo count change. It may still be null while layers are first loaded.
     */
    public ToolBar toolBar;

    /**
     * Finished strokes as point records, appended in finishStroke and cleared by restoreState.
     */
    public ArrayList<Stroke> strokes;


    /**
     * The layer that finished strokes are merged into. It is set by addLayer, selectLayer,
     * setNowLayer and removeLayer.
     */
    DrawLayer nowLayer;
    /**
     * Set once appendStrokeHistory has drawn into the cache, so a later second finger must either
     * discard that drawing or finish it as a stroke.
     */
    Boolean hasPendingStroke = false;
    /**
     * Set by a two-finger move and cleared on the next press. While it is set, one-finger moves do
     * not draw and ACTION_UP does not finish a stroke.
     */
    Boolean multiTouch = false;
    /**
     * Cleared by setTouchLocked(true); onTouchEvent then returns false for every event.
     */
    Boolean touchEnabled = true;
    private Stroke currentStroke;
    /**
     * Zero or negative: -n means the last n strokeBitmaps entries are undone but kept for redo.
     * For example, 5 entries and two undos give -2, so entries 0 to 2 are replayed.
     */
    int undoCount = 0;
    /**
     * Default board colour. It is saved as the decimal string of this ARGB int and parsed back
     * with Integer.valueOf.
     */
    private int bgColor = Color.argb(0xFF, 0xF4, 0xF3, 0xEF);
    /**
     * Moves shorter than move_dis made before the stroke really starts. They are drawn in one go
     * when the first longer one-finger move arrives.
     */
    private ArrayList<TouchPoint> touchBuffer = new ArrayList<TouchPoint>();
    /**
     * Layers in creation order. childOrder maps each drawing position to an index here.
     */
    private ArrayList<DrawLayer> layers = new ArrayList<DrawLayer>();
    /**
     * 缓存的笔迹Bitmap,以及位置缩放参数
     */
    ArrayList<StrokeBitmap> strokeBitmaps;
    private ArrayList<String> strokeNames;

    private Canvas drawCanvas = null;
    private Canvas bgCanvas = null;
    /**
     * childOrder[i] is the child index drawn at position i. updateChildOrder resets it to identity
     * whenever a layer is added or removed, so an order set by setChildOrder does not survive
     * that.
     */
    private int[] childOrder = new int[0];

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 还原按钮，缩放时显示，点击后重置画布
     */
    ImageView reductionView;
    /**
     * Created on the first layout. It scales by scale, then translates by (imageX, imageY), and
     * the same instance is given to every view so they stay aligned.
     */
    Matrix ivMatrix;
    /**
     * Screen position, in view pixels, of the canvas origin.
     */
    float imageX, imageY;
    DrawingBgView bgView;
    TextDrawView textView;
    /**
     * Created by each startShapeMode call and released on ACTION_UP or by release().
     */
    SmokeColorPicker shapeTool;

    /**
     * Captured on the first global layout. They are used for centring and in the pinch pivot
     * formula.
     */
    int viewWidth, viewHeight;

    /**
     * 绘图区域大小
     */
    int screenWidth = DrawBoardState.canvasWidth;
    /**
     * Read from DrawBoardState when the view is constructed. They are used only to centre the
     * canvas on the first layout.
     */
    int screenHeight = DrawBoardState.canvasHeight;
    /**
     * 支持的缩放值
     */
    float minScale = 0.2f;
    /**
     * Pinch zoom is clamped so that baseScale + scaleDelta stays within minScale..maxScale.
     */
    float maxScale = 10f;
    /**
     * Current zoom. baseScale holds the zoom at the press that began the gesture.
     */
    float scale = 1;
    float baseScale = 1;
    /**
     * imageX and imageY when a pinch started. They stay -1 until the first pinch.
     */
    float pivotX = -1;
    float pivotY = -1;
    /**
     * Midpoint of the two fingers when a pinch started.
     */
    float pivotTouchX = -1;
    float pivotTouchY = -1;

    /**
     * Canvas-size bitmap created in loadSavedLayers and filled with bgColor. renderTextToBitmap
     * composites onto a copy of it.
     */
    Bitmap bgBitmap;

    private int pointerCount = 0;
    /**
     * Free-heap estimate from getMemoryMaxCache. compressStrokeCache merges entries once the
     * cached bytes pass 30% of it.
     */
    long maxMemory = 0;
    /**
     * Replaced by getMemoryMaxCache with the number of canvas-size ARGB bitmaps that fit in 40% of
     * the free-heap estimate.
     */
    int maxCacheCount = 8;

    /**
     * 初始化画板，恢复背景和图层
     */
    public void init(DrawingBgView bgView, TextDrawView textView) {
        this.textView = textView;
        this.bgView = bgView;
        dirty = false;
        DrawBoardState.drawingView = this;
        pointHistory = new ArrayList<TouchPoint>();
        strokes = new ArrayList<Stroke>();
        strokeNames = new ArrayList<String>();
        brush = new CrayonBrush(this);
        strokeBitmaps = new ArrayList<StrokeBitmap>();

        // Runs first so that maxMemory is set before any stroke triggers compressStrokeCache.
        getMemoryMaxCache();
        if (DrawBoardState.currentPicture != null) {
            if (DrawBoardState.currentPicture.getBg_color() != null) {
                bgColor = Integer.valueOf(DrawBoardState.currentPicture.getBg_color());
                this.bgView.setBgColor(bgColor);
            } else {
                this.bgView.setBgColor(bgColor);
            }
        } else {
            this.bgView.setBgColor(bgColor);
        }

        // Layers are created here, before ivMatrix exists, so they receive a null matrix until
        // applyMatrix runs on the first layout.
        loadSavedLayers();
        // Ishavebg 1 marks a saved background photo. Passing true restores it without setting
        // dirty.
        if (DrawBoardState.currentPicture != null && DrawBoardState.currentPicture.getIshavebg() == 1) {
            setBgImage(true, DrawBoardState.currentPicture.getBg_url(), DrawBoardState.currentPicture.getBg_x(),
                    DrawBoardState.currentPicture.getBg_y(), DrawBoardState.currentPicture.getBg_scale(), DrawBoardState.currentPicture.getBg_alpha());
        }

        this.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewWidth = getWidth();
                        viewHeight = getHeight();

                        // Only the first layout creates the matrix and centres the canvas; a
                        // 1200-wide canvas in a 1080 view gives imageX -60. The listener then
                        // removes itself, so later layouts keep the user's pan and zoom.
                        if (ivMatrix == null) {
                            ivMatrix = new Matrix();
                            setImageOffset(viewWidth / 2 - screenWidth / 2,
                                    viewHeight / 2 - screenHeight / 2);
                        }
                        // Also gives the matrix to layers created in init, which were added while
                        // ivMatrix was still null.
                        applyMatrix();

                        // From here on the layers are drawn in the order getChildDrawingOrder
                        // returns from childOrder.
                        setChildrenDrawingOrderEnabled(true);

                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * 结束当前笔迹，把缓存层上的笔迹绘制到当前图层并缓存。
     */
    private void finishStroke(final TouchPoint tp, MotionEvent event) {
        pointHistory.clear();
        strokes.add(currentStroke);
        if (brush.canDraw()) {
            brush.drawFinalSegment(drawCanvas, tp);
        }
        currentStroke.addPoint(tp);
        // The cache bitmap belongs to DrawBoardState.cacheView. The merge locks on it so that
        // drawing, cropping and erasing happen as one step with respect to other users of the same
        // lock.
        final Bitmap cacheBitmap = DrawBoardState.cacheView.getCacheBitmap();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (cacheBitmap) {
                    DrawLog.logError("addPointMouseUp");
                    // Padding around the point box. When the brush's enabled flag is off, the
                    // padding is multiplied by the zoom: width 10 at scale 2 pads 20 px on each
                    // side.
                    float strokeWidth = brush.getWidth2();
                    // Minimums start at the canvas size and maximums at 0, so the first point sets
                    // all four. The stroke always holds at least the press and release points.
                    float minw = DrawBoardState.canvasWidth;
                    float minh = DrawBoardState.canvasHeight;
                    float maxw = 0;
                    float maxh = 0;
                    if (!(getBrush().enabled)) {
                        strokeWidth = strokeWidth * scale;
                    }
                    for (int k = 0; k < currentStroke.points.size(); k++) {
                        if (currentStroke.points.get(k).posX < minw) {
                            minw = currentStroke.points.get(k).posX;
                        }
                        if (currentStroke.points.get(k).posX > maxw) {
                            maxw = currentStroke.points.get(k).posX;
                        }
                        if (currentStroke.points.get(k).posY < minh) {
                            minh = currentStroke.points.get(k).posY;
                        }
                        if (currentStroke.points.get(k).posY > maxh) {
                            maxh = currentStroke.points.get(k).posY;
                        }

                    }

                    // The box runs from min - width to max + width. For example, x values from 100
                    // to 300 with padding 10 give minW 90 and strokesWidth 220.
                    int minW = (int) (minw - strokeWidth);
                    int minH = (int) (minh - strokeWidth);
                    int strokesWidth = (int) (maxw - minw + 2 * strokeWidth);
                    int strokesHeight = (int) (maxh - minh + strokeWidth * 2);


                    // For the ruler brush the box comes from the shape's rect. (left +
                    // imageX/scale) divided by 1/scale is left*scale + imageX, which is the rect
                    // mapped to view pixels, then padded by width*scale. With left 50, imageX -60
                    // and scale 2 this gives 40 minus the padding.
                    if (brush.getBrushName().equals("RulerBrush")) {

                        RulerGeometry.RulerShape mStrokeResult = ((RulerBrush) brush).getStrokeResult();
                        if (mStrokeResult != null) {
                            minW = (int) ((mStrokeResult.rect.left + imageX * (1.0f / scale)) / (1.0f / scale) - brush.getWidth2() * scale);
                            minH = (int) ((mStrokeResult.rect.top + imageY * (1.0f / scale)) / (1.0f / scale) - brush.getWidth2() * scale);
                            strokesWidth = (int) ((mStrokeResult.rect.right + imageX * (1.0f / scale)) / (1.0f / scale) - minW + brush.getWidth2() * scale * 2);
                            strokesHeight = (int) ((mStrokeResult.rect.bottom + imageY * (1.0f / scale)) / (1.0f / scale) - minH + brush.getWidth2() * scale * 2);
                        }
                    }

                    // Clamps the origin to 0 and the far edge to the canvas. For example, minW
                    // 1150 with width 100 on a 1200-wide canvas leaves width 50.
                    if (minW < 0) {
                        minW = 0;
                    }
                    if (minH < 0) {
                        minH = 0;
                    }
                    if (minW + strokesWidth > DrawBoardState.canvasWidth) {
                        strokesWidth = DrawBoardState.canvasWidth - minW;
                    }
                    if (minH + strokesHeight > DrawBoardState.canvasHeight) {
                        strokesHeight = DrawBoardState.canvasHeight - minH;
                    }

                    Paint paint = new Paint();
                    Matrix matrix = new Matrix();
                    // Maps cache pixels in view coordinates to layer pixels, the inverse of
                    // ivMatrix: x' = (x - imageX) / scale. With scale 2 and imageX -60, view x 100
                    // lands at layer x 80. When the brush is scale-enabled and not enabled, the
                    // matrix stays identity because the cache already holds layer coordinates.
                    if (!(getBrush().isScaleEnabled())) {
                        matrix.postScale(1 / scale, 1 / scale);
                        matrix.postTranslate(-imageX * (1 / scale), -imageY * (1 / scale));
                    }
                    // A brush with enabled set always gets the inverse transform, even when it is
                    // scale-enabled.
                    if (getBrush().enabled) {
                        matrix.reset();
                        matrix.postScale(1 / scale, 1 / scale);
                        matrix.postTranslate(-imageX * (1 / scale), -imageY * (1 / scale));
                    }
                    // The brush's transfer mode is applied to the merge, so the layer is
                    // composited with the same mode the brush drew with.
                    if (brush.getXfermode() != null)
                        paint.setXfermode(brush.getXfermode());

                    // A visibility of 0 is View.VISIBLE. A hidden layer, or one without a canvas,
                    // receives nothing and gets no undo entry, but the cache is still erased
                    // below.
                    if ((nowLayer.getVisibility() == 0) && (nowLayer.getCanvas() != null)) {
                        nowLayer.getCanvas().save();
                        nowLayer.getCanvas().drawBitmap(cacheBitmap, matrix, paint);
                        nowLayer.getCanvas().restore();
                        DrawBoardState.cacheView.invalidate();
                        // The crop box is converted to layer units before storing: minW 160 with
                        // imageX -60 at scale 2 becomes x 110. Passing true stores it at scale 1
                        // without further conversion.
                        if ((getBrush().isScaleEnabled()) && !getBrush().enabled) {
                            addStrokeBitmap(cacheBitmap, (int) ((-imageX + minW) / scale), (int) ((-imageY + minH) / scale), (int) (strokesWidth / scale), (int) (strokesHeight / scale), brush.getXfermode(), true);
                        } else {
                            // Here the box stays in view pixels, and addStrokeBitmap converts its
                            // position and scale.
                            addStrokeBitmap(cacheBitmap, minW, minH, strokesWidth, strokesHeight, brush.getXfermode(), false);
                        }
                        DrawLog.logError("cutBitMap Rect:" + (int) minw + " " + (int) minh + " " + (int) (maxw - minw) + " " + (int) (maxh - minh));
                    } else {
                        DrawBoardState.cacheView.invalidate();
                    }

                    // Erased after the merge so the next stroke starts on a blank cache, including
                    // when nothing was merged.
                    cacheBitmap.eraseColor(0);
                    nowLayer.invalidate();
                    // Runs after every stroke, so the cache is bounded by both memory and entry
                    // count.
                    compressStrokeCache();
                }
            }
        });
        // Clearing lastStrokePoint stops the next appendStrokeHistory from drawing a point left
        // over from this stroke. dirty marks the drawing as unsaved.
        lastStrokePoint = null;
        dirty = true;
    }

    /**
     * 缓存占用过多或数量过多时，把最早的笔迹按图层合并成整幅位图
     */
    private void compressStrokeCache() {
        DrawLog.logError("StrokeBmpCache size:" + strokeBitmaps.size());
        long count = 0;
        for (int i = 0; i < strokeBitmaps.size(); i++) {
            Bitmap bmp = strokeBitmaps.get(i).bitmap;
            // ARGB_8888 uses 4 bytes per pixel, so a 1200x1600 canvas-size bitmap counts
            // 7,680,000.
            count += (long) (bmp.getWidth() * bmp.getHeight() * 4);

        }
        DrawLog.logError("StrokeBmpCache Occupied:" + count);
        if (count > maxMemory * 0.3f) {
            int type = 0;
            int max = 0;
            // The number of oldest entries to merge equals how many full-canvas bitmaps the cache
            // is worth: 46,080,000 bytes over 7,680,000 bytes each gives 6 entries.
            int now = (int) (count / (DrawBoardState.canvasWidth * DrawBoardState.canvasHeight * 4));
            Paint paint = new Paint();
            ArrayList<StrokeBitmap> newlist = new ArrayList<StrokeBitmap>();
            Bitmap bitmap = null;
            Canvas canvas = null;
            for (int i = 0; i < layers.size(); i++) {
                type = 0;
                for (int j = 0; j < now; j++) {
                    if (layers.get(i).equals(strokeBitmaps.get(j).layer)) {
                        if (type == 0) {
                            bitmap = Bitmap.createBitmap(DrawBoardState.canvasWidth, DrawBoardState.canvasHeight, Bitmap.Config.ARGB_8888);
                            canvas = new Canvas(bitmap);
                        }
                        type++;
                        Matrix matrix = new Matrix();
                        matrix.postScale(strokeBitmaps.get(j).scale, strokeBitmaps.get(j).scale);
                        matrix.postTranslate(strokeBitmaps.get(j).x, strokeBitmaps.get(j).y);
                        if (strokeBitmaps.get(j).xfermode != null)
                            paint.setXfermode(strokeBitmaps.get(j).xfermode);
                        else
                            paint.setXfermode(null);
                        canvas.drawBitmap(strokeBitmaps.get(j).bitmap, matrix, paint);
                    }
                }
                if (type > 0) {
                    max++;
                    // The merged entry sits at the origin with scale 1 and no mode, because the
                    // modes were already applied while it was drawn.
                    newlist.add(new StrokeBitmap(layers.get(i), bitmap, 0, 0, 1f, null));
                }
            }
            // Inserting at index 0 in reverse keeps the merged entries in layer order at the front
            // of the list.
            for (int i = newlist.size() - 1; i >= 0; i--) {
                strokeBitmaps.add(0, newlist.get(i));
            }
            newlist.clear();
            // After the insert, the originals sit at indices max to max+now-1. They are removed
            // from the end so earlier indices do not shift. With max 2 and now 6 this removes
            // indices 7 down to 2.
            for (int i = now - 1 + max; i >= max; i--) {
                strokeBitmaps.get(i).bitmap.recycle();
                strokeBitmaps.remove(i);
            }
            DrawLog.logError("StrokeBmpCache new1:" + now + " " + strokeBitmaps.size());
            System.gc();
        }

        // Second pass: when more than 40 entries remain, the oldest 17 are merged in the same way.
        if (strokeBitmaps.size() > 40) {
            int type = 0;
            int max = 0;
            int now = 17;
            Paint paint = new Paint();
            ArrayList<StrokeBitmap> newlist = new ArrayList<StrokeBitmap>();
            Bitmap bitmap = null;
            Canvas canvas = null;
            for (int i = 0; i < layers.size(); i++) {
                type = 0;
                for (int j = 0; j < now; j++) {
                    if (layers.get(i).equals(strokeBitmaps.get(j).layer)) {
                        if (type == 0) {
                            bitmap = Bitmap.createBitmap(DrawBoardState.canvasWidth, DrawBoardState.canvasHeight, Bitmap.Config.ARGB_8888);
                            canvas = new Canvas(bitmap);
                        }
                        type++;
                        Matrix matrix = new Matrix();
                        matrix.postScale(strokeBitmaps.get(j).scale, strokeBitmaps.get(j).scale);
                        matrix.postTranslate(strokeBitmaps.get(j).x, strokeBitmaps.get(j).y);
                        if (strokeBitmaps.get(j).xfermode != null)
                            paint.setXfermode(strokeBitmaps.get(j).xfermode);
                        else
                            paint.setXfermode(null);
                        canvas.drawBitmap(strokeBitmaps.get(j).bitmap, matrix, paint);
                    }
                }
                if (type > 0) {
                    max++;
                    newlist.add(new StrokeBitmap(layers.get(i), bitmap, 0, 0, 1f, null));
                }
            }
            for (int i = newlist.size() - 1; i >= 0; i--) {
                strokeBitmaps.add(0, newlist.get(i));
            }
            newlist.clear();
            // Same removal as the first pass, shifted past the max merged entries now at the
            // front.
            for (int i = now - 1 + max; i >= max; i--) {
                strokeBitmaps.get(i).bitmap.recycle();
                strokeBitmaps.remove(i);
            }
            System.gc();
            DrawLog.logError("StrokeBmpCache new2:" + now + " " + strokeBitmaps.size());
        }
    }

    /**
     * Historical samples from the latest ACTION_MOVE, which the next appendStrokeHistory call
     * draws.
     */
    ArrayList<TouchPoint> pointHistory;

    /**
     * The newest move point, which is drawn only on the following move or at release. It is null
     * at the start of each stroke.
     */
    private TouchPoint lastStrokePoint = null;

    /**
     * 从保存的图片数据中恢复背景和各图层
     */
    public void loadSavedLayers() {

        bgBitmap = Bitmap.createBitmap(DrawBoardState.canvasWidth, DrawBoardState.canvasHeight,
                Bitmap.Config.ARGB_8888);
        // The canvas comes from bgView after the bitmap is handed to it, so the fill below goes
        // into bgBitmap.
        bgView.setBitmap(bgBitmap);

        bgCanvas = bgView.getCanvas();
        bgCanvas.drawColor(bgColor);
        Bitmap bitmap;
        DrawLog.logError("savecheck count:" + DataBaseHelper.getInstance().getImageEntityDao().count());
        if (DrawBoardState.currentPicture != null) {
            JSONObject jsonObject;
            try {


                // The saved path is JSON {"big":[{"path":name,"display":n},...]}, one object per
                // layer. Text that is not JSON fails here and falls through to the single-image
                // format below.
                jsonObject = new JSONObject(DrawBoardState.currentPicture.getPath());
                JSONArray paths = jsonObject.getJSONArray("big");

                long id = 0;

                // All layers are added first, so layers index i matches saved entry i. addLayer
                // leaves nowLayer on the last one.
                for (int i = 0; i < paths.length(); i++) {
                    addLayer();
                }

                for (int i = 0; i < paths.length(); i++) {
                    DrawLayer layer = layers.get(i);

                    try {
                        try {
                            // Tries the path as a database image id decoded by BitmapCodec first.
                            // A non-numeric path, or a failed lookup or decode, falls back to a
                            // file of that name in the files directory, copied to a mutable
                            // ARGB_8888 bitmap. Names written by saveDrawing are not numbers, so
                            // they take the file branch.
                            id = Long.valueOf(new JSONObject(paths.get(i).toString()).getString("path"));
                            DrawLog.logError("savecheck pathid:" + id);
                            bitmap = BitmapCodec.decode(
                                    DataManager.getInstance().getImageEntityByID(
                                            id)
                                            .getData());
                        } catch (Exception ex) {
                            DrawLog.logError("savecheck fuck");
                            bitmap = BitmapFactory
                                    .decodeFile(
                                            AppContext.getAppContext()
                                                    .getFilesDir()
                                                    + "/"
                                                    + new JSONObject(paths.get(i).toString()).getString("path")).copy(Bitmap.Config.ARGB_8888, true);
                        }
                        layer.getCanvas().drawBitmap(bitmap, 0, 0, null);
                        strokeBitmaps.add(new StrokeBitmap(layers.get(i), bitmap, 0, 0, 1f, null));
                        // display 0 means shown and any other value means hidden, matching what
                        // saveDrawing writes.
                        int displaytype = new JSONObject(paths.get(i).toString()).getInt("display");
                        if (displaytype == 0) {
                            layers.get(i).setVisibility(DrawLayer.VISIBLE);
                        } else {
                            layers.get(i).setVisibility(DrawLayer.INVISIBLE);
                        }


                    } catch (Exception ex2) {
                        DrawLog.logError("Exception:" + ex2.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

                // 旧格式：路径本身就是单张图片的编号或文件名
                addLayer();

                try {
                    bitmap = BitmapCodec.decode(
                            DataManager.getInstance().getImageEntityByID(
                                    Long.valueOf(DrawBoardState.currentPicture.getPath()))
                                    .getData());
                    layers.get(0).getCanvas().drawBitmap(bitmap, 0, 0, null);
                    strokeBitmaps.add(new StrokeBitmap(layers.get(0), bitmap, 0, 0, 1f, null));
                } catch (Exception ex2) {
                    try {
                        bitmap = BitmapFactory
                                .decodeFile(
                                        AppContext.getAppContext()
                                                .getFilesDir()
                                                + "/"
                                                + DrawBoardState.currentPicture.getPath()).copy(Bitmap.Config.ARGB_8888, true);
                        layers.get(0).getCanvas().drawBitmap(bitmap, 0, 0, null);
                        strokeBitmaps.add(new StrokeBitmap(layers.get(0), bitmap, 0, 0, 1f, null));
                    } catch (Exception ex3) {
                    }
                }
            }
        } else {
            addLayer();
        }

        // ivMatrix is still null when called from init. The first layout, or restoreState, applies
        // the real matrix.
        bgView.setIVMatrix(ivMatrix);
        invalidate();
    }

    /**
     * 重置画布区域位置
     */
    public void resetView() {
        scaleDelta = 0;
        scale = 1;
        setImageOffset(0, 0);
        applyMatrix();
        reductionView.setVisibility(View.GONE);
    }

    /**
     * Recycles and drops every undo entry but leaves the layer pixels as they are, so undo and
     * redo then have nothing to act on. Needs toolBar.
     */
    public void clearStrokes() {
        for (int i = strokeBitmaps.size() - 1; i >= 0; i--) {
            strokeBitmaps.get(i).bitmap.recycle();
            DrawLog.logError("StrokeBmpCache:" + i + " recycle");
        }
        strokeBitmaps.clear();
        undoCount = 0;
        toolBar.setUndoRedoState(strokeBitmaps.size(), 0);
    }

    /**
     * Steps undoCount toward zero and draws only the entry at size-1+undoCount onto its layer, on
     * top of the current pixels. For example, with 5 entries and undoCount -2 it becomes -1 and
     * entry 3 is drawn.
     */
    public void redo() {
        if (undoCount == 0) {
            return;
        }
        undoCount++;
        DrawLog.logError("redo:" + strokeNames.size() + ":" + (strokeNames.size() - 1 + undoCount) + ":" + undoCount);
        StrokeBitmap strokeBMP = strokeBitmaps.get(strokeBitmaps.size() - 1 + undoCount);
        Bitmap bitmap = strokeBMP.bitmap;
        Matrix matrix = new Matrix();
        matrix.postScale(strokeBMP.scale, strokeBMP.scale);
        matrix.postTranslate(strokeBMP.x, strokeBMP.y);
        Paint paint = new Paint();
        if (strokeBMP.xfermode != null)
            paint.setXfermode(strokeBMP.xfermode);
        strokeBMP.layer.getCanvas().drawBitmap(bitmap, matrix, paint);
        invalidate();
        toolBar.setUndoRedoState(strokeBitmaps.size(), undoCount);
    }

    /**
     * Does nothing when no drawn entries remain. Otherwise it decrements undoCount, erases every
     * layer and replays entries 0 to size+undoCount-1 in order. For example, with 5 entries and
     * undoCount 0 it becomes -1 and entries 0 to 3 are replayed. Erasing and replaying also
     * rebuilds strokes that used an erasing mode.
     */
    public void undo() {
        if (strokeBitmaps.size() + undoCount == 0) {
            return;
        }
        undoCount--;
        DrawLog.logError("undo:" + strokeBitmaps.size() + " " + (strokeBitmaps.size() - 1 + undoCount));
        for (int i = 0; i < layers.size(); i++) {
            layers.get(i).getBitmap().eraseColor(0);
        }
        Paint paint = new Paint();
        for (int i = 0; i < strokeBitmaps.size() + undoCount; i++) {
            // Resetting the paint stops the previous entry's transfer mode from carrying over.
            paint.reset();
            Matrix matrix = new Matrix();
            matrix.postScale(strokeBitmaps.get(i).scale, strokeBitmaps.get(i).scale);
            matrix.postTranslate(strokeBitmaps.get(i).x, strokeBitmaps.get(i).y);
            if (strokeBitmaps.get(i).xfermode != null)
                paint.setXfermode(strokeBitmaps.get(i).xfermode);
            else
                paint.setXfermode(null);
            strokeBitmaps.get(i).layer.getCanvas().drawBitmap(strokeBitmaps.get(i).bitmap, matrix, paint);
        }
        toolBar.setUndoRedoState(strokeBitmaps.size(), undoCount);
        invalidate();
    }

    public void showTextLayer() {
        // 显示特殊文字图层
        textView.setVisibility(TextDrawView.VISIBLE);
        textView.invalidate();
    }

    public void invalidateTextLayer() {
        textView.invalidate();
    }

    public void refreshBackground() {
        bgView.clearPhoto();
    }

    /**
     * Makes the layer current first, because removeLayerStrokes works on nowLayer. Afterwards
     * nowLayer still refers to the removed layer until another is selected. The drawing order
     * returns to identity.
     */
    public void removeLayer(DrawLayer layer) {
        nowLayer = layer;
        removeLayerStrokes();
        this.removeView(layer);
        layers.remove(layer);
        updateChildOrder();
    }

    /**
     * The first loop runs i from -undoCount-1 down to 0, which visits the undone entries at the
     * end of the list, and counts those on nowLayer. Adding that count to undoCount keeps the
     * undone count right once they are removed: with undoCount -3 and two of the last three on
     * this layer, it becomes -1. Every entry of the layer is then recycled and removed, and the
     * layer's pixels are cleared.
     */
    public void removeLayerStrokes() {
        int type = 0;
        int now = strokeBitmaps.size() - 1;
        for (int i = 0 - undoCount - 1; i >= 0; i--) {
            if (strokeBitmaps.get(now - i).layer.equals(nowLayer)) {
                type++;
            }
        }
        undoCount += type;
        for (int i = strokeBitmaps.size() - 1; i >= 0; --i) {
            if (strokeBitmaps.get(i).layer.equals(nowLayer)) {
                strokeBitmaps.get(i).bitmap.recycle();
                // The layer reference is dropped before the entry leaves the list.
                strokeBitmaps.get(i).layer = null;
                DrawLog.logError("StrokeBmpCache:" + i + " recycle");
                strokeBitmaps.remove(i);
                nowLayer.getBitmap().eraseColor(0);
            }
        }
        // Reapplies the shared matrix to the background and cache and redraws every remaining
        // layer.
        bgView.setIVMatrix(ivMatrix);
        DrawBoardState.cacheView.setIVMatrix(ivMatrix);
        bgView.invalidate();
        for (int i = 0; i < layers.size(); i++) {
            layers.get(i).invalidate();
        }
        toolBar.setUndoRedoState(strokeBitmaps.size(), undoCount);
        System.gc();
    }

    public void refreshToolBar() {
        toolBar.saveAndExit();
    }

    public void selectLayer(DrawLayer layer) {
        nowLayer = layer;
    }

    /**
     * Until ACTION_UP, moves go to shapeTool.drawSmokeAt instead of the brush. ACTION_UP passes
     * shapeTool.getLastColor() to the colour chooser and releases the tool. A call while the mode
     * is already active does nothing.
     */
    public void startShapeMode() {
        if (!shapeMode) {
            shapeMode = true;
            shapeTool = new SmokeColorPicker();
            shapeTool.drawSmokeAt(DrawBoardState.canvasWidth / 2, DrawBoardState.canvasHeight / 2);
        }
    }

    Boolean shapeMode = false;

    /**
     * Locking shows the background view's border and makes onTouchEvent ignore input. saveDrawing
     * reads touchEnabled to decide whether to show the border again.
     */
    public void setTouchLocked(boolean lock) {
        if (lock) {
            touchEnabled = false;
            bgView.enableBorder();
        } else {
            touchEnabled = true;
            bgView.disableBorder();
        }
    }

    /**
     * The array must hold one valid child index per child, because getChildDrawingOrder indexes it
     * directly. It takes effect on the next draw.
     */
    public void setChildOrder(final int[] newChildOrder) {
        childOrder = newChildOrder;
        postInvalidate();
    }

    /**
     * Finger distance when a pinch started, 0 until the first two-finger move of a gesture.
     * scaleDelta is the zoom change added to baseScale.
     */
    float scaleStartDistance, scaleDelta;

    /**
     * Rebuilds the matrix as scale, then translate, so canvas point p appears at p*scale + imageX.
     * With scale 2 and imageX -60, canvas x 80 shows at 100. The matrix is then pushed to the
     * background, cache, every layer and the text view. ivMatrix must already exist.
     */
    protected void applyMatrix() {
        ivMatrix.reset();
        ivMatrix.postScale(scale, scale);

        imageX = imageX;
        imageY = imageY;
        ivMatrix.postTranslate(imageX, imageY);

        bgView.setIVMatrix(ivMatrix);
        DrawBoardState.cacheView.setIVMatrix(ivMatrix);
        bgView.invalidate();
        for (int i = 0; i < layers.size(); i++) {
            layers.get(i).setIVMatrix(ivMatrix);
            layers.get(i).invalidate();
        }
        textView.setIVMatrix(ivMatrix);
        textView.invalidate();
    }

    public int getUndoCount() {
        return undoCount;
    }

    public float getBgAlpha() {
        return bgView.getBgAlpha();
    }

    public Bitmap getBgBitmap() {
        return bgBitmap;
    }

    public int getBgColor() {
        return bgColor;
    }

    public String getBgPath() {
        return bgView.getBgPath();
    }

    public float getBgScale() {
        return bgView.getBgScale();
    }

    public float getBgX() {
        return bgView.getBgX();
    }

    public float getBgY() {
        return bgView.getBgY();
    }

    /**
     * 获取第一个图层的Bitmap
     */
    public Bitmap getBitmap() {
        return layers.get(0).getBitmap();
    }

    public Brush getBrush() {
        return brush;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        return childOrder[index];
    }

    public Matrix getIVMatrix() {
        return ivMatrix;
    }

    public float getImageX() {
        return imageX;
    }

    public float getImageY() {
        return imageY;
    }

    /**
     * 获取后台图是否显示
     */
    public int getIsHaveBg() {
        return bgView.getIsHaveBg();
    }

    public ArrayList<DrawLayer> getLayerData() {
        return layers;
    }

    /**
     * Estimates the free heap as the maximum heap minus the memory in use. maxCacheCount is how
     * many canvas-size bitmaps fit in 40% of that: 200,000,000 bytes free with 7,680,000 bytes
     * each gives 10.
     */
    public void getMemoryMaxCache() {
        DrawLog.logError("---> maxMemory=" + (int) (Runtime.getRuntime().maxMemory()) / 1024 / 1024 + "M,totalMemory="
                + (long) (int) (Runtime.getRuntime().totalMemory()) / 1024 / 1024 + "M,freeMemory="
                + (long) (int) (Runtime.getRuntime().freeMemory()) / 1024 / 1024 + "M");
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory(); // 计算已分配内存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            am.getLargeMemoryClass();
        } else {
            am.getMemoryClass();
        }

        long maxAvailableMemory = Runtime.getRuntime().maxMemory() - usedMemory;
        int MaxCache = (int) (maxAvailableMemory * 0.4f / (DrawBoardState.canvasWidth * DrawBoardState.canvasHeight * 4));
        maxCacheCount = MaxCache;
        this.maxMemory = maxAvailableMemory;
        DrawLog.logError("MaxCache:" + MaxCache);
        DrawLog.logError("maxAvailableMemory:" + maxAvailableMemory);
    }

    /**
     * Layers in drawing order, bottom first. saveDrawing writes them in this order.
     */
    public ArrayList<DrawLayer> getNewOrderLayerData() {
        ArrayList<DrawLayer> tempLayer = new ArrayList<DrawLayer>();
        for (int i = 0; i < layers.size(); i++) {
            tempLayer.add(layers.get(childOrder[i]));
        }
        return tempLayer;
    }

    public float getScale() {
        return scale;
    }

    /**
     * The new layer becomes current and topmost, and the drawing order returns to identity. Before
     * the first layout it receives a null matrix.
     */
    public DrawLayer addLayer() {
        nowLayer = new DrawLayer(this.getContext());
        this.addView(nowLayer);
        layers.add(nowLayer);
        nowLayer.setIVMatrix(ivMatrix);
        updateChildOrder();
        return nowLayer;
    }

    private void updateChildOrder() {
        childOrder = new int[layers.size()];
        for (int i = 0; i < layers.size(); i++) {
            childOrder[i] = i;
        }
    }

    /**
     * 裁剪笔迹区域加入缓存，并丢弃已撤销的缓存
     *
     * @param method 坐标是否已是图层坐标
     */
    private void addStrokeBitmap(Bitmap bitmap, int x, int y, int width, int height, Xfermode xfermode,
                                 boolean method) {

        String.valueOf(new Date().getTime());
        // undo
        DrawLog.logError("undoCount1:" + undoCount + ":" + strokeNames.size() + "StrokeBmpCache:" + strokeBitmaps.size());
        int last = strokeBitmaps.size() - 1;
        if (undoCount < 0) {
            // Removes indices last down to last+undoCount+1, which is -undoCount entries. With 5
            // entries and undoCount -2, indices 4 and 3 go.
            for (int i = last; i > undoCount + last; i--) {
                strokeBitmaps.get(i).bitmap.recycle();
                strokeBitmaps.remove(i);
            }
            undoCount = 0;
            DrawLog.logError("undoCount:" + undoCount);
        }

        // Posts an AsyncTask with an empty background step whose onPostExecute invalidates this
        // view on the main thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        DrawingView.this.invalidate();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }
                }.execute();
            }
        });

        // Negative origins are moved to 0 before the far edges are clamped against the source
        // bitmap.
        if (x < 0)
            x = 0;
        if (y < 0)
            y = 0;
        try {
            if (x + width > bitmap.getWidth()) {
                width = bitmap.getWidth() - x;
            }
            if (y + height > bitmap.getHeight()) {
                height = bitmap.getHeight() - y;
            }
            // A zero or negative width or height makes createBitmap throw. The catch logs it, no
            // undo entry is added, and the bitmap is not erased here.
            Bitmap copy = Bitmap.createBitmap(bitmap, x, y, width, height);
            // The copy is a mutable bitmap separate from the cache, which is erased right after.
            copy = copy.copy(Bitmap.Config.ARGB_8888, true);
            DrawLog.logError(" x:" + x + " y:" + y + " width:" + width + " height:" + height);
            if (method) {
                strokeBitmaps.add(new StrokeBitmap(nowLayer, copy, x, y, 1f, xfermode));
            } else {
                strokeBitmaps.add(new StrokeBitmap(nowLayer, copy, -(imageX - x) * (1 / scale), -(imageY - y)
                        * (1 / scale), 1 / scale, xfermode));
            }
            bitmap.eraseColor(0);
        } catch (Exception e) {
            DrawLog.logError("StrokeBmpCache error:" + e.toString());
        }

        // toolBar may not have been set yet.
        if (toolBar != null)
            toolBar.setUndoRedoState(strokeBitmaps.size(), undoCount);
    }

    /**
     * @param path 图片文件路径
     */

    public void setBgImage(Boolean defaltbg, String path, float x, float y, float scale, float alpha) {
        if (!defaltbg) {
            dirty = true;
        }
        bgView.addPhoto(defaltbg, path, x, y, scale, alpha);
    }

    /**
     * Draws the file named by the current picture's path onto drawCanvas. Any failure is only
     * logged.
     */
    public void loadBitmapFromFile() {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(AppContext.getAppContext().getFilesDir() + "/" + DrawBoardState.currentPicture.getPath()).copy(Bitmap.Config.ARGB_8888, true);
            drawCanvas.drawBitmap(bitmap, 0, 0, null);
            bitmap.recycle();
        } catch (Exception ex) {
            DrawLog.logError("Exception:" + ex.toString());
        }
        invalidate();
    }

    /**
     * Sets the custom-colour flag, so the next touch logs ChangeBrushCustomColor.
     */
    public void markBrushNameChanged() {
        brushCustomColorChanged = true;
    }

    /**
     * These flags are read and cleared by sendBrushEvents on the next touch. brushNameChanged
     * starts true, so the first touch logs the starting brush name.
     */
    private boolean brushNameChanged = true;
    private boolean brushSettingChanged = false;
    private boolean brushCustomColorChanged = false;
    private boolean brushColorChanged = false;
    private String brushName = "pen_ocrayon";

    public void setBrushName(String name) {
        brushNameChanged = true;
        brushName = name;
    }

    public void markBrushColorChanged() {
        brushColorChanged = true;
    }

    public void markBrushSettingChanged() {
        brushSettingChanged = true;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bgBitmap.recycle();
        bgCanvas = null;
        layers.clear();
        drawCanvas = null;
        for (int i = strokeBitmaps.size() - 1; i >= 0; i--) {
            strokeBitmaps.get(i).bitmap.recycle();
            DrawLog.logError("StrokeBmpCache:" + i + " recycle");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * False until the first one-finger move longer than move_dis. Until then short moves are
     * buffered; that first move replays the buffer, and a two-finger move sets it true as well.
     */
    private Boolean inGesture = false;

    /**
     * 判断用户触摸笔迹类型，然后绘制笔迹；双指时缩放和拖动画布
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (!touchEnabled) {
            return false;
        }

        sendBrushEvents();
        TouchPoint currentTP = new TouchPoint(event.getX(), event.getY(), System.currentTimeMillis());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!shapeMode) {
                    pointHistory.clear();
                    pointerCount = 1;
                    scaleStartDistance = 0;
                    scaleDelta = 0;
                    baseScale = scale;
                    pointerCount = 1;

                    lastPoint = new TouchPoint(event.getX(), event.getY());
                    downPoint = new TouchPoint(event.getX(), event.getY());
                    lastStrokePoint = null;

                    hasPendingStroke = false;
                    multiTouch = false;

                    brush.onTouchUp(event.getX(), event.getY(), System.currentTimeMillis());

                    // The stroke starts with the press point, and finishStroke adds the release
                    // point.
                    currentStroke = new Stroke(brush.strokeType, DrawBoardState.defaultBackgroundColor);
                    currentStroke.addPoint(downPoint);
                    inGesture = false;
                    touchBuffer.clear();
                    touchBuffer.add(lastPoint);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                pointerCount++;
                break;
            case MotionEvent.ACTION_MOVE:
                if (shapeMode) {
                    shapeTool.drawSmokeAt(event.getX(), event.getY());
                } else {
                    // 防抖输入
                    if (MathUtils.distance(currentTP.posX, currentTP.posY, lastPoint.posX, lastPoint.posY) < getResources().getDimension(R.dimen.move_dis)) {
                        if (!inGesture) touchBuffer.add(currentTP);
                    } else if (pointerCount >= 1) {
                        if (event.getPointerCount() == 2) {
                            inGesture = true;
                            // 支持缩放和拖动，缩放逻辑为主
                            if (hasPendingStroke) {
                                // A second finger soon after the press, still within
                                // move_clear_dis, clears the cache. Otherwise the partial drawing
                                // becomes a finished stroke ending at lastPoint.
                                if (MathUtils.distance(currentTP.posX, currentTP.posY, downPoint.posX, downPoint.posY) < getResources().getDimension(R.dimen.move_clear_dis)) {
                                    DrawBoardState.cacheView.getCacheBitmap().eraseColor(0);
                                    DrawBoardState.cacheView.invalidate();
                                } else {
                                    finishStroke(lastPoint, event);
                                }
                                hasPendingStroke = false;
                            }
                            multiTouch = true;

                            // 缩放
                            float a = event.getX(0) - event.getX(1);
                            float b = event.getY(0) - event.getY(1);
                            float touchCenterX = (event.getX(0) + event.getX(1)) / 2;
                            float touchCenterY = (event.getY(0) + event.getY(1)) / 2;

                            // 取两点间距
                            float c = (float) Math.sqrt(a * a + b * b);
                            // The first two-finger move records the start distance and pivots.
                            // Later moves rescale only once the distance has changed by 10 px or
                            // more either way.
                            if (scaleStartDistance == 0) {
                                scaleStartDistance = c;
                                pivotX = imageX;
                                pivotY = imageY;
                                pivotTouchX = touchCenterX;
                                pivotTouchY = touchCenterY;
                            } else if (c - scaleStartDistance >= 10 || c - scaleStartDistance <= -10) {
                                // The zoom change is proportional to the change in finger
                                // distance: going from 200 to 300 px at baseScale 1 gives delta
                                // 0.5 and scale 1.5. At baseScale 8 a doubling would give 16, so
                                // it is clamped to 10.
                                scaleDelta = (c - scaleStartDistance) / scaleStartDistance * baseScale;
                                if (baseScale + scaleDelta > maxScale)
                                    scaleDelta = maxScale - baseScale;
                                if (baseScale + scaleDelta < minScale)
                                    scaleDelta = minScale - baseScale;
                                applyScale(scaleDelta);
                            }

                            // 跟随双指中心平移，并补偿缩放引起的偏移
                            setImageOffset(pivotX - (pivotTouchX - touchCenterX)
                                            - viewWidth / 2 * (1 - (viewWidth * baseScale / 2 + pivotX - pivotTouchX) / (viewWidth * baseScale / 2)) * scaleDelta,
                                    pivotY - (pivotTouchY - touchCenterY)
                                            - scaleDelta * (viewHeight / 2 * (1 - (viewHeight * baseScale / 2 + pivotY - pivotTouchY) / (baseScale * viewHeight / 2))));
                            applyMatrix();

                            // The reset button appears after any pinch, placed near the
                            // bottom-right using the canvas size.
                            reductionView.setVisibility(View.VISIBLE);
                            ViewHelper.setX(reductionView, DrawBoardState.canvasWidth - reductionView.getWidth() * 1.2f);
                            ViewHelper.setY(reductionView, DrawBoardState.canvasHeight - reductionView.getHeight() * 2.2f);

                        } else if (event.getPointerCount() == 1 && !multiTouch) {
                            // On the first real move, the buffered short moves are drawn so the
                            // start of the stroke is kept.
                            if (!inGesture) {
                                for (int i = 0; i < touchBuffer.size(); i++) {
                                    brush.drawPoint(drawCanvas, touchBuffer.get(i));
                                }
                            }
                            inGesture = true;
                            appendStrokeHistory(currentTP, event);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerCount--;
                break;
            case MotionEvent.ACTION_UP:
                pointerCount = 0;
                if (shapeMode) {
                    shapeMode = false;
                    DrawBoardState.colorChooser.selectColor(shapeTool.getLastColor(), true, false);
                    shapeTool.release();
                } else {
                    if (!multiTouch) {
                        finishStroke(currentTP, event);
                    }
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Draws one move behind. Each call draws the previous call's history samples through
     * drawMoveEvent, calls onStrokeStart, draws the previous point and adds it to currentStroke.
     * It then stores this event's point and samples for the next call. The first call after a
     * press draws nothing and only stores. Only the held points enter currentStroke; history
     * samples are drawn but not recorded.
     */
    private void appendStrokeHistory(TouchPoint currentTP, MotionEvent event) {
        if (lastStrokePoint != null) {
            hasPendingStroke = true;

            for (int i = 0; i < pointHistory.size(); i++) {
                float historyX = pointHistory.get(i).posX;
                float historyY = pointHistory.get(i).posY;
                MathUtils.distance(historyX, historyY, lastPoint.posX, lastPoint.posY);
                lastPoint = new TouchPoint(historyX, historyY, pointHistory.get(i).time);

                brush.drawMoveEvent(drawCanvas, lastPoint);
            }
            brush.onStrokeStart(drawCanvas, pointHistory, lastStrokePoint);
            if (brush.canDraw()) {
                brush.drawPoint(drawCanvas, lastStrokePoint);
            }
            currentStroke.addPoint(lastStrokePoint);
        }

        lastStrokePoint = currentTP;

        pointHistory.clear();

        // Historical samples are the positions batched between this move and the previous one.
        // Only x and y are kept, so the time field is not set.
        for (int i = 0, ps = event.getHistorySize(); i < ps; i++) {
            float x = event.getHistoricalX(i);
            float y = event.getHistoricalY(i);
            event.getHistoricalPressure(i);
            event.getHistoricalEventTime(i);
            TouchPoint currentTp = new TouchPoint(x, y);
            pointHistory.add(currentTp);

        }
    }

    /**
     * Each flag logs at most one event and is then cleared. A custom-colour change also clears the
     * plain colour flag, so one change is logged once.
     */
    private void sendBrushEvents() {
        if (brushNameChanged) {
            brushNameChanged = false;
            Analytics.logEvent("ChangeBrush", brushName);
        }
        if (brushSettingChanged) {
            brushSettingChanged = false;
            Analytics.logEvent("ChangeBrushSetting", brushName);
        }
        if (brushCustomColorChanged) {
            brushCustomColorChanged = false;
            brushColorChanged = false;
            Analytics.logEvent("ChangeBrushCustomColor", brushName);
        }
        if (brushColorChanged) {
            brushColorChanged = false;
            Analytics.logEvent("ChangeBrushColor", brushName);
        }
    }

    /**
     * Zoom is always measured from the zoom at gesture start, not accumulated per move.
     */
    private void applyScale(float delta) {
        scale = baseScale + delta;
    }

    /**
     * Only stores the offset; applyMatrix must follow for it to show.
     */
    private void setImageOffset(float left, float top) {
        imageX = left;
        imageY = top;
    }

    /**
     * Marks the drawing unsaved. saveDrawing stores the colour as a decimal string.
     */
    public void setBgColor(int color) {
        bgColor = color;
        bgView.setBgColor(color);
        bgView.invalidate();
        dirty = true;
    }

    public void setBgPhotoAlpha(int value) {
        bgView.setPhotoAlpha(value);
    }

    /**
     * 设置画笔，并释放原来的画笔。
     *
     * @param brush 改变后的画笔对象
     */
    public void setBrush(Brush brush) {
        this.brush.release();
        this.brush = brush;
        if (lastStrokePoint != null && !brush.canDraw()) {
            this.brush.onTouchUp(lastStrokePoint.getX(), lastStrokePoint.getY(), System.currentTimeMillis());
        }
    }

    public void setChooserColor(ColorChooser chooser) {
        brush.setColor(chooser.getSelectedColor());
    }

    public void setNowLayer(DrawLayer layer) {
        this.nowLayer = layer;
    }

    /**
     * 设置还原按钮，点击后重置画布位置和缩放
     */
    public void setReduction(ImageView view) {
        reductionView = view;
        view.setClickable(true);
        reductionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetView();
            }
        });
    }

    /**
     * Syncs the seekbar with the saved photo alpha when a picture is open.
     */
    public void setToolBar(ToolBar toolBar) {
        this.toolBar = toolBar;
        if (DrawBoardState.currentPicture != null) {
            toolBar.setSeekberValue(DrawBoardState.currentPicture.getBg_alpha());
        }
    }

    /**
     * Composites the visible layers onto a copy of bgBitmap in drawing order, then draws only the
     * first text entry, and returns the copy.
     */
    public Bitmap renderTextToBitmap(String list) {
        Bitmap bgBitmap = this.bgBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas bgCanvas = new Canvas(bgBitmap);
        for (int i = 0; i < layers.size(); i++) {
            // Uses childOrder so the result stacks layers as the screen does. Hidden layers are
            // skipped.
            if (layers.get(childOrder[i]).getVisibility() == DrawLayer.VISIBLE) {
                bgCanvas.drawBitmap(layers.get(childOrder[i]).getBitmap(), 0, 0, null);
            }
        }
        // A null or empty string means there is no text, and only the layers are composited.
        if (list != null && !list.equals("")) {
            try {
                JSONArray txts = new JSONArray(list);
                JSONObject obj = (JSONObject) txts.get(0);
                float textSize, marginLeft, marginTop, density;
                density = getResources().getDisplayMetrics().density;
                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(obj.getInt("fontColor"));
                textSize = obj.getInt("fontSize");
                // The saved size is in sp and is converted to pixels with the display metrics: 20
                // sp with a scaled density of 2 gives 40 px.
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
                textPaint.setTextSize(textSize);
                // The font is a file under /system/fonts. A missing fontType key or a load failure
                // keeps the default typeface.
                try {
                    Typeface font = Typeface.createFromFile("/system/fonts/" + obj.getString("fontType"));
                    textPaint.setTypeface(font);
                } catch (Exception e) {

                }
                Layout.Alignment alignment = null;
                String textViewTxt = obj.getString("text");
                // The stored align is a Gravity value: LEFT, CENTER and RIGHT map to layout
                // alignments, and any other value leaves alignment null.
                if (obj.getInt("align") == Gravity.LEFT) alignment = Layout.Alignment.ALIGN_NORMAL;
                if (obj.getInt("align") == Gravity.CENTER)
                    alignment = Layout.Alignment.ALIGN_CENTER;
                if (obj.getInt("align") == Gravity.RIGHT)
                    alignment = Layout.Alignment.ALIGN_OPPOSITE;
                // Text wraps to the saved width w, with no extra line spacing.
                StaticLayout staticLayout = new StaticLayout(textViewTxt, textPaint, obj.getInt("w"), alignment,
                        1.0F, 0.0F, false);
                EditText mEditText = new EditText(DrawBoardState.appContext);
                mEditText.setDrawingCacheEnabled(true);
                mEditText.setText(textViewTxt);
                marginLeft = ((int) obj.getInt("x"));
                marginTop = ((int) obj.getInt("y"));
                // Moves the origin to the saved x and y. The canvas is local to this call, so it
                // is not restored.
                bgCanvas.translate(marginLeft, marginTop);
                staticLayout.draw(bgCanvas);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bgBitmap;
    }

    public void hideTextLayer() {
        textView.setVisibility(TextDrawView.INVISIBLE);
    }

    public boolean isBgShown() {
        return bgView.hasPhoto();
    }

    /**
     * Set by finished strokes, background colour changes and new background photos. Cleared by
     * init, a successful save and restoreState.
     */
    public boolean dirty = false;

    /**
     * Set by the background view once it has been touched (a photo being placed).
     */
    public boolean bgTouching = false;

    /**
     * Writes each layer as a PNG in the files dir, bottom layer first, a quarter-size thumbnail
     * small_<name> of the whole picture (its full path is the row's smallpath), and the picture
     * row: path
     * {"small":thumb,"big":[{"path":file,"display":0 shown, 1 hidden},...]}, background colour
     * and photo, and the text JSON. The row becomes DrawBoardState.currentPicture, and the files
     * of the version it replaces are deleted.
     */
    public void saveDrawing() {
        File dir = getContext().getFilesDir();
        PictureEntity picture = DrawBoardState.currentPicture;
        // Kept so the previous version's files can be deleted after the row is updated.
        String oldPath = picture != null ? picture.getPath() : null;
        try {
            JSONArray big = new JSONArray();
            // Written in drawing order, bottom first. Loading recreates them in this order with
            // identity childOrder, so the stacking survives.
            for (DrawLayer layer : getNewOrderLayerData()) {
                // A fresh random name each save means new files never overwrite the files the row
                // still names.
                String name = UUID.randomUUID() + ".png";
                writeFile(new File(dir, name), layer.getBitmap());
                big.put(new JSONObject().put("path", name).put("display", layer.getVisibility() == View.VISIBLE ? 0 : 1));
            }
            String text = getTextJson();
            // The photo's placing frame is painted into bgBitmap; it is left out of the thumbnail.
            bgView.disableBorder();
            Bitmap whole = renderTextToBitmap(text);
            // The border comes back only while touch is locked, matching setTouchLocked.
            if (!touchEnabled) bgView.enableBorder();
            // Quarter size, at least 1 px per side: 1200x1600 becomes 300x400.
            Bitmap thumb = Bitmap.createScaledBitmap(whole, Math.max(1, whole.getWidth() / 4), Math.max(1, whole.getHeight() / 4), true);
            String small = "small_" + UUID.randomUUID() + ".png";
            File thumbFile = new File(dir, small);
            writeFile(thumbFile, thumb);
            whole.recycle();
            String path = new JSONObject().put("small", small).put("big", big).toString();
            // With no current picture a new row is inserted, and there are no old files to delete.
            if (picture == null) {
                picture = new PictureEntity(null, DrawBoardState.fileName, "picture", path, getIsHaveBg(), text, getBgPath(),
                        getBgX(), getBgY(), getBgScale(), getBgAlpha(), String.valueOf(bgColor), thumbFile.getPath());
                DataBaseHelper.getInstance().getPictureEntityDao().insert(picture);
            } else {
                picture.setPath(path);
                picture.setIshavebg(getIsHaveBg());
                picture.setText(text);
                picture.setBg_url(getBgPath());
                picture.setBg_x(getBgX());
                picture.setBg_y(getBgY());
                picture.setBg_scale(getBgScale());
                picture.setBg_alpha(getBgAlpha());
                picture.setBg_color(String.valueOf(bgColor));
                picture.setSmallpath(thumbFile.getPath());
                DataBaseHelper.getInstance().getPictureEntityDao().update(picture);
                // Old files are deleted only after the row points at the new ones.
                deleteSavedFiles(oldPath);
            }
            DrawBoardState.currentPicture = picture;
            dirty = false;
        } catch (Exception e) {
            DrawLog.logError("saveDrawing:" + e);
        }
    }

    /**
     * PNG is lossless, so the quality argument has no effect.
     */
    private static void writeFile(File file, Bitmap bitmap) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * The files a saved path names: the JSON form's thumbnail and layers, or a single file and its
     * small_ thumbnail.
     */
    private void deleteSavedFiles(String path) {
        if (path == null) return;
        File dir = getContext().getFilesDir();
        try {
            JSONObject saved = new JSONObject(path);
            new File(dir, saved.getString("small")).delete();
            JSONArray big = saved.getJSONArray("big");
            for (int i = 0; i < big.length(); i++) {
                new File(dir, big.getJSONObject(i).getString("path")).delete();
            }
        } catch (JSONException e) {
            new File(dir, path).delete();
            new File(dir, "small_" + path).delete();
        }
    }

    /**
     * The text box as the text JSON [{text,fontColor,fontSize,fontType,align,w,x,y}], or "" when
     * there is no text.
     */
    private String getTextJson() throws JSONException {
        RelativeLayout textLayout = (RelativeLayout) ((View) getParent()).findViewById(R.id.textLayout);
        if (textLayout.getChildCount() == 0) return "";
        DragTextControl control = (DragTextControl) textLayout.getChildAt(0);
        if (control.getText().length() == 0) return "";
        JSONObject obj = new JSONObject();
        obj.put("text", control.getText());
        obj.put("fontColor", control.getFontColor());
        obj.put("fontSize", control.getFontSize());
        if (control.getfontType() != null) obj.put("fontType", control.getfontType());
        obj.put("align", control.getAlign());
        obj.put("w", control.getTextW());
        obj.put("x", control.getTextLeft());
        obj.put("y", control.getTextTop());
        return new JSONArray().put(obj).toString();
    }

    /**
     * Shows DrawBoardState.currentPicture again after the page was recreated: the layers, undo
     * entries and strokes on screen are dropped, and background, layers, photo, text and the layer
     * rows are rebuilt from the picture.
     */
    public void restoreState() {
        // Layer views are removed before the list is cleared, so none stay in the hierarchy.
        for (int i = 0; i < layers.size(); i++) {
            removeView(layers.get(i));
        }
        layers.clear();
        for (int i = strokeBitmaps.size() - 1; i >= 0; i--) {
            strokeBitmaps.get(i).bitmap.recycle();
        }
        strokeBitmaps.clear();
        strokes.clear();
        undoCount = 0;
        PictureEntity picture = DrawBoardState.currentPicture;
        // Falls back to the same default as the field initializer.
        bgColor = picture != null && picture.getBg_color() != null ? Integer.valueOf(picture.getBg_color()) : Color.argb(0xFF, 0xF4, 0xF3, 0xEF);
        bgView.clearPhoto();
        bgView.setBgColor(bgColor);
        // Rebuilds bgBitmap and the layers, adding each saved image as a base undo entry.
        loadSavedLayers();
        if (picture != null && picture.getIshavebg() == 1) {
            setBgImage(true, picture.getBg_url(), picture.getBg_x(), picture.getBg_y(), picture.getBg_scale(), picture.getBg_alpha());
        }
        View page = (View) getParent();
        RelativeLayout textLayout = (RelativeLayout) page.findViewById(R.id.textLayout);
        textLayout.removeAllViews();
        if (picture != null && picture.getText() != null && !picture.getText().equals("")) {
            // The control is rebuilt from the saved text JSON.
            textLayout.addView(new DragTextControl(getContext(), "Input Text", picture.getText()));
        }
        ((LayerManagerLayout) page.findViewById(R.id.layerManager)).setBoardView(this);
        // Before the first layout ivMatrix is null, and the pending layout listener applies the
        // matrix instead.
        if (ivMatrix != null) applyMatrix();
        if (toolBar != null) {
            toolBar.setUndoRedoState(0, 0);
            if (picture != null) toolBar.setSeekberValue(picture.getBg_alpha());
        }
        dirty = false;
    }

    /**
     * Frees the brush and the undo bitmaps when the page goes away.
     */
    public void release() {
        brush.release();
        if (shapeMode) {
            shapeMode = false;
            shapeTool.release();
        }
        for (int i = strokeBitmaps.size() - 1; i >= 0; i--) {
            strokeBitmaps.get(i).bitmap.recycle();
        }
        strokeBitmaps.clear();
    }
}
