/*
 * Animates a space's card into a full-screen opened cover and back again. The constructor puts the
 * card's texture on a cover node and slides the whole node to x 0. It then swings the cover open
 * about its left edge while scaling the node to fill the screen, and when that ends it adds a
 * PaperSpaceView to spaceMain. That view's addSprite callback puts its node on the background and
 * starts openSpace. Its onLeave callback marks loaded, so openSpace ends in edit mode instead of
 * normal mode.
 */
package com.draletro.album.drawing.view;

import com.k3d.engine.core.EngineConfig;

import app.graphics.AppContext;
import app.graphics.GraphicsUtil;
import listeners.AnimationEndListener;
import scene.SceneNode;
import animation.easing.Tween;
import animation.easing.TweenProperty;

public class SpaceCover extends SceneNode {
    ImageLoadView spaceBoard;
    SpaceMain spaceMain;
    SceneNode coverSprite;
    float targetY;
    PaperSpaceView coverItem;
    /**
     * Set only by the view's onLeave; decides which mode openSpace switches to.
     */
    boolean loaded=false;


    public SpaceCover(SpaceMain spaceMain, ImageLoadView spaceItem, float y) {
        this.spaceMain = spaceMain;
        this.targetY = y;
        this.spaceBoard = spaceItem;
        AppContext.getStage().register(this);
        final SceneNode background = new SceneNode(GraphicsUtil.loadAssetBitmap(AppContext.getContext(), "images/cover_bg.png"));
        coverSprite = new SceneNode(spaceItem.getBitmapView().width, spaceItem.getBitmapView().height, 1, 1);
        addChild(background);
        coverSprite.setTexture(spaceItem.getBitmapView().texture);
        // The texture belongs to the card's bitmap view; this node only borrows it.
        coverSprite.ownsTexture = false;
        // Starts where the space's card stands, then the first tween slides it to x 0.
        setX(GraphicsUtil.getTotalWidth(spaceItem));
        setY(y);
        addChild(coverSprite);


        // Hinge the cover on its left edge so it can swing open around the Y axis.
        coverSprite.setPivot(0, 0.5f);
        // With a left-edge pivot, this offset centers the cover on this node's origin.
        coverSprite.setX(- coverSprite.width / 2);
        coverSprite.setDoubleSided(true);
        // The scale at which the card covers the screen enlarged by 1% on each axis.
        final float fit = fitScale(spaceItem.getBitmapView().width, spaceItem.getBitmapView().height, EngineConfig.screenWidth * 1.01f, EngineConfig.screenHeight * 1.01f);
        Tween.to(this, 0.35f, new TweenProperty[]{new TweenProperty("x", 0f)}).setListener(new AnimationEndListener() {
            @Override
            public void onComplete() {
                Tween.to(coverSprite, 0.5f, new TweenProperty[]{new TweenProperty("Ease", 1), new TweenProperty("rotationY", -120f)});
                Tween.to(SpaceCover.this, 0.5f, new TweenProperty[]{new TweenProperty("Ease", 27), new TweenProperty("x", 0f), new TweenProperty("y", 0f), new TweenProperty("scaleX", fit), new TweenProperty("scaleY", fit)}).setListener(
                        new AnimationEndListener() {
                            @Override
                            public void onComplete() {
                                coverItem = new PaperSpaceView(spaceBoard);
                                spaceMain.addChild(coverItem);
                                coverItem.setSceneListener(new PaperSpaceView.SceneListener() {
                                    @Override
                                    public void onLeave() {
                                        loaded=true;
                                    }

                                    @Override
                                    public void addSprite(SceneNode sceneNode) {
                                        // background sits inside this node, which is scaled by
                                        // fit, so 1 / fit shows the added node at its own size.
                                        sceneNode.setScale(1f / fit, 1f / fit);
                                        background.addChild(sceneNode);
                                        openSpace();
                                    }
                                });


                            }
                        }
                );

            }
        });
    }

    public void flip() {
        // coverItem exists only after the second opening tween ends; before that it is null.
        coverItem.backFromDrawBoard();
    }

    @Override
    public void openSpace() {
        Tween.to(coverSprite, 0.76f, new TweenProperty[]{new TweenProperty("Ease", 27), new TweenProperty("rotationY", 0f)}).setListener(new AnimationEndListener() {
            @Override
            public void onComplete() {
                if (loaded)
                    spaceMain.onModeChanged(SpaceMain.modeEdit);
                else

                    spaceMain.onModeChanged(SpaceMain.modeNormal);

                // The mode switches before the node leaves the scene.
                SpaceCover.this.removeFromParent();
            }
        });
        // Returns the node to its starting y and natural scale while the cover closes over about
        // the same time.
        Tween.to(this, 0.75f, new TweenProperty[]{new TweenProperty("Ease", 27), new TweenProperty("x", 0f), new TweenProperty("y", targetY), new TweenProperty("scaleX", 1f), new TweenProperty("scaleY", 1f)});
    }

    // Smallest scale at which the source fills the whole max area.
    public float fitScale(float sourceWidth, float sourceHeight, float maxWidth, float maxHeight) {
        float fScale;
        // Wide or square sources first match the width, then grow to match the height if it falls
        // short.
        if (sourceWidth >= sourceHeight) {
            fScale = maxWidth / sourceWidth;

            if (fScale * sourceHeight < maxHeight)
                fScale = maxHeight / sourceHeight;

        } else {

            // For example, a 100 by 200 source in a 1000 by 1000 area: 1000 / 200 = 5 gives a
            // width of 500, which is short of 1000, so the scale becomes 1000 / 100 = 10.
            fScale = maxHeight / sourceHeight;
            if (fScale * sourceWidth < maxWidth)
                fScale = maxWidth / sourceWidth;

        }

        return fScale;
    }

}
