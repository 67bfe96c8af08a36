/*
 * Shows an overlay for choosing where the current picture goes. A header bar with a prompt slides
 * up from the bottom, and a tilted thumbnail of DrawBoardState.currentPicture drops in from the
 * top. selectItem flies the thumbnail to the chosen item and pulses that item. It then calls
 * CompleteListener and fades the overlay out and removes it. onBack calls the same listener at
 * once, so setCompleteListener must come first.
 */
package com.draletro.album.drawing.view;

import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import com.draletro.album.R;
import com.k3d.engine.core.EngineConfig;
import com.k3d.engine.core.EngineTexture;
import com.draletro.album.drawboard.DrawBoardState;

import app.graphics.AppContext;
import app.graphics.GraphicsUtil;
import app.graphics.ScreenScale;
import animation.easing.Tween;
import animation.easing.TweenProperty;
import listeners.AnimationEndListener;
import scene.SceneNode;
import text.TextSprite;
import codec.BitmapCodec;

public class PageSelectView extends SceneNode{
    CompleteListener listener;
    SceneNode thumbnail;
    EngineTexture background;
    public PageSelectView(){
        AppContext.getNodeManager().register(this);

        // Backs the header bar and is released in onRelease.
        background = new EngineTexture(R.drawable.movelayer_top_bg,true);
        SceneNode bg = new SceneNode(EngineConfig.screenWidth,background.getHeight(), 1,1);
        bg.setTexture(background.getTextureId());
        // Starts with its center half a bar height below the bottom edge, so the bar is fully
        // hidden before the tween.
        bg.setY(-EngineConfig.screenHeight/2f - bg.height/2f);
        addChild(bg);

        // slide the header bar in from the bottom edge
        Tween.to(bg,0.5f,new TweenProperty[]{new TweenProperty("y",-EngineConfig.screenHeight/2f+bg.height/2f)});


        bg.addChild(new TextSprite(TextSprite.renderText((int)(52f * ScreenScale.ratio),""
                , AppContext.getContext().getString(R.string.select_space)),true));




        // Without a small path, the thumbnail file name comes from the picture path and is read
        // from the files directory. Otherwise the small path is decoded with BitmapCodec.
        if(DrawBoardState.currentPicture.getSmallpath()==null){

            thumbnail = new SceneNode(BitmapFactory.decodeFile(AppContext.getContext().getFilesDir()+"/"+
                    resolveSmallName(DrawBoardState.currentPicture.getPath())));

        }else {
            thumbnail = new SceneNode(BitmapCodec.decodeFile(
                            DrawBoardState.currentPicture.getSmallpath()));
        }


        addChild(thumbnail);
        // Starts one height above the top edge, tilted -30 degrees. After a 0.2 second delay it
        // tweens to screenHeight/2 - height/4 at 15 degrees. For example, with a screen height of
        // 1920 and a thumbnail height of 400, y moves from 1360 to 860.
        thumbnail.setY(EngineConfig.screenHeight/2f + thumbnail.height);
        thumbnail.setRotationZ(-30);
        Tween.to(thumbnail,0.5f,new TweenProperty[]{
                new TweenProperty("y",EngineConfig.screenHeight/2f-thumbnail.height/4f),
                new TweenProperty("rotationZ",15f),
                new TweenProperty("delay",0.2f)});


    }

    /**
     * Reads the "small" key when the path is JSON, for example {"small":"a.png"} gives "a.png".
     * Otherwise it prefixes the raw string, so "p1.png" gives "small_p1.png".
     */
    private String resolveSmallName(String rawJson) {
        try {
            JSONObject jsonpath = new JSONObject(rawJson);
            return  jsonpath.getString("small");

        } catch (JSONException e) {
            e.printStackTrace();
            return "small_"+rawJson;
        }
    }

    /**
     * Fades the whole overlay out over 0.5 seconds and detaches it once the tween ends.
     */
    private void fadeOutAndFinish(){
        Tween.to(this,0.5f,new TweenProperty[]{
                new TweenProperty("alpha",0)}
        ).setListener(new AnimationEndListener() {
            @Override
            public void onComplete() {
                removeFromParent();
            }
        });
    }


    public void setCompleteListener(CompleteListener listener) {
        this.listener=listener;
    }

    public void selectItem(ImageLoadView justItem) {

        // Moves the thumbnail to x = getTotalWidth(justItem) and y 0, and straightens it.
        Tween.to(thumbnail,0.5f,new TweenProperty[]{
                new TweenProperty("x", GraphicsUtil.getTotalWidth(justItem)),
                new TweenProperty("y",0),
                new TweenProperty("rotationZ",0),
        });

        // After a 0.1 second delay the item grows to 1.2 over 0.3 seconds. It then shrinks back to
        // 1 over 0.5 seconds, and only then do the listener and the fade-out run, about 0.9
        // seconds in all.
        Tween tween = Tween.to(justItem,0.3f,new TweenProperty[]{
                new TweenProperty("delay",0.1f),
                new TweenProperty("scaleX",1.2f),
                new TweenProperty("scaleY",1.2f)
        });

        tween.setListener(new AnimationEndListener() {
            @Override
            public void onComplete() {
                Tween.to(tween.target,0.5f,new TweenProperty[]{
                        new TweenProperty("scaleX",1f),
                        new TweenProperty("scaleY",1f),
                }).setListener(new AnimationEndListener() {
                    @Override
                    public void onComplete() {
                        listener.onComplete();
                        fadeOutAndFinish();
                    }
                });
            }
        });

    }

    @Override
    public void onBack() {
        // Uses the same callback as a finished selection, so the listener cannot tell a back press
        // from a choice.
        listener.onComplete();
        fadeOutAndFinish();
    }

    @Override
    public void onRelease() {
        background.release();
    }

    public interface CompleteListener {
        void onComplete();
    }
}
