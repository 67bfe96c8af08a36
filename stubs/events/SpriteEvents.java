// Stand-in for the k3d engine's touch-event base of scene nodes (no GL under Robolectric): every node
// is a SpriteEvents, and its callbacks are SpriteCallback instances that config.SceneManager calls.
package events;

public class SpriteEvents {

    /**
     * Touch callbacks of one node. It is an inner class, so it belongs to a node (SpriteEvents).
     * onTouchDown() and onTouchDown(x, y, pressed) are offered to the node that was hit and then to
     * its ancestors, until one returns true; those get onTouchMove and onTouchUp. onPress reports the
     * release to the node that was hit and all its ancestors. onClick follows when the release lands
     * on the same node without a drag.
     */
    public class SpriteCallback {

        public boolean onTouchDown() {
            return false;
        }

        public boolean onTouchDown(float x, float y, boolean pressed) {
            return false;
        }

        public void onPress(float x, float y) {
        }

        public void onTouchMove(float x, float y) {
        }

        public void onTouchUp(float x, float y) {
        }

        public void onClick() {
        }
    }
}
