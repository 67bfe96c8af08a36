/*
 * Shows and edits a background photo. addPhoto decodes a file, fits it to the canvas size and
 * keeps it in photoBitmap. redraw then paints the background colour, the photo under photoMatrix
 * (scale, then offset) at bgAlpha, and an optional selection rectangle into bgCanvas, which wraps
 * the bitmap passed to setBitmap. onDraw only displays that bitmap through ivMatrix, so every
 * change has to pass through redraw to become visible. One finger drags the photo and two fingers
 * pinch-scale it, updating scale and offsetX/offsetY before each redraw; setBitmap must come
 * before addPhoto, clearPhoto or a redraw with a photo loaded, because these draw into bgCanvas.
 */
package com.draletro.album.drawboard.drawpad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.draletro.album.R;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.DrawLog;
import com.draletro.album.drawboard.TouchPoint;
import com.draletro.paper.lib.log.EyewindLog;

import imaging.BitmapScaler;

import codec.BitmapCodec;
import util.MathUtils;

public class DrawingBgView extends View {

    Bitmap photoBitmap = null;
    /**
     * Limits for a pinch: baseScale plus scaleDelta is clamped into 0.2..10.
     */
    float minScale = 0.2f;
    float maxScale = 10;
    float scale = 1.0f;
    float offsetX = 0.0f;
    float offsetY = 0.0f;
    /**
     * Captured from DrawBoardState at construction; redraw uses them to centre or edge-align the
     * scaled photo.
     */
    int viewWidth = DrawBoardState.canvasWidth;
    int viewHeight = DrawBoardState.canvasHeight;

    ///触屏相关变量；
    Canvas bgCanvas;//背景画布
    Bitmap baseBitmap;//背景图片
    Matrix ivMatrix;
    /**
     * Scale at ACTION_DOWN; pinch deltas are computed relative to it, not to the previous move
     * event.
     */
    float baseScale = 1.0f;
    float scaleDelta;
    float startDistance;
    /**
     * Offset and finger midpoint recorded at the first two-finger move; -1 until a pinch has
     * started.
     */
    float startOffsetX = -1;
    float startOffsetY = -1;
    float startFocusX = -1;
    float startFocusY = -1;
    TouchPoint downPoint;
    private int pointerCount = 0;

    private boolean showBorder = false;
    Paint borderPaint = new Paint();
    Paint fillPaint = new Paint();
    private Matrix photoMatrix = new Matrix();
    int photoWidth;
    int photoHeight;
    /**
     * Photo opacity as a percentage, 0..100, converted to a 0..255 paint alpha in redraw.
     */
    float bgAlpha = 100;
    private int bgColor;
    /**
     * When true, redraw(true) centres or edge-aligns the photo; a two-finger move sets it, and
     * ACTION_DOWN clears it.
     */
    private boolean centerPhoto =false;
    /**
     * Set by the first one-finger drag of a gesture so that a second finger cannot start a pinch
     * in the same gesture.
     */
    private boolean singleTouch =false;
    private String bgPath;
    private Paint photoPaint = new Paint();

