// Stand-in for the k3d engine's render surface: the GLSurfaceView11 stand-in with the app's names for
// redraw, render-thread work and back handling.
package app.graphics;

import android.content.Context;

import com.k3d.engine.GLSurfaceView11;

public class RenderSurfaceView extends GLSurfaceView11 {

    public RenderSurfaceView(Context context) {
        super(context);
    }

    public void requestRedraw() {
        requestRender();
    }

    public void runOnRenderThread(Runnable task) {
        queueEvent(task);
    }

    /** Back work is queued for the render thread; this renders a frame so it runs. */
    public void handleBack() {
        requestRender();
    }
}
