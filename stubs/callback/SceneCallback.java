// Stand-in for the k3d engine's scene controller interface: the renderer calls initScene once the
// surface exists and updateScene every frame, and posts the runnables to their handlers.
package callback;

import android.os.Handler;

public interface SceneCallback {
    Handler getInitSceneHandler();

    Runnable getInitSceneRunnable();

    Handler getUpdateSceneHandler();

    Runnable getUpdateSceneRunnable();

    void initScene();

    void updateScene();
}
