// Stand-in for the k3d engine's screen scale: the art is laid out for a 1080-pixel-wide screen, and
// the renderer sets factor = scale = ratio = surface width / 1080 when the surface gets its size.
package app.graphics;

public class ScreenScale {
    public static final float BASE_WIDTH = 1080f;
    public static float factor = 1f;
    public static float scale = 1f;
    public static float ratio = 1f;
    /** Display density (pixels per dp). */
    public static float density = 1f;
}
