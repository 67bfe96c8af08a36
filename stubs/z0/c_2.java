// Stand-in for a string table of the Pangle ad SDK: the SDK keeps its strings encoded; this stand-in decodes nothing
// and hands back the argument unchanged, so the project's erased strings stay erased.
package z0;

public class c_2 {
    public static class c_3 {
        public static String l(String text) {
            return text;
        }
    }
}
