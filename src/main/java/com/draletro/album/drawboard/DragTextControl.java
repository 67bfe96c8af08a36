/*
 * Holds one text box's style and position and builds its EditText from them. The constructor
 * starts from defaults sized to DrawBoardState's canvas, overrides them from the saved JSON when
 * given, then builds the framed EditText and applies the style. Every setter stores its field and
 * calls applyStyle, which also asks the drawing view to redraw its text layer. Touches are split
 * between editing and dragging: onInterceptTouchEvent takes the gesture once it moves past the
 * slop, and onTouchEvent moves the box by changing its margins.
 */
package com.draletro.album.drawboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The text box of the text layer: an EditText that is dragged around textLayout. It keeps the
 * text's colour, size (sp), font file (under /system/fonts), alignment (Gravity LEFT, CENTER or
 * RIGHT), width and position in canvas pixels, the fields of the saved text JSON
 * [{text,fontColor,fontSize,fontType,align,w,x,y}].
 */
public class DragTextControl extends RelativeLayout {
    private final EditText textView;
    /**
     * Defaults used for a new box and for any key the saved JSON lacks.
     */
    private int fontColor = Color.BLACK;
    private int fontSize = 24;
    private String fontType;
    private Typeface typeface = Typeface.DEFAULT;
    private int align = Gravity.LEFT;
    /**
     * Set in the constructor from the canvas size or the JSON; a drag changes only textLeft and
     * textTop, never textW.
     */
    private int textW;
    private int textLeft;
    private int textTop;

    /**
     * Drag state: the raw touch-down point and the box position at that moment, all reset on every
     * down.
     */
    private float downX, downY;
    private int startLeft, startTop;
    private boolean dragging;

    /**
     * @param text the saved text JSON, or plain text for a new box (null for an empty one)
     */
    public DragTextControl(Context context, String hint, String text) {
        super(context);
        // Default box: two thirds of the canvas wide, a sixth in from the left and a third down. A
        // 900 by 1200 canvas gives width 600 at (150, 400).
        textW = DrawBoardState.canvasWidth * 2 / 3;
        textLeft = DrawBoardState.canvasWidth / 6;
        textTop = DrawBoardState.canvasHeight / 3;
        String content = text;
        // Only text that starts with "[" after trimming is read as JSON; anything else, such as
        // plain text, becomes the content as given.
        if (text != null && text.trim().startsWith("[")) {
            try {
                // Only the first element of the array is read.
                JSONObject obj = new JSONArray(text).getJSONObject(0);
                // Keys are read in this order, and a missing one throws at that point. Values read
                // before it stay, and the rest keep their defaults.
                content = obj.getString("text");
                fontColor = obj.getInt("fontColor");
                fontSize = obj.getInt("fontSize");
                align = obj.getInt("align");
                textW = obj.getInt("w");
                textLeft = obj.getInt("x");
                textTop = obj.getInt("y");
                // fontType may be absent or JSON null; either way the default typeface and a null
                // name are kept.
                if (obj.has("fontType") && !obj.isNull("fontType")) setFont(obj.getString("fontType"));
            } catch (JSONException e) {
                // Bad JSON is logged, not thrown, and the box still opens with whatever was read.
                // If even "text" failed, the raw JSON string is what shows.
                DrawLog.logError("DragTextControl:" + e);
            }
        }
        textView = new EditText(context);
        textView.setHint(hint);
        textView.setText(content);
        textView.setPadding(0, 0, 0, 0);
        // A translucent fill with a 2-pixel stroke in the same hue marks the editable area.
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.argb(30, 0, 154, 215));
        frame.setStroke(2, Color.argb(180, 0, 154, 215));
        textView.setBackgroundDrawable(frame);
        // The EditText has the fixed width textW and wraps its height, so long text wraps inside
        // the box.
        addView(textView, new LayoutParams(textW, LayoutParams.WRAP_CONTENT));
        // Safe to call only from here on, because applyStyle uses textView.
        applyStyle();
        // The box's position lives in these params' margins. addView in the text layout keeps the
        // child's params, and onTouchEvent casts them back.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = textLeft;
        lp.topMargin = textTop;
        setLayoutParams(lp);
    }

    private void applyStyle() {
        textView.setTextColor(fontColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        textView.setTypeface(typeface);
        // align is ORed with TOP, so the text keeps to the top whatever its horizontal alignment,
        // for example CENTER becomes CENTER|TOP.
        textView.setGravity(align | Gravity.TOP);
        // Skipped while no drawing view is registered, so a box can be styled before the board
        // exists.
        if (DrawBoardState.drawingView != null) DrawBoardState.drawingView.invalidateTextLayer();
    }

    public EditText getTextView() {
        return textView;
    }

    public String getText() {
        return textView.getText().toString();
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int color) {
        fontColor = color;
        applyStyle();
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * @param apply show the new size in the box now
     */
    public void setFontSize(int size, boolean apply) {
        fontSize = size;
        // With apply false only the field changes; the box shows the new size at the next
        // applyStyle, which any setter triggers.
        if (apply) applyStyle();
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public String getfontType() {
        return fontType;
    }

    /**
     * A font file that cannot be loaded keeps the default typeface; the name is kept all the same.
     */
    public void setFont(String font) {
        fontType = font;
        try {
            typeface = Typeface.createFromFile("/system/fonts/" + font);
        } catch (Exception e) {
            typeface = Typeface.DEFAULT;
        }
        // The constructor calls setFont before textView is assigned, and applyStyle needs the
        // view, so the style is applied later in the constructor instead.
        if (textView != null) applyStyle();
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int gravity) {
        align = gravity;
        applyStyle();
    }

    public int getTextW() {
        return textW;
    }

    public int getTextLeft() {
        return textLeft;
    }

    public int getTextTop() {
        return textTop;
    }

    /**
     * A move past the touch slop turns the touch into a drag of the whole box; taps still reach
     * the EditText.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the box itself moves during the drag,
                // and view-local ones would shift with it.
                downX = event.getRawX();
                downY = event.getRawY();
                startLeft = textLeft;
                startTop = textTop;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop comes from ViewConfiguration, in pixels for this display.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop) {
                    dragging = true;
                }
                break;
        }
        // Returning true takes the rest of the gesture from the EditText, which gets a cancel, and
        // later events go to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down that lands here rather than on the EditText goes through the same
                // bookkeeping; returning true keeps the gesture.
                onInterceptTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The new position is the start plus the raw finger offset: start (150, 400), down
                // at (300, 500), now at (340, 520) gives (190, 420).
                textLeft = startLeft + (int) (event.getRawX() - downX);
                textTop = startTop + (int) (event.getRawY() - downY);
                LayoutParams lp = (LayoutParams) getLayoutParams();
                lp.leftMargin = textLeft;
                lp.topMargin = textTop;
                setLayoutParams(lp);
                return true;
            default:
                // Up, cancel and any other action end the drag, so the next gesture starts as a
                // possible tap.
                dragging = false;
                return true;
        }
    }
}
