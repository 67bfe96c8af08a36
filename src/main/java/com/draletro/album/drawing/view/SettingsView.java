/*
 * Builds a modal settings panel over the home page, which it pauses until the panel closes. The
 * panel slides up and fades in, then lays out one row per string resource, spaced evenly around
 * the screen's middle. A click opens the matching flow, and every row, including cancel, then
 * closes the panel and resumes the page.
 */
package com.draletro.album.drawing.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.draletro.album.R;
import com.draletro.album.drawing.IntroPage;
import com.k3d.engine.core.EngineConfig;
import com.k3d.engine.core.EngineTexture;

import animation.easing.Tween;
import animation.easing.TweenProperty;
import app.graphics.AppContext;
import app.graphics.GraphicsUtil;
import events.SpriteEvents.SpriteCallback;
import helper.SpriteHelper;
import launch.flow.LaunchFlow;
import scene.SceneNode;
import text.TextSprite;

/**
 * Settings panel that the home screen's settings button opens (IntroPage.showSettings): the
 * privacy policy, the terms of service and cancel, laid out like the picture menu. The home page
 * stays paused while it is open.
 */
public class SettingsView extends SceneNode {
    private final IntroPage page;
    private final EngineTexture background;

    public SettingsView(IntroPage page) {
        this.page = page;
        // Paused before the panel is attached, so the page stops handling input while the panel
        // covers it.
        page.pause();
        page.addChild(this);
        AppContext.getNodeManager().register(this);
        touchEnabled = true;

        // The panel starts 100 units below its place and fully transparent, then tweens to y 0 and
        // alpha 1 over 0.55 seconds.
        alpha = 0f;
        setY(100);
        Tween.to(this, 0.55f, new TweenProperty[]{
                new TweenProperty("y", 0),
                new TweenProperty("alpha", 1)});

        Context context = AppContext.getContext();
        final int[] items = {R.string.index_menu_left_privacy, R.string.index_menu_left_terms, R.string.cancel};
        background = new EngineTexture(R.drawable.menu_item, true);
        // Rows sit 1.5 item heights apart. For example, with screenHeight 1920 and an item height
        // of 200, the rows take 200*3*1.5 = 900, so margin = (1920-900)/2 = 510.
        float margin = (EngineConfig.screenHeight - background.getHeight() * items.length * 1.5f) / 2;
        for (int i = 0; i < items.length; i++) {
            final int item = items[i];
            final SceneNode bg = new SceneNode(background.getWidth(), background.getHeight(), 1, 1);
            bg.pressEffect = false;
            bg.setTexture(background.getTextureId());
            bg.addChild(new TextSprite(TextSprite.renderColoredText(GraphicsUtil.scalePixels(48), "sans",
                    context.getString(item), Color.rgb(93, 89, 88))));
            // Continuing the example: i = 0, 1 and 2 give y = -960+510 = -450, then -150, then
            // 150.
            bg.setY(-EngineConfig.screenHeight / 2f + margin + background.getHeight() * i * 1.5f);
            bg.touchEnabled = true;
            addChild(bg);
            bg.setTouchListener(new SpriteCallback() {
                @Override
                public boolean onTouchDown() {
                    SpriteHelper.playPressEffect(bg);
                    return false;
                }

                @Override
                public void onClick() {
                    // Only works when AppContext holds an Activity; any other context makes this
                    // cast throw.
                    Activity activity = (Activity) AppContext.getContext();
                    if (item == R.string.index_menu_left_privacy) LaunchFlow.showPrivacyPolicy(activity);
                    if (item == R.string.index_menu_left_terms) LaunchFlow.showTerms2(activity);
                    // Runs after every item, so cancel just closes the panel.
                    onBack();
                }
            });
        }
    }

    @Override
    public void onBack() {
        removeFromParent();
        page.resume();
    }

    @Override
    public void onRelease() {
        // All rows share this one texture, so releasing it here frees it for all of them at once.
        background.release();
    }
}
