// Stand-in for the Adjust OAID plugin: reading is allowed, there is nothing to read.
package com.adjust.sdk.oaid;

public class AdjustOaid {
    public static void readOaid() {
    }
}