    public DrawingBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }
    public DrawingBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Sets rather than accumulates, so repeated move events do not compound: baseScale 1.2 with
     * percentage 0.3 gives 1.5.
     */
    private void applyScale(float percentage) {
        scale = baseScale + percentage;
    }
    private void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    private void initPaints() {
        borderPaint.setColor(Color.argb(255, 0, 154, 215));
        borderPaint.setAlpha(180);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width comes from the pencil_pensize dimension through
        // DrawBoardState.appContext, which must be set before this view is built.
        borderPaint.setStrokeWidth(DrawBoardState.appContext.getResources().getDimension(R.dimen.pencil_pensize));

        fillPaint.setColor(Color.argb(255, 0, 154, 215));
        fillPaint.setAlpha(20);
    }
    /**
     * 加载背景照片，缩放到画布大小后绘制到背景画布上并显示选框
     */
    public void addPhoto(Boolean center, String photoPath,float offsetx,float offsety,float scale,float alpha) {
        // Scale, offsets, alpha and bgPath are stored before decoding, so the getters report them
        // even if the method returns early.
        this.scale = scale;
        offsetX = offsetx;
        offsetY = offsety;
        bgAlpha = alpha;
        // centerPhoto becomes the opposite of center, so the redraw(true) at the end aligns the
        // photo only when center is false.
        if (center) {
            centerPhoto = false;
        } else {
            centerPhoto = true;
        }
        DrawLog.logError("addPhotoToBg:" + offsetx + "-" + offsety);
        bgPath = photoPath;
        // Exceptions from decoding are ignored; a null photoBitmap afterwards shows the
        // tip_photo_lose toast and returns before any drawing.
        try {
             photoBitmap = BitmapCodec.decodeFile(photoPath);
        } catch (Exception e) {
        }
        if (photoBitmap == null) {
            Toast.makeText(DrawBoardState.appContext, getResources().getText(R.string.tip_photo_lose), Toast.LENGTH_SHORT).show();
            return;
        }
        EyewindLog.i("localMedia.getWidth()=" + photoBitmap.getWidth());
        // Largest uniform scale that fits the canvas: a 2000x1500 photo on a 1000x600 canvas gives
        // 0.5, but 750 px is too tall, so 0.4 is used.
        float ratio = calcFitScale(photoBitmap.getWidth(), photoBitmap.getHeight(), DrawBoardState.canvasWidth, DrawBoardState.canvasHeight);
        photoBitmap = BitmapScaler.scale(photoBitmap, ratio);
        Matrix m = new Matrix();
        m.postTranslate(DrawBoardState.brushSize / 2 - photoBitmap.getWidth() / 2, DrawBoardState.eraserSize / 2 - photoBitmap.getHeight() / 2);// 将图片绘制中心调整到与当前View中心的位置重合
        // This drawing is overwritten by redraw(true) below, which fills bgCanvas with bgColor and
        // paints the photo again under photoMatrix.
        bgCanvas.drawBitmap(photoBitmap, m, null);
        // These are the fitted sizes; redraw and the touch maths multiply them by scale.
        photoWidth = photoBitmap.getWidth();
        photoHeight = photoBitmap.getHeight();
        showBorder = true;
        redraw(true);
        invalidate();
    }

    public boolean hasPhoto() {
        return photoBitmap != null;
    }

    public void clearPhoto() {
        // Repaints only the background colour before the photo is recycled; bgCanvas must already
        // exist.
        bgCanvas.drawColor(bgColor);
        if (photoBitmap != null) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
        showBorder = false;
        invalidate();
    }

    public float getBgAlpha() {
        return bgAlpha;
    }

    public String getBgPath(){
        return bgPath;
    }

    public float getBgScale() {
        return scale;
    }

    public float getBgX() {
        return offsetX;
    }

    public float getBgY() {
        return offsetY;
    }

    public Canvas getCanvas() {
        return bgCanvas;
    }

    /**
     * Same test as hasPhoto, returned as 1 or 0.
     */
    public int getIsHaveBg() {
        return photoBitmap != null ? 1 : 0;
    }

    public void enableBorder() {
        // The flag is kept even without a photo and applies to the next redraw.
        showBorder = true;
        if (photoBitmap != null) {
            redraw(false);
        }
    }

    public void disableBorder() {
        showBorder = false;
        if (photoBitmap != null) {
            redraw(false);
        }
    }

    /**
     * 重新绘制背景画布
     *
     * @param isSingle 为 true 且 centerPhoto 为 true 时，将照片对齐到画布
     */
    protected void redraw(Boolean isSingle) {
        float newOffsetY;
        float newOffsetX;

        // Rebuilt from scratch on each call: scale about the origin first, then translate, so
        // offsetX/offsetY are the top-left corner of the scaled photo in canvas pixels.
        photoMatrix.reset();
        photoMatrix.postScale(scale, scale);
        newOffsetX = offsetX;
        newOffsetY = offsetY;
        if (centerPhoto && isSingle) {
            // A scaled photo narrower than the view is centred: view 1000, photo 600 gives 500 -
            // 300 = 200.
            if (photoWidth * scale < viewWidth) {
                newOffsetX = viewWidth / 2 - photoWidth * scale / 2;
            } else {
                // A wider photo is snapped so no gap shows. Offset above 0 gives exactly 0: view
                // 1000, scaled width 1200, 500 - 600 + 100 = 0. A right edge inside the view gives
                // 1000 - 1200 = -200, aligning the right edges.
                if (offsetX > 0) {
                    newOffsetX = viewWidth / 2 - photoWidth * scale / 2 - (viewWidth - photoWidth * scale) / 2;
                }
                if (offsetX + photoWidth * scale < viewWidth) {
                    newOffsetX = viewWidth / 2 - photoWidth * scale / 2 + (viewWidth - photoWidth * scale) / 2;
                }
            }
            if (photoHeight * scale < viewHeight) {
                newOffsetY = viewHeight / 2 - photoHeight * scale / 2;
            } else {
                if (offsetY > 0) {
                    newOffsetY = viewHeight / 2 - photoHeight * scale / 2 - (viewHeight - photoHeight * scale) / 2;
                }
                if (offsetY + photoHeight * scale < viewHeight) {
                    newOffsetY = viewHeight / 2 - photoHeight * scale / 2 + (viewHeight - photoHeight * scale) / 2;
                }
            }
        }
        // The corrected offsets are written back, so the next drag or pinch starts from the
        // aligned position.
        offsetX = newOffsetX;
        offsetY = newOffsetY;
        photoMatrix.postTranslate(newOffsetX, newOffsetY);
        photoPaint.reset();
        // Percentage to paint alpha: 50 becomes (int) 127.5 = 127.
        photoPaint.setAlpha((int) (bgAlpha / 100 * 255));
        if (bgCanvas != null) {
            // Clears the previous frame, including the old border, before the photo is drawn
            // again.
            bgCanvas.drawColor(bgColor);
        }
        if (photoBitmap != null) {
            bgCanvas.drawBitmap(photoBitmap, photoMatrix, photoPaint);
        }
        RectF wrapper;

        if (showBorder) {
            // Border and light fill trace the scaled photo's bounds at the same offsets the photo
            // uses.
            wrapper = new RectF(newOffsetX, newOffsetY, photoWidth * scale + newOffsetX, photoHeight * scale + newOffsetY);
            bgCanvas.drawRect(wrapper, fillPaint);
            bgCanvas.drawRect(wrapper, borderPaint);
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (photoBitmap!=null) {
            photoBitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A dark grey backdrop fills the area outside the background bitmap.
        canvas.drawColor(Color.argb(255, 38, 38, 38));
        DrawLog.logError(" DrawingBgView bgColor:" + bgColor);
        if (baseBitmap != null && ivMatrix != null) {
            // baseBitmap is owned by whoever called setBitmap, so a recycled bitmap is skipped
            // rather than drawn.
            if (!baseBitmap.isRecycled()) {
                Paint p = new Paint();
                canvas.drawBitmap(baseBitmap, ivMatrix, p);
            }
        }
        DrawLog.logError("DrawingBgView onDraw");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DrawLog.logError("onTouchEvent:DrawingBgView");

        TouchPoint curtPoint = new TouchPoint(event.getX(),event.getY(),event.getPressure(), event.getEventTime());
        // Flags on the shared drawing view that a background gesture is in progress.
        DrawBoardState.drawingView.bgTouching =true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Each new gesture resets the pinch baseline and records the down point; clearing
                // both mode flags lets it become either a drag or a pinch.
                pointerCount = 1;
                startDistance = 0;
                scaleDelta = 0;
                baseScale = scale;
                pointerCount = 1;

                downPoint = new TouchPoint(event.getX(),event.getY());
                singleTouch = false;
                centerPhoto = false;
                break;
            }
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE: {
                // Moves closer than move_dis to the down point are ignored, so a tap does not
                // shift the photo.
                if (!(MathUtils.distance(curtPoint.posX, curtPoint.posY, downPoint.posX, downPoint.posY) < getResources().getDimension(R.dimen.move_dis))) {
                    if (pointerCount <1) {
                        break;
                    }
                    // A pinch starts only if this gesture has not already become a one-finger
                    // drag.
                    if (event.getPointerCount() == 2 && !singleTouch) {
                        centerPhoto = true;
                        singleTouch = false;
                        float dx, dy, focusX, focusY;
                        dx = event.getX(0) - event.getX(1);
                        dy = event.getY(0) - event.getY(1);
                        focusX = (event.getX(0) + event.getX(1)) / 2;
                        focusY = (event.getY(0) + event.getY(1)) / 2;
                        float cd = (float) Math.sqrt(dx * dx + dy * dy);
                        // The first two-finger move only records the baseline distance, offset and
                        // midpoint.
                        if (startDistance == 0) {
                            startDistance = cd;
                            startOffsetX = offsetX;
                            startOffsetY = offsetY;
                            startFocusX = focusX;
                            startFocusY = focusY;
                        } else if ((cd - startDistance) >= 10 || (cd - startDistance) <= -10) {
                            // Scale change is proportional to the spread: start 200 px, now 300
                            // px, baseScale 1 gives delta 0.5 and scale 1.5.
                            scaleDelta = ((cd - startDistance) / startDistance) * baseScale;
                            // With baseScale 8 and delta 4 the sum exceeds 10, so delta becomes 2.
                            if (baseScale + scaleDelta > maxScale) {

                                scaleDelta = maxScale - baseScale;
                            }
                            if (baseScale + scaleDelta < minScale) {
                                scaleDelta = minScale - baseScale;
                            }
                            applyScale(scaleDelta);
                        }

                        // The offset follows the midpoint's movement and shifts by a share of the
                        // size change. The share keeps the pinch point fixed: a focus at the
                        // photo's centre shifts it by half the added width, and a focus on its
                        // left edge shifts it by nothing.
                        setOffset(startOffsetX - (startFocusX - focusX) - photoWidth / 2 * (1 - (startOffsetX + photoWidth * baseScale / 2 - startFocusX) / (photoWidth * baseScale / 2)) * scaleDelta, startOffsetY - (startFocusY - focusY) - scaleDelta * (photoHeight / 2 * (1 - (startOffsetY + photoHeight * baseScale / 2 - startFocusY) / (photoHeight * baseScale / 2))));
                        // 在两指拖动后进行重新绘图
                        redraw(false);
                    } else if (event.getPointerCount() == 1 && !centerPhoto) {
                        singleTouch = true;
                        // startDistance = 1 marks the drag baseline as captured, so the start
                        // offsets are read only once per gesture.
                        if (startDistance == 0) {
                            startDistance = 1;
                            startOffsetX = offsetX;
                            startOffsetY = offsetY;
                        }
                        // scaleDelta is reset on ACTION_DOWN and only the pinch branch changes it,
                        // so for a photo of nonzero size the offset follows the finger's
                        // displacement from the down point.
                        setOffset(startOffsetX - (downPoint.posX - curtPoint.posX) -  photoWidth / 2 * (1 - (startOffsetX + photoWidth * baseScale / 2 - startFocusX) / (photoWidth * baseScale / 2)) * scaleDelta, startOffsetY - (downPoint.posY - curtPoint.posY) -  scaleDelta *  (photoHeight / 2 * (1 - (startOffsetY + photoHeight * baseScale / 2 - startFocusY) / (photoHeight * baseScale / 2))));
                        redraw(false);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // pointerCount tracks fingers through pointer down and up events; a move is
                // ignored when it falls below 1.
                pointerCount++;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                pointerCount--;
                break;
            default:
                // Other actions are reported as unhandled.
                return false;
        }
        return true;
    }

    public float calcFitScale(float w1, float h1, float w2, float h2) {
        float ratio;
        // Fits the longer side first, then falls back to the other side if that overflows:
        // 2000x1000 into 1000x1000 gives 0.5, and the 500 px height fits.
        if (w1 >= h1) {
            ratio = w2 / w1;
            if (ratio * h1 > h2) {
                ratio = h2 / h1;
            }

        } else {
            ratio = h2 / h1;
            if (ratio * w1 > w2) {
                ratio = w2 / w1;
            }
        }
        return ratio;
    }

    public void setPhotoAlpha(int alpha) {
        // Takes a percentage, like addPhoto's alpha, and repaints at once.
        bgAlpha = alpha;
        photoPaint.setAlpha((int) (bgAlpha / 100 * 255));
        redraw(false);
    }

    public void setPhotoBitmap(Bitmap photoBitmap) {
        // Only replaces the reference; photoWidth and photoHeight keep their old values until
        // addPhoto runs.
        this.photoBitmap = photoBitmap;
    }

    public void setBgColor(int color) {
        bgColor = color;
        redraw(false);
    }

    public void setBitmap(Bitmap bm) {
        this.baseBitmap = bm;
        // bgCanvas draws into bm itself, so what redraw paints is exactly what onDraw shows.
        this.bgCanvas = new Canvas(this.baseBitmap);
    }

    public void setIVMatrix(Matrix matrix) {
        // The same matrix is set on the layers and the text view so that the background stays
        // aligned with them.
        this.ivMatrix = matrix;
    }
}
