/*
 * One Gson instance, built at class load and returned on every call.
 */
package util;

import com.google.gson.Gson;

/**
 * The app's one Gson.
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
