// Stand-in for the k3d engine's sized node (also imported as sprite./nodes./display.SizedNode): a node
// with a (segW+1) x (segH+1) vertex grid that GridMesh reshapes; the vertex buffer is never uploaded.
package scene;

import com.k3d.engine.core.FloatStorage;

import sprite.BaseSprite;

public class SizedNode extends BaseSprite {
    public int vertexBufferId;
    private final Mesh mesh;

    public SizedNode(float width, float height, int segW, int segH) {
        setSize(width, height);
        mesh = new Mesh((segW + 1) * (segH + 1));
    }

    public Mesh getMesh() {
        return mesh;
    }

    public static class Mesh {
        private final FloatStorage vertices;

        Mesh(int vertexCount) {
            vertices = new FloatStorage(vertexCount);
        }

        public FloatStorage getVertices() {
            return vertices;
        }
    }
}
