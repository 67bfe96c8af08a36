// Stand-in for the Pangle ad SDK (bytedance openadsdk): a task that names the thread it runs on.
package thread;

public abstract class NamedRunnable implements Runnable {
    private final String name;

    public NamedRunnable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
