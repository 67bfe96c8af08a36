// Stand-in for the IronSource SDK: SDK facts.
package com.ironsource.sdk.utils;

public class SDKUtils {
    public static final String SDK_VERSION = "1.0";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
