// Stand-in for Umeng's online parameters (cconfig): no Umeng server here, so it holds no values and
// every key reads as absent; it keeps the settings and the status listener it is given.
package com.umeng.cconfig;

import com.umeng.cconfig.listener.OnConfigStatusChangedListener;

public class UMRemoteConfig {
    private static final UMRemoteConfig instance = new UMRemoteConfig();

    private RemoteConfigSettings settings;
    private OnConfigStatusChangedListener listener;

    public static UMRemoteConfig getInstance() {
        return instance;
    }

    public String getConfigValue(String key) {
        return null;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * The listener is stored but never called here, since no update ever arrives.
     */
    public void setOnNewConfigfecthed(OnConfigStatusChangedListener listener) {
        this.listener = listener;
    }
}
