// Stand-in for a string table of the Pangle ad SDK: the SDK keeps its strings encoded; this stand-in decodes nothing
// and hands back the argument unchanged, so the project's erased strings stay erased.
package strings;

public class AdStrings {
    public static String decode(String text) {
        return text;
    }
}
