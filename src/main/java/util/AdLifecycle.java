package util;

import com.google.gson.Gson;

/**
 * The shared Gson instance that the SDK's local config and event check list read and write with.
 */
public class AdLifecycle {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
