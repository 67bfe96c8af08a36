/*
 * Builds a full-screen loading overlay from a half-transparent black backdrop and a loading image
 * that makes one eased full turn, then resets and tweens again with a loop property. The node
 * takes and consumes touches, and hide stops the spinner's tween and detaches the overlay.
 */
package com.draletro.album.drawing.view;

import com.k3d.engine.core.EngineConfig;
import com.draletro.album.R;
import sprite.BaseSprite;
import listeners.AnimationEndListener;
import scene.SceneNode;
import animation.easing.Tween;
import animation.easing.TweenProperty;

public class LoadingView2 extends SceneNode {


    public LoadingView2(){
        BaseSprite bg = new SceneNode(EngineConfig.screenWidth, EngineConfig.screenHeight, 1, 1);
        bg.setColor(0.0f, 0.0f, 0.0f);
        bg.alpha = 0.5f;
        addChild(bg);

        final SceneNode loading = new SceneNode( R.drawable.loading);
        addChild(loading);

        Tween.to(loading, 1.0f, new TweenProperty[]{
                new TweenProperty("Ease", 6),
                new TweenProperty("rotationZ", 360.0f),
                new TweenProperty("alpha", 1.0f),

        }).setEndListener(new AnimationEndListener() {
            @Override
            public void onComplete() {
                // Rotation goes back to 0 so the looping tween again runs from 0 to 360 degrees.
                loading.setRotation(0.0f);
                Tween.to(loading, 1.0f, new TweenProperty[]{
                        new TweenProperty("Ease", 6),
                        new TweenProperty("rotationZ", 360.0f),
                        new TweenProperty("loop", 1.0f),
                        new TweenProperty("alpha", 1.0f),
                });
            }
        });

        clickable = true;
        consumesTouch = true;
    }

    /** Takes the overlay off the scene and stops its spinning image. */
    public void hide() {
        // Child 1 is the spinner, because the constructor adds the backdrop first.
        Tween.stop(getChildAt(1));
        removeFromParent();
    }
}
