// Stand-in for the k3d engine's shared-resource loader: textures are made on demand from drawables and
// bitmaps (EngineTexture), so there is nothing to load ahead.
package resources;

public class ResourceLoader {

    public static void load() {
    }
}
