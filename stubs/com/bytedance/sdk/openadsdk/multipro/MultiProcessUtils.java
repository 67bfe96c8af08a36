// Stand-in for the Pangle ad SDK (bytedance openadsdk): multi-process mode (off: the app runs in one process) and a string table that decodes nothing
// and hands back the argument unchanged.
package com.bytedance.sdk.openadsdk.multipro;

public class MultiProcessUtils {
    public static boolean isEnabled() {
        return false;
    }

    public static String b1661267802018dc(String text) {
        return text;
    }
}
