// Stand-in for a string table of the Pangle ad SDK: the SDK keeps its strings encoded; this stand-in decodes nothing
// and hands back the argument unchanged, so the project's erased strings stay erased.
package j1;

public class d_2 {
    public static String f(String text) {
        return text;
    }
}
