// Stand-in for a string table of the Pangle ad SDK: the SDK keeps its strings encoded; this stand-in decodes nothing
// and hands back the argument unchanged, so the project's erased strings stay erased.
package com.bytedance.sdk.openadsdk.b;

public class h_2 {
    public static class c_2 {
        public static String h$c1661267802027dc(String text) {
            return text;
        }
    }
}
