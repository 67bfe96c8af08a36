// Stand-in for the k3d engine's scene layer: a node placed at (x, y) that holds a screen's nodes.
package scene;

public class BaseScene extends SceneNode {

    public BaseScene(float x, float y, int viewportWidth, int viewportHeight) {
        setPosition(x, y);
    }
}
