/*
 * Hands out JsonUtil's Gson, so both names return the very same instance.
 */
package util;

import com.google.gson.Gson;

/**
 * JsonUtil's one Gson under the name the SDK's local config, event check list and ad card use.
 */
public class AdLifecycle {

    public static Gson getGson() {
        return JsonUtil.getGson();
    }
}
