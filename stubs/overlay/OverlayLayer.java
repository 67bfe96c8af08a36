// Stand-in for the k3d engine's full-screen overlay layer.
package overlay;

import com.k3d.engine.core.EngineConfig;

import scene.SceneNode;

public class OverlayLayer extends SceneNode {

    public OverlayLayer() {
        super(EngineConfig.screenWidth, EngineConfig.screenHeight, 1, 1);
    }
}
