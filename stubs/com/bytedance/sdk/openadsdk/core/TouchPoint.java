// Stand-in for the Pangle ad SDK (bytedance openadsdk): the SDK and app descriptions sent with the settings sync.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TouchPoint {
    public static final String SDK_VERSION = "1.0";

    public static String getSdkInfo() {
        return SDK_VERSION;
    }

    public static JSONObject getAppInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("package", context.getPackageName());
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put("version", info.versionName);
        } catch (Exception ignored) {
        }
        return json;
    }
}
