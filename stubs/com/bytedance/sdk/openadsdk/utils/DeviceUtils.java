// Stand-in for the Pangle ad SDK (bytedance openadsdk): device facts for requests, and the SDK's server urls.
// The server's address is erased from the code, so the project's one server setting stands for it: the system
// property "debug.eyewind.host" (unset by default, and a request to it then fails).
package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemProperties;

import com.bytedance.sdk.openadsdk.core.InternalContainer;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {
    public static String buildUrl(String path) {
        return SystemProperties.get("debug.eyewind.host") + path;
    }

    public static void appendCommonParams(JSONObject body, boolean withDevice) {
        try {
            body.put("os", "android");
            if (withDevice) {
                body.put("device", getDeviceInfo(InternalContainer.getContext()).toString());
            }
        } catch (JSONException ignored) {
        }
    }

    public static JSONObject getDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("language", getLanguage());
            if (context != null) {
                json.put("package", context.getPackageName());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    public static int getDeviceType() {
        return 1;
    }

    public static int getNetworkType(Context context) {
        return NetworkUtils.isConnected(context) ? 1 : 0;
    }

    public static String getRomInfo() {
        return Build.DISPLAY;
    }

    public static String getPermission() {
        return android.Manifest.permission.READ_PHONE_STATE;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent", "");
    }
}
