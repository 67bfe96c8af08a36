/*
 * Shows the options sheet for one album space: rename, delete, a custom-cover button, cancel, and
 * a horizontal strip of 15 built-in covers. The constructor loads the space record by the cover
 * view's key, builds the buttons from two shared textures, parses the current cover index and
 * scrolls the strip to it. A built-in cover choice is saved to the record and shown on the host
 * view. Rename opens a SpaceNameDialog after a delay, and a custom cover goes through a permission
 * check and a photo picker whose result is posted as an event.
 */
package com.draletro.album.drawing.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.draletro.album.R;
import com.draletro.album.drawing.Database.DataBaseHelper;
import com.draletro.album.drawing.Database.DataManager;
import com.draletro.album.drawing.IntroPage;
import com.draletro.album.drawboard.DrawLog;
import com.draletro.paper.greendao.PaperSpace;
import com.draletro.paper.lib.log.EyewindLog;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import app.graphics.AppContext;
import app.graphics.GraphicsUtil;
import app.graphics.ScreenScale;
import app.render.ScrollPanel;
import animation.easing.Tween;
import animation.easing.TweenProperty;
import com.k3d.engine.core.EngineConfig;
import com.k3d.engine.core.EngineTexture;
import prefs.PreferenceStore;
import sprite.BaseSprite;
import events.SpriteEvents;
import listeners.AnimationEndListener;
import scene.SceneNode;
import text.TextSprite;
import checks.ContextChecker;
import util.ToastUtil;
import support.ActivityResultDefaults;
import support.ActivityResultRouter;
import analytics.Analytics;
import messaging.ActivityResultEvent;
import messaging.ActivityResultHandler;
import messaging.ActivityResultHub;
import messaging.RouteParams;
import loader.ImageLoaderConfig;
import picker.PhotoPicker;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class SpaceOptionsView  extends SceneNode {
    ImageLoadView host;
    IntroPage scene;
    PaperSpace space;
    String spaceId;
    /**
     * These background textures are shared by every button through their texture ids and are
     * recycled in onDestroy.
     */
    EngineTexture normalBg;
    EngineTexture vipBg;
    /**
     * 1-based index of the current built-in cover, taken from a cover name such as "cover7".
     */
    int coverIndex;

    /**
     * The sheet attaches to the scene and registers with the engine first, then slides up from y
     * 100 while fading in over 0.55 s.
     */
    public SpaceOptionsView(IntroPage parent, ImageLoadView coverView) {
        super();
        host = coverView;
        spaceId = coverView.coverKey;
        scene = parent;

        scene.addBlurBackground();
        scene.addChild(this);
        AppContext.getEngine().register(this);
        alpha = 0;
        setY(100.0f);
        Tween.to(this, 0.55f, new TweenProperty[]{
                new TweenProperty("y", 0.0f),
                new TweenProperty("alpha", 1.0f)
        });

        // Looked up with the same key kept in spaceId; the cover-strip handlers change this
        // record, while renameSpace looks it up again.
        space = DataManager.getInstance().getSpaceObjByID(coverView.coverKey);

        normalBg = new EngineTexture(R.drawable.editname_item_bg, true);
        vipBg = new EngineTexture(R.drawable.editname_item_bg_vip, true);

        final SceneNode customCoverBtn = new SceneNode(normalBg.getWidth(), normalBg.getHeight(), 1, 1);
        customCoverBtn.scaleWithScreen = false;
        // Each button is a 1x1-textured node the size of the normal texture; only the custom cover
        // button shows the vip texture.
        customCoverBtn.setTextureId(vipBg.getTextureId());
        customCoverBtn.clickable = true;
        customCoverBtn.setCallback(new SpriteEvents.SpriteCallback() {
            @Override
            public void onClick() {
                // Each button in this view returns early on a fast repeat tap.
                if (ToastUtil.isFastClick()){
                    return;
                }

                Analytics.track("ChangeCustomCover");
                // The sheet closes before the picker starts, so the picker's result comes back
                // only as posted events and never to this node.
                close();
                changeCustomCover();
            }
        });
        float btnheight = customCoverBtn.height;
        // Rows are placed in units of the button height h: rename at -0.7h, custom cover at 0.7h,
        // delete at 2.2h and cancel at 3.7h.
        customCoverBtn.setY(btnheight /2 + btnheight * 0.2f);
        addChild(customCoverBtn);

        // the custom cover button is only usable once everything is unlocked
        boolean ifPay = PreferenceStore.getInstance().getBoolean("unlock_all", false);
        // When locked, the button is dimmed to 30% alpha and its clickable flag is cleared,
        // overriding the value set above.
        if (ifPay){
            customCoverBtn.alpha = 1.0f;
            customCoverBtn.clickable = true;
        } else {
            customCoverBtn.alpha = 0.3f;
            customCoverBtn.clickable = false;
        }

        final BaseSprite customCoverText = new SceneNode(TextSprite.create(GraphicsUtil.scalePixels(54), "sans",
                AppContext.getContext().getString(R.string.customcover),Color.rgb(76,76,76)));
        customCoverBtn.addChild(customCoverText);

        BaseSprite custom_icon = new SceneNode(R.drawable.icon_customcover);
        // Its center lies half the label width plus half the icon width left of the button's
        // center, so the icon sits just left of the centered label.
        custom_icon.setX(-customCoverText.width/2 - custom_icon.width/2);
        customCoverBtn.addChild(custom_icon);

        SceneNode delete = new SceneNode(normalBg.getWidth(), normalBg.getHeight(), 1, 1);
        delete.scaleWithScreen = false;
        delete.setTextureId(normalBg.getTextureId());
        delete.clickable = true;
        float height = delete.height;
        delete.setY(height *2 + height * 0.2f);
        addChild(delete);

        final BaseSprite deleteText = new SceneNode(TextSprite.create(GraphicsUtil.scalePixels(54), "sans",
                AppContext.getContext().getString(R.string.delete_sapce),Color.rgb(76,76,76)));
        delete.addChild(deleteText);

        delete.setCallback(new SpriteEvents.SpriteCallback() {
            @Override
            public void onClick() {
                if (ToastUtil.isFastClick()){
                    return;
                }
                EyewindLog.i("DeleteSpace");
                Analytics.track("DeleteSpace");
                close();

                // The tap only closes the sheet and hands the space id to the scene's
                // setSpaceTitle.
                scene.setSpaceTitle(spaceId);
            }
        });

        BaseSprite dele_icon = new SceneNode(R.drawable.icon_delete);
        dele_icon.setX(-deleteText.width/2 - dele_icon.width/2);
        delete.addChild(dele_icon);

        SceneNode rename = new SceneNode(normalBg.getWidth(), normalBg.getHeight(), 1, 1);
        rename.scaleWithScreen = false;
        rename.setTextureId(normalBg.getTextureId());
        rename.clickable = true;
        rename.setCallback(new SpriteEvents.SpriteCallback() {
            @Override
            public void onClick() {
                if (ToastUtil.isFastClick()){
                    return;
                }

                Analytics.track("Rename");
                renameSpace();
            }
        });

        float rename_height = rename.height;
        rename.setY(-rename_height /2 - rename_height * 0.2f);
        addChild(rename);

        SceneNode renameText = new SceneNode(TextSprite.create(GraphicsUtil.scalePixels(54), "sans",
                AppContext.getContext().getString(R.string.rename),Color.rgb(76,76,76)));
        rename.addChild(renameText);

        BaseSprite edit_icon = new SceneNode(R.drawable.icon_edit_name);
        edit_icon.setX(-renameText.width/2 - edit_icon.width/2);
        // Unlike the other icons, this one is a child of the label, so its x is measured from the
        // label's center.
        renameText.addChild(edit_icon);

        createCancelButton();

        coverIndex = parseCoverIndex(space);
        buildCoverPicker();
    }

    private SceneNode createCancelButton(){
        SceneNode cancel = new SceneNode(normalBg.getWidth(), normalBg.getHeight(), 1, 1);
        cancel.scaleWithScreen = false;
        cancel.setTextureId(normalBg.getTextureId());
        cancel.clickable = true;
        float h = cancel.height;
        addChild(cancel);

        BaseSprite cancelText = new SceneNode(TextSprite.create(GraphicsUtil.scalePixels(54), "sans",
                AppContext.getContext().getString(R.string.cancel),Color.rgb(76,76,76)));

        cancel.setY(h * 3.5f + h * 0.2f);
        cancel.addChild(cancelText);

        cancel.setCallback(new SpriteEvents.SpriteCallback() {
            @Override
            public void onClick() {
                if (ToastUtil.isFastClick()){
                    return;
                }
                close();
            }
        });

        BaseSprite cancel_icon = new SceneNode(R.drawable.ic_cancel);
        // The offset uses 1.5 times half the label width, so this icon sits further left than the
        // other buttons' icons.
        cancel_icon.setX(-cancelText.width/2*1.5f - cancel_icon.width/2);
        cancel.addChild(cancel_icon);

        return cancel;
    }

    /**
     * Fills a ScrollPanel that is one screen wide and one item high with the asset images
     * s_cover1.png to s_cover15.png. It then marks the current cover with a check icon and scrolls
     * the strip to it.
     */
    private void buildCoverPicker(){
        float s = ScreenScale.scale;
        float item_h = 225 * s;

        int w = (int)(EngineConfig.screenWidth);
        int h = (int)(item_h);
        ScrollPanel scrollPanel = new ScrollPanel(w, h);
        scrollPanel.horizontalScroll = true;

        float item_gap = 30*s;
        float scrolloffset_x = 162 * s;
        final int count = 15;

        for (int i = 0; i < count; i++){
            final SceneNode item = new SceneNode(GraphicsUtil.loadAssetBitmap(AppContext.getContext(), "images/s_cover" + (i+1) + ".png"));
            item.setName("cover"+(i+1));
            // Item i is centered at w + (w + gap) * i, so 100-pixel items with a 30-pixel gap sit
            // at 100, 230 and 360.
            float offset_x = item.width + (item.width+item_gap)*i;
            item.setX(offset_x);
            item.setY(item.height / 2);
            scrollPanel.content.addChild(item);

            item.clickable = true;
            item.setCallback(new SpriteEvents.SpriteCallback() {
                @Override
                public void onClick() {
                    if (ToastUtil.isFastClick()){
                        return;
                    }
                    Analytics.track("ChangeCover");
                    // Any custom cover file, stored relative to the app's files directory, is
                    // deleted, and its path is cleared in the record and the host before the
                    // built-in cover is set.
                    if (space.getCoverPath() != null){
                        File coverFile = new File(AppContext.getContext().getFilesDir()+"/"+space.getCoverPath());
                        if (coverFile.exists()){
                            coverFile.delete();
                        }
                        space.setCoverPath(null);
                        host.setCustomCoverPath(null);
                    }
                    // For the item named cover3, the host gets "images/cover3" and the record
                    // stores "cover3", the form parseCoverIndex reads back.
                    host.setSourcePath("images/"+item.getName());
                    space.setCover(item.getName());
                    // One DAO update saves both the cleared cover path and the new cover name.
                    DataBaseHelper.getInstance().getPaperSpaceDao().update(space);
                    close();
                }
            });
        }

        scrollPanel.setY(-normalBg.getHeight() * 2.5f);
        addChild(scrollPanel);
        // The scroll bounds use the fixed 162-unit offset, not the item widths: at scale 1 that
        // gives 162 + (30 + 162) * 15 = 3042.
        w = (int) (scrolloffset_x + (item_gap + scrolloffset_x) * count);
        scrollPanel.setBounds(w, h);
        BaseSprite check = new SceneNode(R.drawable.editname_cover_selecticon);
        scrollPanel.content.addChild(check);
        // coverIndex is 1-based and content children are 0-based, so child coverIndex-1 is the
        // current cover. The check icon is added after all 15 items, so those indices stay the
        // same.
        check.setX(scrollPanel.content.getChildAt(coverIndex-1).getX());
        check.setY(item_h / 2);

        // Moving the content left by the selected item's x brings that item to the panel's origin;
        // for example, the third 100-pixel item moves it by -360.
        scrollPanel.content.setX(-scrollPanel.content.getChildAt(coverIndex-1).getX());
    }

    /**
     * Without write-storage permission, this only posts a requestPermissions event on the "main"
     * channel and does not retry the pick afterwards. On API 21 and later it opens the photo
     * picker with cropping; on older versions it uses the activity-result router.
     */
    private void changeCustomCover() {
        if (ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityResultEvent event = new ActivityResultEvent("main", "requestPermissions");
            ActivityResultHub.post(event);
        }else {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                PhotoPicker.from(AppContext.getContext()).setStyle(new PictureSelectorStyle())
                        .setCropEnabled(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        .setCropEngine(new CropFileEngine() {
                            @Override
                            public void onStartCrop(Fragment fragment, Uri sourceUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
                                // Crop output is capped at 1080 by 1080 pixels, and the crop
                                // screen loads its images through Glide, skipping any context that
                                // ContextChecker rejects.
                                UCrop uCrop = UCrop.of(sourceUri, destinationUri, dataSource)
                                        .withMaxResultSize(1080, 1080);
                                uCrop.setImageEngine(new UCropImageEngine() {
                                    @Override
                                    public void loadImage(Context context, String url, ImageView imageView) {
                                        if (!ContextChecker.isValid(context)) {
                                            return;
                                        }
                                        Glide.with(context).load(url).into(imageView);
                                    }

                                    @Override
                                    public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                                        // The callback gets the bitmap on success and null on
                                        // failure; clearing the target reports nothing.
                                        Glide.with(context)
                                                .asBitmap()
                                                .override(maxWidth, maxHeight)
                                                .load(url)
                                                .into(new CustomTarget<Bitmap>() {
                                                    @Override
                                                    public void onLoadFailed(@Nullable Drawable placeholder) {
                                                        if (call != null) {
                                                            call.onCall(null);
                                                        }
                                                    }

                                                    @Override
                                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                                                        if (call != null) {
                                                            call.onCall(resource);
                                                        }
                                                    }

                                                    @Override
                                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                                    }
                                                });
                                    }
                                });
                                uCrop.start(fragment.getActivity(), fragment, requestCode);
                            }
                        })
                        .setImageLoader(ImageLoaderConfig.getInstance())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // Only the first selected item is used, and its available path
                                // goes out as the same chooseImage event that the router path
                                // posts.
                                if (!result.isEmpty()) {
                                    LocalMedia media = result.get(0);
                                    ActivityResultEvent event = new ActivityResultEvent("main", "chooseImage");
                                    event.setParams(new RouteParams.AnalyticsParamsBuilder().put("path", media.getAvailablePath()).build());
                                    ActivityResultHub.post(event);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }else {
                openImagePicker();
            }
        }
    }

    /**
     * The record is fetched again by spaceId and captured for the dialog callback, which writes
     * the new name into it, saves it through DataManager and shows the name on the host cover
     * view.
     */
    private void renameSpace() {
        final PaperSpace target = DataManager.getInstance().getSpaceObjByID(spaceId);
        close();
        // tween a throwaway node only to delay opening the name dialog
        SceneNode placeholder = new SceneNode();
        Tween.to(placeholder, 0.31f, new TweenProperty[] {
                new TweenProperty("x", 1.4f),
        }).setEndListener(new AnimationEndListener() {
            @Override
            public void onComplete() {
                // open the space name edit dialog
                SpaceNameDialog dialog = new SpaceNameDialog(scene, AppContext.getContext().getString(R.string.edit_space_name), target.getName());
                dialog.setCallback(new SpaceNameDialog.NameEnteredCallback() {
                    @Override
                    public void onNameEntered(String name) {
                        target.setName(name);
                        DataManager.getInstance().editSpaceName(target);
                        host.showTitle(name);
                    }
                });
            }
        });
    }

    private int parseCoverIndex(PaperSpace space){

        // cover names are "cover" followed by the index
        String tmpStr = space.getCover();
        // Skipping five characters drops "cover", so "cover12" gives 12; a shorter name makes
        // substring throw, and a non-numeric rest makes Integer.valueOf throw
        // NumberFormatException.
        tmpStr = tmpStr.substring(5, tmpStr.length());

        DrawLog.logError("tmpStr:" + tmpStr);
        return Integer.valueOf(tmpStr);
    }

    /**
     * Registers a handler on the "main" channel before router.start. On the first onActivityResult
     * event it unregisters itself and passes the request code, result code and data intent to the
     * router.
     */
    private void openImagePicker(){
        ActivityResultRouter router = new ActivityResultRouter((Activity)AppContext.getContext());
        router.setListener(new ImagePickResultListener());
        ActivityResultHub.register(new ActivityResultHandler() {
            @Override
            public void onEvent(@NonNull ActivityResultEvent event) {
                String action = event.getAction();
                if (action.equals("onActivityResult")) {
                    // Because the handler removes itself here, later activity results on the
                    // channel no longer reach this router.
                    ActivityResultHub.unregister(this);
                    router.dispatchResult(event.getInt("requestCode"), event.getInt("resultCode"), (Intent) event.getExtra("data"));
                }
            }
            @NonNull
            @Override
            public String getChannel() {
                return "main";
            }
        });
        router.start();
    }

    @Override
    public void close() {
        detach();
        scene.fadeOutBlur();
    }

    @Override
    public void onDestroy() {
        // Every button took its texture id from these two textures, so the buttons must not be
        // drawn after this runs.
        normalBg.recycle();
        vipBg.recycle();
    }

    /**
     * Turns a path result into the same chooseImage event that the picker path posts. URI results
     * go to ActivityResultDefaults.handleUri with this listener, and stream results and failures
     * are ignored.
     */
    private static class ImagePickResultListener implements ActivityResultRouter.ResultListener {

        @Override
        public void onPathResult(int requestCode, String path, Intent data) {
            ActivityResultEvent event = new ActivityResultEvent("main", "chooseImage");
            event.setParams(new RouteParams.AnalyticsParamsBuilder().put("path", path).build());
            ActivityResultHub.post(event);
        }

        @Override
        public void onUriResult(int requestCode, Uri uri, Intent data) {
            ActivityResultDefaults.handleUri(this, requestCode, uri, data);
        }

        @Override
        public void onStreamResult(int requestCode, InputStream stream, Intent data) {
            //do noting
        }

        @Override
        public void onFailed(int resultCode, int requestCode) {
            //do noting
        }
    }
}
