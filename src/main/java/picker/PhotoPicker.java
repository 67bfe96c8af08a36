/*
 * Builder over PictureSelector. from() captures the context, and the setters store the style, the
 * crop switch, the crop engine and the image loader. forResult() passes them all into one selector
 * chain and starts it, so settings only take effect if they are set before that call.
 */
package picker;

import android.content.Context;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;

/**
 * Picks one photo from the gallery with PictureSelector, cropped by the crop engine when cropping
 * is on; the result listener gets the chosen photo.
 */
public class PhotoPicker {
    private final Context context;
    private PictureSelectorStyle style;
    /**
     * Defaults to false, so no crop runs unless setCropEnabled(true) is called.
     */
    private boolean cropEnabled;
    /**
     * Kept even while cropping is off; it is only handed on when cropEnabled is true.
     */
    private CropFileEngine cropEngine;
    private ImageEngine imageLoader;

    private PhotoPicker(Context context) {
        this.context = context;
    }

    public static PhotoPicker from(Context context) {
        return new PhotoPicker(context);
    }

    public PhotoPicker setStyle(PictureSelectorStyle style) {
        this.style = style;
        return this;
    }

    public PhotoPicker setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
        return this;
    }

    public PhotoPicker setCropEngine(CropFileEngine cropEngine) {
        this.cropEngine = cropEngine;
        return this;
    }

    public PhotoPicker setImageLoader(ImageEngine imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> callback) {
        // Each call builds a fresh selector, limited to images and to a single selection of at
        // most one item, so one PhotoPicker can be started again with the same settings.
        PictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(style)
                .setImageEngine(imageLoader)
                .setCropEngine(cropEnabled ? cropEngine : null)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setMaxSelectNum(1)
                .forResult(callback);
    }
}
