// Stand-in for Huawei AGConnect Remote Config: holds and returns the values applied to it. There is
// no AppGallery server here, so a fetch succeeds with no values.
package com.huawei.agconnect.remoteconfig;

import com.huawei.hmf.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class AGConnectConfig {
    private static final AGConnectConfig instance = new AGConnectConfig();

    private final Map<String, String> applied = new HashMap<>();

    public static AGConnectConfig getInstance() {
        return instance;
    }

    /**
     * "" when no value was applied for the key.
     */
    public synchronized String getValueAsString(String key) {
        String value = applied.get(key);
        return value == null ? "" : value;
    }

    /**
     * intervalSeconds is ignored here; AGConnect uses it to throttle fetches from the server.
     */
    public Task<ConfigValues> fetch(long intervalSeconds) {
        return new Task<>(new ConfigValues(), null);
    }

    public synchronized void apply(ConfigValues values) {
        applied.putAll(values.values);
    }
}
