// Stand-in for the k3d engine's tween end listener (also imported as listener./events./callback.).
package listeners;

public interface AnimationEndListener {
    void onComplete();
}
