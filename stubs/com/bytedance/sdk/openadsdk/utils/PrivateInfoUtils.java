// Stand-in for the Pangle ad SDK (bytedance openadsdk): the device id sent with the settings sync when the settings allow it.
package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;
import android.provider.Settings;

import com.bytedance.sdk.openadsdk.core.InternalContainer;

public class PrivateInfoUtils {
    public static String getInfo() {
        Context context = InternalContainer.getContext();
        return context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
