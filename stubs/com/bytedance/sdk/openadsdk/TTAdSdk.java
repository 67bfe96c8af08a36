// Stand-in for the Pangle ad SDK (bytedance openadsdk): the SDK entry class; the console reads its version by reflection.
package com.bytedance.sdk.openadsdk;

/**
 * Only this constant is kept; the real entry class also holds init and the ad manager.
 */
public class TTAdSdk {
    public static final int INIT_LOCAL_FAIL_CODE = -1;
}
