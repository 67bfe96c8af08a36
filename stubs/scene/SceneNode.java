// Stand-in for the k3d engine's scene node (also imported as sprite./nodes./node.SceneNode): a sized
// node made empty, from a drawable, from a bitmap or at a given size.
package scene;

import android.graphics.Bitmap;

import com.k3d.engine.core.EngineTexture;

public class SceneNode extends SizedNode {

    public SceneNode() {
        super(0f, 0f, 1, 1);
    }

    public SceneNode(float width, float height, int segW, int segH) {
        super(width, height, segW, segH);
    }

    /** A node the size of the drawable (scaled by ScreenScale.factor), showing it. */
    public SceneNode(int resId) {
        this(new EngineTexture(resId, true));
    }

    public SceneNode(int resId, int segW, int segH) {
        this(new EngineTexture(resId, true), segW, segH);
    }

    /** A node the size of the bitmap, showing it. */
    public SceneNode(Bitmap bitmap) {
        this(new EngineTexture(bitmap, true));
    }

    private SceneNode(EngineTexture texture) {
        this(texture, 1, 1);
    }

    private SceneNode(EngineTexture texture, int segW, int segH) {
        super(texture.getWidth(), texture.getHeight(), segW, segH);
        setTexture(texture.getTextureId());
        setTexCoords(texture.getTexCoords());
    }
}
