// Stand-in for the k3d engine's frame counter: counts frames and logs the rate once a second.
package app.graphics;

import android.os.SystemClock;
import android.util.Log;

import com.k3d.engine.core.EngineConfig;

public class FpsCounter {
    private long since = SystemClock.uptimeMillis();
    private int frames;

    public FpsCounter(EngineConfig scene) {
    }

    public void update() {
        frames++;
        long now = SystemClock.uptimeMillis();
        if (now - since >= 1000) {
            Log.v("K3dEngine", "fps:" + frames * 1000 / (now - since));
            frames = 0;
            since = now;
        }
    }
}
