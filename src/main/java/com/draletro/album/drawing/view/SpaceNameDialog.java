/*
 * Shows a modal name-entry dialog over an IntroPage. The panel, title and close and yes buttons
 * are drawn in the engine scene, and a native NameEditLayout is laid over the panel on the Android
 * main thread. A name confirmed with the yes button or the keyboard's Done action must be
 * non-empty; it is then passed to the NameEnteredCallback and the dialog closes, while an empty
 * name shows a toast instead. close detaches the node and fades the blur, and onDestroy posts
 * removal of the text field from the root layout.
 */
package com.draletro.album.drawing.view;

import android.graphics.Color;
import android.widget.Toast;

import com.draletro.album.R;
import app.graphics.AppContext;
import app.graphics.GraphicsUtil;
import app.graphics.ScreenScale;
import com.k3d.engine.core.EngineConfig;
import com.draletro.album.drawing.IntroPage;
import util.MainThreadTask;
import events.SpriteEvents;
import scene.SceneNode;
import text.TextSprite;
import animation.easing.Tween;
import animation.easing.TweenProperty;

public class SpaceNameDialog extends SceneNode {
    IntroPage scene;
    NameEditLayout nameEdit;
    SceneNode background;
    SceneNode nameLabel;
    String name;

    NameEnteredCallback callback;

    public interface NameEnteredCallback {
        void onNameEntered(String name);
    }

    /**
     * The dialog attaches to the scene and registers with the engine before it builds its
     * children. It starts transparent and tilted -30 degrees about X, then tweens upright to y 0
     * at full alpha over 0.55 s.
     */
    public SpaceNameDialog(IntroPage parent, String title, String name) {
        super();
        this.name = name;
        scene = parent;

        scene.addBlurBackground();
        scene.addChild(this);
        AppContext.getEngine().register(this);
        alpha = 0;
        setRotationX(-30);
        Tween.to(this, 0.55f, new TweenProperty[]{
                new TweenProperty("rotationX", 0.0f),
                new TweenProperty("y", 0.0f),
                new TweenProperty("alpha", 1.0f)
        });

        SceneNode background =  new SceneNode(R.drawable.inputname_bg);
        addChild(background);
        this.background = background;
        // -screenHeight/2 + screenHeight/4 reduces to -screenHeight/4, for example -270 on a
        // 1080-high screen.
        background.setY(-EngineConfig.screenHeight / 2 + EngineConfig.screenHeight / 4);

        final SceneNode nameLabel =  new SceneNode(TextSprite.create(GraphicsUtil.scalePixels(56), "sans", title, Color.rgb(76,76,76)));
        nameLabel.setY(-background.height / 3);
        background.addChild(nameLabel);
        this.nameLabel = nameLabel;


        SceneNode close =  new SceneNode(R.drawable.close_btn);
        close.clickable = true;
        background.addChild(close);
        close.setCallback(new SpriteEvents.SpriteCallback() {
            @Override
            public void onClick() {
                close();
            }
        });
        close.setX(-background.width / 4);
        close.setY(background.height / 3);

        SceneNode yes =  new SceneNode(R.drawable.yes_btn);
        yes.clickable = true;
        background.addChild(yes);
        yes.setCallback(new SpriteEvents.SpriteCallback() {
            @Override
            public void onClick() {
                // The text goes through validateName; a callback must be set before it is tapped.
                validateName(nameEdit.getText());
            }
        });
        yes.setX(background.width / 4);
        yes.setY(close.getY());

        showNameEdit();
    }

    /**
     * This can run on different threads: the yes button calls it directly, and the Done path posts
     * it to the render handler. The toast is always posted to the main handler. Only a zero-length
     * name is rejected, so a name made only of spaces passes.
     */
    private void validateName(String name) {
        if (name.length() > 0) {
            callback.onNameEntered(name);
            close();
        } else {
            MainThreadTask.toastTask = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContext.getContext(), "space name empty", Toast.LENGTH_SHORT).show();
                }
            };
            AppContext.getMainHandler().post(MainThreadTask.toastTask);
        }
    }

    private void showNameEdit() {
        // The Android view is built and added inside a runnable on the main handler, so nameEdit
        // stays null until that runnable has run.
        MainThreadTask.editorTask = new Runnable() {
            @Override
            public void run() {
                // The field is 790 by 180 scaled pixels, and subtracting half its width (395)
                // centers it horizontally. Its top is screenHeight/4 - panelHeight/6; for example
                // 1920 and 600 give 480 - 300 + 200 = 380.
                nameEdit = new NameEditLayout(AppContext.getContext(), (int) (790 * ScreenScale.scale),(int) (180 * ScreenScale.scale),
                        (int) (EngineConfig.screenWidth / 2 - 395 * ScreenScale.scale),
                        (int) (EngineConfig.screenHeight / 4 - background.height / 2 + background.height / 3), name);

                nameEdit.setListener(new NameEditLayout.TextSubmitListener() {
                    @Override
                    public void onSubmit(final String text) {
                        // Validation is posted back to the render handler, so the callback and
                        // close run on the engine side, while hideInput runs right away on the
                        // calling thread.
                        AppContext.getRenderHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                validateName(text);
                            }
                        });
                        AppContext.getInputController().hideInput();
                    }
                });
                AppContext.getRootLayout().addView(nameEdit);
            }
        };
        AppContext.getMainHandler().post(MainThreadTask.editorTask);
    }
    public void setCallback(NameEnteredCallback callback) {
        this.callback = callback;
    }

    @Override
    public void close() {
        detach();
        scene.fadeOutBlur();
    }

    @Override
    public void onDestroy() {
        // Removal takes the root layout's last child, so the name field must still be the most
        // recently added view when this runs.
        MainThreadTask.editorTask = new Runnable() {
            @Override
            public void run() {
                AppContext.getRootLayout().removeViewAt(AppContext.getRootLayout().getChildCount()-1);
            }
        };
        AppContext.getMainHandler().post(MainThreadTask.editorTask);
    }
}
