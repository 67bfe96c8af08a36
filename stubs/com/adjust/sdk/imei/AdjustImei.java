// Stand-in for the Adjust IMEI plugin: reading is allowed, there is nothing to read.
package com.adjust.sdk.imei;

public class AdjustImei {
    public static void readImei() {
    }
}
