/*
 * Builds the text-styling toolbar for a draggable text item and forwards every edit to the
 * supplied DragTextControl. Only the three-argument constructor inflates the layout; it then waits
 * for the first global layout pass to wire the controls once. A ViewSwitcher flips between the
 * main control row and a colour chooser. Font size, colour, font name and alignment are read from
 * the control to seed the widgets and written back on each tap. The control reference and cached
 * views are dropped when the bar leaves the window.
 */
package com.draletro.album.drawboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.draletro.album.R;
import com.draletro.album.drawboard.changebg.ChnageBg_ColorChooser;
import font.FontPickerDialog;

//功能菜单
public class DragTextToolBar extends RelativeLayout {
    /**
     * Target of every edit; it is null for bars built from XML and after the bar is detached.
     */
    DragTextControl dragTextControl;

    /**
     * Guards initControls so the widgets are wired only once even if a layout callback fires
     * again.
     */
    boolean controlsReady = false;

    /**
     * Only this constructor inflates and wires the controls; the AttributeSet constructors leave
     * the bar empty.
     */
    public DragTextToolBar(Context context, PaperView paperView, DragTextControl dragTextControl) {
        super(context);
        this.dragTextControl = dragTextControl;
        initInflatedLayout();
    }

    public DragTextToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragTextToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initInflatedLayout() {
        final RelativeLayout inflated = (RelativeLayout) LayoutInflater.from(
                getContext()).inflate(R.layout.textcontrol_layout, this);
        // Controls are wired on the first global layout, and the listener removes itself
        // afterwards so later layouts do not call it again.
        inflated.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!controlsReady) {
                            initControls();
                            controlsReady = true;
                        }
                        inflated.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });

    }

    /**
     * Switches between the main row and the colour chooser panel.
     */
    ViewSwitcher textSwitcher;
    /**
     * Icon tinted with the current font colour so the main row shows the active colour.
     */
    ImageView colorMainIcon;

    private void initControls() {
        final TextView view = findViewById(R.id.textcontrol_textsize);
        // The size label holds the current size and is also the value the plus and minus buttons
        // read back.
        view.setText(String.valueOf(dragTextControl.getFontSize()));
        controlsReady = true;
        textSwitcher = (ViewSwitcher) findViewById(R.id.textControlViewSwitcher);
        Animation slide_in_up = AnimationUtils.loadAnimation(DrawBoardState.appContext, R.anim.slide_in_up);
        Animation slide_out_down = AnimationUtils.loadAnimation(DrawBoardState.appContext, R.anim.slide_out_down);
        textSwitcher.setInAnimation(slide_in_up);
        textSwitcher.setOutAnimation(slide_out_down);
        // Returning true consumes touches that reach the switcher itself, so they do not fall
        // through to views underneath.
        textSwitcher.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        final ChnageBg_ColorChooser xmlCC = this.findViewById(R.id.textControl_ColorChooser);
        xmlCC.setBgColor(Color.BLACK);
        // The listener reads colorMainIcon when it runs, so the icon assigned further down is
        // already set before any colour change.
        xmlCC.setColorListener(new ChnageBg_ColorChooser.ColorChangeListener() {
            @Override
            public void onColorChanged(ChnageBg_ColorChooser view) {
                ChnageBg_ColorChooser changeBg_colorChooser = (ChnageBg_ColorChooser) view;
                dragTextControl.setFontColor(changeBg_colorChooser.getSelectedColor());
                colorMainIcon.setColorFilter(changeBg_colorChooser.getSelectedColor());
            }
        });
        ImageView dragtext_ic_colorchange = (ImageView) findViewById(R.id.dragtext_ic_colorchange);
        // Opens the colour panel; the confirm icon below goes back to the main row.
        dragtext_ic_colorchange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textSwitcher.showNext();
            }
        });
        colorMainIcon = (ImageView) findViewById(R.id.dragtext_ic_colorchange_colormain);
        colorMainIcon.setColorFilter(dragTextControl.getFontColor());

        ImageView dragtext_ic_coloryes = (ImageView) findViewById(R.id.dragtext_ic_coloryes);
        dragtext_ic_coloryes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textSwitcher.showPrevious();
            }
        });
        final TextView fontLabel = (TextView) findViewById(R.id.dragtext_ic_fontchange);
        // With no font type set, the label shows "sans".
        if (dragTextControl.getfontType() == null) {
            fontLabel.setText("sans");
        } else {
            fontLabel.setText(dragTextControl.getfontType());
        }
        fontLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FontPickerDialog dialog = new FontPickerDialog(DrawBoardState.appContext, R.style.dialog);
                dialog.setOnFontPickedListener(new FontPickerDialog.FontPickedListener() {
                    @Override
                    public void onFontPicked(String font) {
                        dragTextControl.setFont(font);
                        fontLabel.setText(font);
                    }
                });
            }
        });

        ImageView dragtext_ic_sizebtn_add = (ImageView) findViewById(R.id.dragtext_ic_sizebtn_add);
        dragtext_ic_sizebtn_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the size back from the label and adds 2, so "20" becomes 22; there is no
                // upper limit.
                int cursize = Integer.valueOf(view.getText().toString()) + 2;
                dragTextControl.setFontSize(cursize, true);

                view.setText(String.valueOf(cursize));
            }
        });
        ImageView dragtext_ic_sizebtn_reduce = (ImageView) findViewById(R.id.dragtext_ic_sizebtn_reduce);
        dragtext_ic_sizebtn_reduce.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Subtracts 2 and clamps at 12, so "13" gives 12 and "12" stays 12.
                int cursize = Integer.valueOf(view.getText().toString()) - 2;
                if (cursize < 12)
                    cursize = 12;
                dragTextControl.setFontSize(cursize, true);
                view.setText(String.valueOf(cursize));
            }
        });

        ImageView dragtext_ic_align_l = (ImageView) findViewById(R.id.dragtext_ic_align_l);
        dragtext_ic_align_l.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dragTextControl.setAlign(Gravity.LEFT);
            }
        });
        ImageView dragtext_ic_align_c = (ImageView) findViewById(R.id.dragtext_ic_align_c);
        dragtext_ic_align_c.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dragTextControl.setAlign(Gravity.CENTER);
            }
        });
        ImageView dragtext_ic_align_r = (ImageView) findViewById(R.id.dragtext_ic_align_r);
        dragtext_ic_align_r.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dragTextControl.setAlign(Gravity.RIGHT);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the control and view references once the bar leaves the window.
        dragTextControl = null;
        textSwitcher = null;
        colorMainIcon = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
