/*
 * Shows one layer's thumbnail with an eye button that toggles that layer's visibility. Each
 * constructor inflates the child layout and wires the button. A click flips the visible flag,
 * swaps the eye icon and tells the VisibilityListener to show or hide, while setEyeVisible changes
 * the flag and icon without notifying anyone. onDraw finds this view's entry in the shared layer
 * list and draws that layer's bitmap scaled to the view.
 */
package com.draletro.album.drawboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draletro.album.R;

import prefs.PreferenceStore;
import util.MathUtils;

import java.util.ArrayList;

class SmallLayer extends RelativeLayout {
    /**
     * Shared list passed in through setLayers; onDraw draws only the entries whose view is this
     * object.
     */
    ArrayList<LayerManagerLayout.LayerEntry> layers;

    public boolean visible = true;

    VisibilityListener listener;

    public SmallLayer(Context context) {
        super(context);
        this.setupEyeButton();
    }

    public SmallLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupEyeButton();

    }

    public SmallLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setupEyeButton();
    }

    private void setupEyeButton() {
        LayoutInflater.from(getContext()).inflate(R.layout.small_layer_layout, this);
        final ImageView eyeButton = (ImageView) this.findViewById(R.id.layermanager_eye);
        eyeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the tipLayer_first preference is still true, a hide click only creates the
                // tip dialog and clears the preference. Visibility stays on, so a second click is
                // needed to hide the layer.
                if (visible) {
                    if (Boolean.valueOf(PreferenceStore.getInstance().getBoolean("tipLayer_first", true))) {//显示提示框
                        TipDialog dialog = new TipDialog(getContext(), R.style.dialog);
                        PreferenceStore.getInstance().putBoolean("tipLayer_first", false);
                    } else {//直接隐藏，不显示提示框
                        visible = false;
                        eyeButton.setImageResource(R.drawable.layermanager_uneye);
                        listener.hide();
                    }
                } else {
                    visible = true;
                    eyeButton.setImageResource(R.drawable.layermanager_eye);
                    listener.show();
                }
            }
        });
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the flag and icon directly; unlike a click, it does not call the listener.
     */
    public void setEyeVisible(boolean status) {
        ImageView eyeButton = (ImageView) this.findViewById(R.id.layermanager_eye);
        if (status) {
            visible = true;
            eyeButton.setImageResource(R.drawable.layermanager_eye);
        } else {
            visible = false;
            eyeButton.setImageResource(R.drawable.layermanager_uneye);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DrawLog.logError("SmallLayer onDraw");
        if (layers != null) {
            for (int i = 0; i < layers.size(); i++) {
                if (layers.get(i).view.equals(this)) {
                    Bitmap subImage;
                    subImage = layers.get(i).layer.getBitmap();
                    Matrix matrix = new Matrix();
                    // Scales by the fitScale factor, then shifts left by half the width overflow
                    // to centre horizontally. A 1000-pixel bitmap at scale 0.2 is 200 wide, so in
                    // a 100-wide view it moves left by 50. There is no vertical shift, so the
                    // image stays top-aligned.
                    float scale = MathUtils.fitScale(subImage.getWidth(), subImage.getHeight(), getWidth(), getHeight());
                    matrix.postScale(scale, scale);
                    //just for canter crop of image
                    matrix.postTranslate(-(subImage.getWidth() * scale - getWidth()) / 2.0f, 0);
                    canvas.drawBitmap(subImage, matrix, null);
                }
            }
        }
    }

    public void setLayers(ArrayList<LayerManagerLayout.LayerEntry> layers) {
        this.layers = layers;
    }

    public interface VisibilityListener {
        void show();

        void hide();
    }
}
