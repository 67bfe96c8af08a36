// Stand-in for the Pangle ad SDK (bytedance openadsdk): the SDK's io thread pool.
package thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    private static final ExecutorService IO = Executors.newCachedThreadPool();

    public static ExecutorService io() {
        return IO;
    }
}
