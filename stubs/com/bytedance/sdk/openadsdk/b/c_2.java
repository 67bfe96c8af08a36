// Stand-in for a string table of the Pangle ad SDK: the SDK keeps its strings encoded; this stand-in decodes nothing
// and hands back the argument unchanged, so the project's erased strings stay erased.
package com.bytedance.sdk.openadsdk.b;

public class c_2 {
    public static String c1661267802023dc(String text) {
        return text;
    }
}
