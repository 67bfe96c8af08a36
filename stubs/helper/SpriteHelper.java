// Stand-in for the k3d engine's touch feedback: a node dips in scale and springs back.
package helper;

import animation.easing.Tween;
import animation.easing.TweenProperty;
import sprite.BaseSprite;

public class SpriteHelper {

    public static void playClickEffect(BaseSprite node) {
        dip(node, 0.9f);
    }

    public static void playPressEffect(BaseSprite node) {
        dip(node, 0.95f);
    }

    private static void dip(final BaseSprite node, float factor) {
        final float scaleX = node.scaleX, scaleY = node.scaleY;
        Tween.to(node, 0.08f, new TweenProperty("scaleX", scaleX * factor), new TweenProperty("scaleY", scaleY * factor))
                .setListener(() -> Tween.to(node, 0.08f, new TweenProperty("scaleX", scaleX), new TweenProperty("scaleY", scaleY)));
    }
}
