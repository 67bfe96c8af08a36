/*
 * Shows a modal action menu for an album item over the current drawing. The constructor pauses the
 * drawing, attaches and registers this node, then slides it in and builds one button for each
 * action. A click matches the button's tag against localized strings, calls the matching
 * MenuActions method, and then closes the menu through onBack, which detaches it and resumes the
 * drawing. setMenuActions must be called before any button is clicked, and onRelease frees the
 * shared button texture.
 */
package com.draletro.album.drawing.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.draletro.album.R;
import com.draletro.album.drawing.MainPage;
import com.draletro.album.drawboard.DrawBoardState;
import com.k3d.engine.core.EngineConfig;
import com.k3d.engine.core.EngineTexture;

import app.graphics.AppContext;
import app.graphics.GraphicsUtil;
import animation.easing.Tween;
import animation.easing.TweenProperty;
import helper.SpriteHelper;
import messaging.ActivityResultEvent;
import messaging.ActivityResultHub;
import events.SpriteEvents.SpriteCallback;
import scene.SceneNode;
import text.TextSprite;

public class ItemMenuView extends SceneNode{
    MenuActions listener;
    EngineTexture background;
    PaperSpaceView source;
    public ItemMenuView(final PaperSpaceView item){
        source = item;
        DrawBoardState.currentDrawing.pause();
        DrawBoardState.currentDrawing.addChild(this);

        AppContext.getNodeManager().register(this);

        touchEnabled = true;


        setTouchListener(new SpriteCallback(){
            @Override
            public boolean onTouchDown() {

                return false;
            }
        });


        // Starts transparent and 100 units off position, then tweens y to 0 and alpha to 1 over
        // 0.55 seconds.
        alpha = 0f;
        setY(100);
        Tween.to(this,0.55f,new TweenProperty[]{
                new TweenProperty("y",0),
                new TweenProperty("alpha",1)});

        buildMenu();

        // Added after the buttons, so it is the last child of the menu.
        SceneNode clearlayer = new SceneNode();
        clearlayer.touchEnabled = true;

        addChild(clearlayer);
    }

    private void buildMenu(){
        Context context = AppContext.getContext();
        String[] menuItems = new String[]{context.getString(R.string.menu_continue), context.getString(R.string.menu_share), context.getString(R.string.menu_save_to_album),
                context.getString(R.string.menu_move),
                context.getString(R.string.menu_delete),
                context.getString(R.string.cancel)
                };

        if(source.selectedItem.getTag()!=null
                &&(source.selectedItem.getTag().length() == 8)){
             menuItems = new String[]{context.getString(R.string.menu_continue),
                     context.getString(R.string.menu_share), context.getString(R.string.menu_save_to_album),
                     context.getString(R.string.menu_move),
                     context.getString(R.string.menu_delete),
                     context.getString(R.string.cancel)};

        }
        // One texture is shared by every button and released in onRelease.
        background = new EngineTexture(R.drawable.menu_item,true);
        // top offset that centers the column of items, each spaced 1.5 item heights apart
        float margin = (EngineConfig.screenHeight - background.getHeight()*menuItems.length-background.getHeight()*0.5f*menuItems.length)/2;
        for(int i=0;i<menuItems.length;i++){
            final SceneNode bg = new SceneNode(background.getWidth(),background.getHeight(),1,1);
            bg.pressEffect = false;
            bg.setTexture(background.getTextureId());
            addChild(bg);

            addLabel(bg,menuItems[i]);

            // The tag is the localized label, and onClick compares it against the same string
            // resources to choose an action.
            bg.setTag(menuItems[i]);
            // For example, with a screen height of 1920, a button height of 120 and six items,
            // margin = (1920 - 720 - 360) / 2 = 420. Button i then sits at y = -960 + 420 + 180i,
            // which runs from -540 to 360.
            bg.setY(-EngineConfig.screenHeight/2f+margin + background.getHeight()*i*1.5f);
            bg.touchEnabled = true;
            bg.setTouchListener(new SpriteCallback(){

                @Override
                public boolean onTouchDown() {
                    SpriteHelper.playPressEffect(bg);


                    return false;
                }

                @Override
                public void onClick() {

                    // Every check runs on every click, and listener must be non-null by now.
                    if(bg.getTag().equals(context.getString(R.string.menu_continue)))listener.onContinue();
                    if(bg.getTag().equals("Set Cover"))listener.onSetCover();
                    if(bg.getTag().equals(context.getString(R.string.menu_delete)))listener.onDelete();
                    if(bg.getTag().equals(context.getString(R.string.menu_save_to_album))) {

                         // without storage permission, request it and save once it is granted
                         if(ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED){
                             ActivityResultHub.post(new ActivityResultEvent("main","requestPermissions"));
                             // Stored in a static field on MainPage. The menu still closes below,
                             // so onSaveToAlbum may run after this overlay has been removed.
                             MainPage.PermissionsResultRunnable = new Runnable() {
                                 @Override
                                 public void run() {
                                     listener.onSaveToAlbum();
                                 }
                             };
                         } else {
                             listener.onSaveToAlbum();
                         }
                    }
                    if(bg.getTag().equals(context.getString(R.string.menu_share)))listener.onShare();

                    if(bg.getTag().equals(context.getString(R.string.menu_play)))listener.onPlay();
                    if(bg.getTag().equals(context.getString(R.string.menu_move)))listener.onMove();
                    if(bg.getTag().equals(context.getString(R.string.menu_copy)))listener.onCopy();

                    // Every click closes the menu, including Cancel, which matches no action.
                    ItemMenuView.this.onBack();
                }
            });
        }

    }

    /**
     * Adds the label as a gray child of the button, rendered at 48 scaled pixels.
     */
    private void addLabel(SceneNode bg,String text) {
        bg.addChild(new TextSprite(TextSprite.renderColoredText(GraphicsUtil.scalePixels(48),"sans", text,
                    Color.rgb(93,89,88))
        ));

    }


    public void setMenuActions(MenuActions listener){
        this.listener = listener;
    }


    @Override
    public void onBack() {
        removeFromParent();
        DrawBoardState.currentDrawing.resume();
    }

    @Override
    public void onRelease() {
       background.release();
    }


    public interface MenuActions{
        void onMove();
        void onContinue();
        void onSetCover();
        void onShare();
        void onCopy();
        void onSaveToAlbum();
        void onDelete();
        void onPlay();
    }
}
