/*
 * Builds the brush buttons and wires every toolbar control to the DrawingView, PaperView and text
 * layout passed to initView. initView must run before anything else, since every view field is
 * null until then. Choosing a brush replaces the view's Brush and reads its size and opacity into
 * the bars, which write back only on user drags. currentMode records whether a replacement panel
 * is up, and showPenPanel undoes whichever one is showing. Saving and leaving go through
 * saveAndExit, and picked photos come back through handleActivityResult.
 */
package com.draletro.album.drawboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draletro.album.R;
import com.draletro.album.drawboard.changebg.ChangeBgDialog;
import com.draletro.album.drawboard.drawpad.DrawingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import brush.Brush;
import brush.CrayonBrush;
import brush.FountainBrush;
import brush.GreasepaintBrush;
import brush.InkJetBrush;
import brush.LnkBrush;
import brush.MagicBrush;
import brush.MagicBrush2;
import brush.OilBrush;
import brush.PaintBrush;
import brush.PencilBrush;
import brush.RubberBrush;
import brush.RulerBrush;

/**
 * The drawing page's controls under the canvas: the pen panel (brushes, size, opacity), undo and
 * redo, the colour page, the eyedropper, background colour and photo, text, replay and save.
 * The background photo and text panels take the pen panel's place (penToggleMode) until
 * showPenPanel() brings it back; the colour page is the other side of the page's switcher
 * (initialMode penMode).
 */
public class ToolBar extends LinearLayout {
    /**
     * currentMode is defaultMode while the pen panel shows and penToggleMode while the photo or
     * text panel replaces it; nothing in this class assigns penMode.
     */
    public static int defaultMode = 0;
    public static int penMode = 1;
    public static int penToggleMode = 2;

    public int initialMode = defaultMode;
    public int currentMode = defaultMode;
    /** Set while the photo picker is open, and while the page is leaving, so onPause does not save. */
    public boolean isPickingImage = false;
    public boolean isExiting = false;

    /**
     * Matched in handleActivityResult to pick the photo picker's result out of the page activity's
     * results.
     */
    static final int REQUEST_BG_PHOTO = 3001;

    /**
     * Brush buttons: label, the analytics name the board logs, and the brush class they make (the
     * base classes TextureBrush and DryinkBrush, and PointBrush, have none).
     */
    static final String[] BRUSH_LABELS = {"Crayon", "Water", "Spray", "Pencil", "Magic", "Sparkle",
            "Grease", "Pen", "Oil", "Paint", "Eraser", "Ruler"};
    /**
     * Kept index-aligned with BRUSH_LABELS and with the cases of selectBrush: button i makes case
     * i's brush and logs BRUSH_NAMES[i]. An entry added to one array needs a matching entry in the
     * other and a case.
     */
    static final String[] BRUSH_NAMES = {"pen_ocrayon", "pen_watercolour", "pen_inkjet", "pen_pencil",
            "pen_magic", "pen_magic2", "pen_greasepaint", "pen_fountain", "pen_oil", "pen_paint", "pen_rubber", "pen_ruler"};

