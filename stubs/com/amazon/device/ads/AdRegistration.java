// Stand-in for Amazon Publisher Services: registration keeps the app id and settings it is given.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static AdRegistration instance;
    private final String appId;

    private AdRegistration(String appId) {
        this.appId = appId;
    }

    public static synchronized AdRegistration getInstance(String appId, Context context) {
        if (instance == null) {
            instance = new AdRegistration(appId);
        }
        return instance;
    }

    /**
     * These settings are all dropped in this stub, whereas Amazon Publisher Services applies test
     * mode, logging, network info and MRAID settings.
     */
    public static void enableTesting(boolean enabled) {
    }

    public static void enableLogging(boolean enabled) {
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }
}
