// Stand-in for the Pangle ad SDK (bytedance openadsdk): the log level that the settings server sets through its signed response headers.
package com.bytedance.sdk.openadsdk.core.sync;

public class Logger2 {
    private static volatile int level = 1;

    public static void setLevel(int value) {
        level = value;
    }

    public static int getLevel() {
        return level;
    }
}
