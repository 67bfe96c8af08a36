// Stand-in for the Pangle ad SDK (bytedance openadsdk): holds the application context and the settings (AppConfig) that the SDK's init sets up.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.sync.AppConfig;

public class InternalContainer {
    private static Context context;
    private static AppConfig appConfig;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized AppConfig getAppConfig() {
        if (appConfig == null) {
            appConfig = new AppConfig(context);
        }
        return appConfig;
    }
}
