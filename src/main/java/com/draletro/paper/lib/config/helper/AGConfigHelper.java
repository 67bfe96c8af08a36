/*
 * Wraps the AGConnect remote config singleton: getString reads from the applied values, and
 * fetchConfig downloads new values, applies them, then notifies the listener. Fetched values reach
 * getString only after apply runs in the success callback.
 */
package com.draletro.paper.lib.config.helper;

import androidx.annotation.NonNull;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.huawei.agconnect.remoteconfig.ConfigValues;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.draletro.paper.lib.config.ConfigManager;

/**
 * 云端控制工具
 */
public class AGConfigHelper {
    private final static AGConnectConfig config = AGConnectConfig.getInstance();

    public static String getString(String key) {
        return config.getValueAsString(key);
    }

    public static void fetchConfig(boolean immediately,
                                   final ConfigManager.ConfigChangeListener listener) {
        // immediately: no cache; otherwise cache for 6 hours
        long time = immediately ? 0 : 21600L;
        // The interval is in seconds: 21600 s is 6 hours, and 0 always goes to the server.
        config.fetch(time)
                .addOnSuccessListener(new OnSuccessListener<ConfigValues>() {
                    @Override
                    public void onSuccess(ConfigValues configValues) {
                        // Apply the fetched values to the current configuration.
                        config.apply(configValues);
                        // Reached only after a successful fetch and apply; on failure the listener
                        // gets no call at all.
                        listener.notifyChanged(true);
                    }
                })
                .addOnFailureListener(new com.huawei.hmf.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }


}
