// Stand-in for the Yifan (Qixun) SDK's online parameters: no Yifan server here, so every
// parameter reads as absent ("").
package com.yifants.sdk;

public class SDKAgent {
    public static String getOnlineParam(String key) {
        return "";
    }
}
