/*
 * Sets up Umeng remote config with automatic updates and forwards its two status callbacks to a
 * ConfigManager listener as elapsed milliseconds.
 */
package com.draletro.paper.lib.config.helper;

import androidx.annotation.NonNull;

import com.draletro.paper.lib.config.ConfigManager;
import com.draletro.paper.lib.log.EyewindLog;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.cconfig.listener.OnConfigStatusChangedListener;

/**
 * 云端控制工具
 */
public class UMConfigHelper {

    /**
     * Set when this class is initialized, so reported times count from the first use of the class,
     * not from the moment init is called.
     */
    private static long startTime = System.currentTimeMillis();

    public static String getString(@NonNull String key) {

        UMRemoteConfig instance = UMRemoteConfig.getInstance();
        return instance.getConfigValue(key);

    }

    public static void init(final ConfigManager.ConfigChangeListener listener) {
        UMRemoteConfig remoteConfig = UMRemoteConfig.getInstance();
        EyewindLog.logSdkInfo("【友盟在线参数】初始化成功");
        RemoteConfigSettings configSettings = new RemoteConfigSettings.Builder()
                .setAutoUpdateModeEnabled(true)
                .build();
        remoteConfig.setConfigSettings(configSettings);

        // Both callbacks ignore the status string; e.g. a callback 1500 ms after class load passes
        // 1500 to the listener.
        remoteConfig.setOnNewConfigfecthed(new OnConfigStatusChangedListener() {
            @Override
            public void onConfigUpdateStatusChanged(String s) {
                long time = System.currentTimeMillis()-startTime;
                listener.onUpdate(time);
            }

            @Override
            public void onInitializationStatusChanged(String s) {
                long time = System.currentTimeMillis()-startTime;
                listener.onInit(time);
            }
        });

    }
}
