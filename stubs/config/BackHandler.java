// Stand-in for the k3d engine's back stack: nodes register to hear the back key; the latest one still
// in the scene is taken off and gets onBackPressed (a node that wants more presses registers again).
package config;

import java.util.ArrayList;

import sprite.BaseSprite;

public class BackHandler {
    private final ArrayList<BaseSprite> stack = new ArrayList<>();

    public synchronized void register(BaseSprite node) {
        stack.remove(node);
        stack.add(node);
    }

    public void add(BaseSprite node) {
        register(node);
    }

    public void onBackPressed() {
        BaseSprite top = null;
        synchronized (this) {
            while (top == null && !stack.isEmpty()) {
                BaseSprite node = stack.remove(stack.size() - 1);
                if (node.isAttached()) {
                    top = node;
                }
            }
        }
        if (top != null) {
            top.onBackPressed();
        }
    }
}
