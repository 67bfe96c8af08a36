// Stand-in for the k3d engine's colour value (also named ColorSpec by IntroPage): 0-255 channels.
package colors;

public class RgbaColor {
    public int r;
    public int g;
    public int b;
    public int a;

    public RgbaColor(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}
