// Stand-in for the k3d engine's touch dispatcher: finds the top node under the touch by its bounds,
// offers the press to it and its parents' callbacks until one takes it, reports the release up the
// same chain, and sends the click when the release lands on the same node without a drag.
package config;

import com.k3d.engine.core.EngineConfig;

import java.util.ArrayList;
import java.util.List;

import app.graphics.GraphicsUtil;
import events.SpriteEvents;
import sprite.BaseSprite;

public class SceneManager {
    private static final float[] IDENTITY = {1f, 0f, 0f, 1f, 0f, 0f};
    private final EngineConfig scene;
    private final List<BaseSprite> pressed = new ArrayList<>();
    private BaseSprite target;
    private BaseSprite clickTarget;
    private float downX;
    private float downY;
    private boolean paused;

    public SceneManager(EngineConfig scene) {
        this.scene = scene;
    }

    public void touchDown(float x, float y) {
        reset();
        if (paused) {
            return;
        }
        downX = x;
        downY = y;
        target = findTarget(x, y);
        clickTarget = clickTargetOf(target);
        for (BaseSprite node = target; node != null; node = node.getParent()) {
            SpriteEvents.SpriteCallback callback = node.getCallback();
            if (callback == null) {
                continue;
            }
            pressed.add(node);
            boolean taken = callback.onTouchDown();
            taken |= callback.onTouchDown(x, y, true);
            if (taken) {
                break;
            }
        }
    }

    public void touchMove(float x, float y) {
        for (BaseSprite node : new ArrayList<>(pressed)) {
            node.getCallback().onTouchMove(x, y);
        }
    }

    public void touchUp(float x, float y) {
        List<BaseSprite> released = new ArrayList<>(pressed);
        BaseSprite pressedTarget = target;
        BaseSprite click = clickTarget;
        reset();
        for (BaseSprite node : released) {
            node.getCallback().onTouchUp(x, y);
        }
        for (BaseSprite node = pressedTarget; node != null; node = node.getParent()) {
            if (node.getCallback() != null) {
                node.getCallback().onPress(x, y);
            }
        }
        float slop = EngineConfig.screenWidth / EngineConfig.baseWidth * 10f;
        if (click != null && Math.hypot(x - downX, y - downY) <= slop && clickTargetOf(findTarget(x, y)) == click) {
            click.getCallback().onClick();
        }
    }

    /** Drops the touch in progress: the next move or release reaches no node. */
    public void reset() {
        pressed.clear();
        target = null;
        clickTarget = null;
    }

    public void pause(EngineConfig scene) {
        reset();
        paused = true;
    }

    public void resume(EngineConfig scene) {
        paused = false;
    }

    private BaseSprite findTarget(float x, float y) {
        BaseSprite root = scene.getRootLayer();
        root.layout(IDENTITY);
        return find(root, x, y);
    }

    /** The top node under (x, y): later children are on top of earlier ones and of their parent. */
    private static BaseSprite find(BaseSprite node, float x, float y) {
        if (!node.acceptsTouch()) {
            return null;
        }
        boolean inside = hit(node, x, y);
        if (!node.clipChildren || inside) {
            for (int i = node.getChildCount() - 1; i >= 0; i--) {
                BaseSprite child = node.getChildAt(i);
                BaseSprite found = node.isPausedChild(child) ? null : find(child, x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        if (node.consumesTouch || (node.isHittable() && inside)) {
            return node;
        }
        return null;
    }

    private static BaseSprite clickTargetOf(BaseSprite node) {
        for (; node != null; node = node.getParent()) {
            if (node.getCallback() != null && (node.clickable || node.touchEnabled)) {
                return node;
            }
        }
        return null;
    }

    private static boolean hit(BaseSprite node, float x, float y) {
        return GraphicsUtil.hitTest(node, x, y);
    }
}
