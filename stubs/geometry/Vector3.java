// Stand-in for the k3d engine's 3-component vector (used by GraphicsUtil.hitTest for node corners).
package geometry;

public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