    PaperView paperView;
    DrawingView drawingView;
    RelativeLayout textLayout;
    View penSettings, bgPanel, actions;
    FrameLayout textPanel;
    LinearLayout penPanel;
    TextView undoButton, redoButton;
    View colorSwatch;
    SeekBar sizeBar, alphaBar, bgAlphaBar;
    /**
     * Index into both arrays of the current brush; it stays 0 until a button is pressed.
     */
    int selectedBrush = 0;

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run once after the layout is inflated, since it looks up child views, and before any
     * other method. It stores the three views, registers this toolbar, fills the pen panel and
     * attaches every listener.
     */
    public void initView(PaperView paperView, DrawingView drawingView, RelativeLayout textLayout) {
        this.paperView = paperView;
        this.drawingView = drawingView;
        this.textLayout = textLayout;
        // Published so other drawing-board code can reach this toolbar through DrawBoardState.
        DrawBoardState.toolBar = this;
        penPanel = (LinearLayout) findViewById(R.id.penPanle);
        penSettings = findViewById(R.id.toolbar_pen_settings);
        bgPanel = findViewById(R.id.toolbar_bg_panel);
        textPanel = (FrameLayout) findViewById(R.id.toolbar_text_panel);
        actions = findViewById(R.id.toolbar_actions);
        colorSwatch = findViewById(R.id.toolbar_color);

        // One TextView per label, added in order so that penPanel child i is brush i;
        // highlightBrush relies on that mapping.
        for (int i = 0; i < BRUSH_LABELS.length; i++) {
            // A final copy of i, because the anonymous listener can only capture a final value and
            // must keep this button's index.
            final int index = i;
            TextView button = new TextView(getContext());
            button.setText(BRUSH_LABELS[i]);
            button.setPadding(18, 12, 18, 12);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBrush(index);
                }
            });
            penPanel.addView(button);
        }
        // Button 0 is highlighted before any brush is picked, because selectedBrush starts at 0.
        highlightBrush();

        sizeBar = (SeekBar) findViewById(R.id.toolbar_pen_size);
        alphaBar = (SeekBar) findViewById(R.id.toolbar_pen_alpha);
        // Called only after both bars are found, since it writes their progress from the current
        // brush.
        showBrushSettings();
        sizeBar.setOnSeekBarChangeListener(new SeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores changes made by setProgress in showBrushSettings, so reading a brush's
                // values into the bar neither writes them back nor marks a change.
                if (!fromUser) return;
                // Floored at 1: a bar moved to 0 sets size 1, while 40 stays 40.
                ToolBar.this.drawingView.getBrush().setSize(Math.max(1, progress));
                ToolBar.this.drawingView.markBrushSettingChanged();
            }
        });
        alphaBar.setOnSeekBarChangeListener(new SeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                // Floored at 1 in the same way as the size.
                ToolBar.this.drawingView.getBrush().setAlpha(Math.max(1, progress));
                ToolBar.this.drawingView.markBrushSettingChanged();
            }
        });
        bgAlphaBar = (SeekBar) findViewById(R.id.toolbar_bg_alpha);
        bgAlphaBar.setOnSeekBarChangeListener(new SeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also ignores the setProgress from setSeekberValue, so showing a photo's opacity
                // does not mark the drawing changed.
                if (!fromUser) return;
                // Unlike the pen bars, 0 is passed through unchanged.
                ToolBar.this.drawingView.setBgPhotoAlpha(progress);
                // Flags the drawing view dirty, as the other background edits here do.
                ToolBar.this.drawingView.dirty = true;
            }
        });

        undoButton = (TextView) findViewById(R.id.toolbar_undo);
        redoButton = (TextView) findViewById(R.id.toolbar_redo);
        undoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolBar.this.drawingView.undo();
            }
        });
        redoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolBar.this.drawingView.redo();
            }
        });
        // Both buttons start disabled and dimmed: with 0 and 0, the sum is not above 0 and
        // undoCount is not below 0.
        setUndoRedoState(0, 0);
        colorSwatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolBar.this.paperView.showPreviousPage();
            }
        });
        findViewById(R.id.toolbar_picker).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolBar.this.drawingView.startShapeMode();
            }
        });
        findViewById(R.id.toolbar_bg_color).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built with the page context from DrawBoardState, and nothing here
                // keeps a reference to it.
                new ChangeBgDialog(DrawBoardState.appContext, R.style.dialog);
            }
        });
        findViewById(R.id.toolbar_bg_photo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared again in handleActivityResult, whatever result comes back.
                isPickingImage = true;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Started from the page activity, so Android delivers the result to that activity;
                // it reaches handleActivityResult only when passed on.
                ToolBar.this.paperView.getPageActivity().startActivityForResult(intent, REQUEST_BG_PHOTO);
            }
        });
        findViewById(R.id.toolbar_bg_remove).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshBackground drops the photo. showPenPanel then releases the touch lock,
                // because bgPanel is still visible when it checks.
                ToolBar.this.drawingView.refreshBackground();
                ToolBar.this.drawingView.dirty = true;
                showPenPanel();
            }
        });
        findViewById(R.id.toolbar_bg_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPenPanel();
            }
        });
        findViewById(R.id.toolbar_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentMode is penToggleMode for the photo panel too, so while that panel is up
                // this button closes it instead of opening the text panel.
                if (currentMode == penToggleMode) showPenPanel();
                else showTextPanel();
            }
        });
        findViewById(R.id.toolbar_replay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replay reads the strokes drawn on this page; with none there is nothing to play.
                if (ToolBar.this.drawingView.strokes.isEmpty()) return;
                ToolBar.this.paperView.getPageActivity().startActivity(new Intent(getContext(), ReplayActivity.class));
            }
        });
        findViewById(R.id.toolbar_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndExit();
            }
        });
    }

    /**
     * index comes from the button loop, 0 to 11. Index 0, like any value not listed, builds a
     * CrayonBrush, but BRUSH_NAMES[index] still needs index in range.
     */
    private void selectBrush(int index) {
        Brush brush;
        switch (index) {
            case 1: brush = new LnkBrush(drawingView); break;
            case 2: brush = new InkJetBrush(drawingView); break;
            case 3: brush = new PencilBrush(drawingView); break;
            case 4: brush = new MagicBrush(drawingView); break;
            case 5: brush = new MagicBrush2(drawingView); break;
            case 6: brush = new GreasepaintBrush(drawingView); break;
            case 7: brush = new FountainBrush(drawingView); break;
            case 8: brush = new OilBrush(drawingView); break;
            case 9: brush = new PaintBrush(drawingView); break;
            case 10: brush = new RubberBrush(drawingView); break;
            case 11: brush = new RulerBrush(drawingView); break;
            default: brush = new CrayonBrush(drawingView); break;
        }
        // The view gets the new brush before showBrushSettings, which reads that brush's
        // sizePercent and alphaPercent into the bars.
        selectedBrush = index;
        drawingView.setBrush(brush);
        drawingView.setBrushName(BRUSH_NAMES[index]);
        highlightBrush();
        showBrushSettings();
    }

    /**
     * Colours every penPanel child by its index and casts each one to TextView, so penPanel must
     * hold only the brush buttons.
     */
    private void highlightBrush() {
        for (int i = 0; i < penPanel.getChildCount(); i++) {
            TextView button = (TextView) penPanel.getChildAt(i);
            button.setBackgroundColor(i == selectedBrush ? Color.rgb(0, 154, 215) : Color.TRANSPARENT);
            button.setTextColor(i == selectedBrush ? Color.WHITE : Color.DKGRAY);
        }
    }

    private void showBrushSettings() {
        // Copies the brush's stored percentages into the bars; the listeners skip these changes
        // because they are not from the user.
        sizeBar.setProgress(drawingView.getBrush().sizePercent);
        alphaBar.setProgress(drawingView.getBrush().alphaPercent);
    }

    /**
     * The swatch shows the chooser's selected colour as its plain background.
     */
    public void setChooserColor(ColorChooser chooser) {
        colorSwatch.setBackgroundColor(chooser.getSelectedColor());
    }

    /**
     * Undo is possible while any entry is shown (total + undoCount > 0), redo while any is undone.
     */
    public void setUndoRedoState(int total, int undoCount) {
        // undoCount is zero or negative. With total 5 and undoCount -2, three entries remain, so
        // undo and redo are both on; with 2 and -2, only redo is on.
        undoButton.setEnabled(total + undoCount > 0);
        redoButton.setEnabled(undoCount < 0);
        // The alpha is derived from isEnabled, so the dimming always matches the enabled state.
        undoButton.setAlpha(undoButton.isEnabled() ? 1f : 0.3f);
        redoButton.setAlpha(redoButton.isEnabled() ? 1f : 0.3f);
    }

    /**
     * bgAlpha is the photo's opacity in percent.
     */
    public void setSeekberValue(float bgAlpha) {
        // Truncated to an int: 99.7 shows as 99. The bar's listener ignores the change because it
        // is not from the user.
        bgAlphaBar.setProgress((int) bgAlpha);
    }

    /**
     * Closes the background photo or text panel and shows the pen panel again.
     */
    public void showPenPanel() {
        // Checked before the panels are hidden below; after GONE these tests could no longer tell
        // which panel was open.
        if (bgPanel.getVisibility() == VISIBLE) {
            drawingView.setTouchLocked(false);
        }
        if (textPanel.getVisibility() == VISIBLE) {
            // The text box is always child 0. getChildAt gives null when the layout is empty,
            // hence the null check.
            DragTextControl control = (DragTextControl) textLayout.getChildAt(0);
            // An empty box is removed so the next text session starts a fresh one; a box with text
            // stays for later editing.
            if (control != null && control.getText().length() == 0) textLayout.removeAllViews();
            textLayout.setVisibility(INVISIBLE);
            // Drops the DragTextToolBar built by showTextPanel; each opening makes a new one.
            textPanel.removeAllViews();
            // Reverses the hideTextLayer call made in showTextPanel.
            drawingView.showTextLayer();
        }
        bgPanel.setVisibility(GONE);
        textPanel.setVisibility(GONE);
        penPanel.setVisibility(VISIBLE);
        penSettings.setVisibility(VISIBLE);
        // Reset last, after both panels are closed, so the text button opens the text panel next
        // time.
        currentMode = defaultMode;
    }

    /**
     * Replaces the pen controls with the photo controls. The touch lock set here holds until
     * showPenPanel sees this panel visible and releases it.
     */
    private void showBgPanel() {
        penPanel.setVisibility(GONE);
        penSettings.setVisibility(GONE);
        textPanel.setVisibility(GONE);
        bgPanel.setVisibility(VISIBLE);
        drawingView.setTouchLocked(true);
        currentMode = penToggleMode;
    }

    /**
     * The text box is edited unzoomed in textLayout, with the text toolbar in the pen panel's place.
     */
    private void showTextPanel() {
        drawingView.resetView();
        // Only one text box exists: the first opening creates an empty one showing the hint, and
        // later openings reuse child 0.
        if (textLayout.getChildCount() == 0) {
            textLayout.addView(new DragTextControl(getContext(), "Input Text", null));
        }
        DragTextControl control = (DragTextControl) textLayout.getChildAt(0);
        textLayout.setVisibility(VISIBLE);
        // Reversed by showTextLayer in showPenPanel.
        drawingView.hideTextLayer();
        textPanel.removeAllViews();
        // A fresh toolbar is bound to the current box each time, so its edits reach the box even
        // when it is reused.
        textPanel.addView(new DragTextToolBar(getContext(), paperView, control),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        penPanel.setVisibility(GONE);
        penSettings.setVisibility(GONE);
        bgPanel.setVisibility(GONE);
        textPanel.setVisibility(VISIBLE);
        // Opening the text panel on its own marks the drawing changed.
        drawingView.dirty = true;
        currentMode = penToggleMode;
    }

    /**
     * Saves the picture and leaves the page with the result MainPage waits for.
     */
    public void saveAndExit() {
        // Set before anything else, so every later step runs with the page already marked as
        // leaving.
        isExiting = true;
        // A text or photo panel that is still open is closed first, so its text box and touch lock
        // are settled before the drawing is saved.
        if (currentMode == penToggleMode) showPenPanel();
        drawingView.saveDrawing();
        Intent intent = new Intent();
        intent.putExtra("back", "Back Data");
        paperView.getPageActivity().setResult(DrawBoardActivity.RESULT_CODE, intent);
        paperView.getPageActivity().finish();
    }

    /**
     * Clears both pause guards at once; nothing in this class calls it.
     */
    public void resetFlags() {
        isPickingImage = false;
        isExiting = false;
    }

    /**
     * A picked background photo is copied into the files dir (its path is what the picture row
     * keeps), shown centred at full opacity, and left movable until the panel is closed.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left untouched.
        if (requestCode != REQUEST_BG_PHOTO) return;
        // Cleared before the result checks, so a cancelled pick also lets the next pause save.
        isPickingImage = false;
        // A cancel, missing data or missing URI ends here with the background unchanged.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        // A random UUID gives every pick its own file, so an earlier photo file is never
        // overwritten.
        File photo = new File(getContext().getFilesDir(), "bg_" + UUID.randomUUID() + ".png");
        try {
            Uri uri = data.getData();
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(photo);
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream; the bytes
            // are kept as they are, whatever the image format.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            in.close();
            out.close();
        } catch (Exception e) {
            // A failed copy is logged and the photo panel is not opened, so the background stays
            // as it was.
            DrawLog.logError("bg photo:" + e);
            return;
        }
        // Reached only after a full copy; the stored path is this file, not the picked URI.
        drawingView.setBgImage(false, photo.getPath(), 0, 0, 1f, 100f);
        // Matches the 100f opacity passed just above.
        setSeekberValue(100);
        showBgPanel();
    }

    /**
     * Empty start and stop bodies, so each bar's listener overrides only onProgressChanged.
     */
    private abstract static class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
