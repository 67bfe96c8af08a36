// Stand-in for the k3d engine's screen metrics holder: MainPage stores the status bar height here and
// the renderer copies it to EngineConfig.statusBarHeight and topInset.
package ui;

public class ScreenMetrics {
    public static int statusBarHeight;
}
