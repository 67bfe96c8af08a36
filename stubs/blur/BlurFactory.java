// Stand-in for the k3d engine's blurred backdrop: the engine would render the source node blurred into
// the named texture; here it is a tinted layer of the given size that takes every touch under it.
package blur;

import colors.RgbaColor;
import scene.SceneNode;
import sprite.BaseSprite;

public class BlurFactory {

    public static SceneNode createBlur(BaseSprite source, String cacheName, float width, float height, RgbaColor tint, boolean mipmap) {
        SceneNode backdrop = new SceneNode(width, height, 1, 1);
        backdrop.setColor(tint);
        backdrop.setTextureName(cacheName);
        backdrop.consumesTouch = true;
        return backdrop;
    }
}
