// Stand-in for the k3d engine's surface container: the layout that holds the render surface and the
// native views put over the scene.
package app.graphics;

import android.content.Context;
import android.widget.FrameLayout;

public class SurfaceContainer extends FrameLayout {

    public SurfaceContainer(Context context) {
        super(context);
    }
}
