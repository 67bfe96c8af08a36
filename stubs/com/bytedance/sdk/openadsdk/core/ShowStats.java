// Stand-in for the Pangle ad SDK (bytedance openadsdk): the number of ads shown in this process.
package com.bytedance.sdk.openadsdk.core;

import java.util.concurrent.atomic.AtomicInteger;

public class ShowStats {
    private static final AtomicInteger SHOWN = new AtomicInteger();

    public static void onAdShown() {
        SHOWN.incrementAndGet();
    }

    public static int getShownCount() {
        return SHOWN.get();
    }
}
