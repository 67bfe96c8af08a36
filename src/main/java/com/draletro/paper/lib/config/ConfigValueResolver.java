/*
 * Looks up a remote config value by key from the channel SDKs that are present, following the
 * platform chosen by SdkCore.getConfigMode(). The named platform is tried first, and a missing or
 * empty value gives defValue. Some cases drop into a fixed chain that tries Firebase, Umeng, Qixun
 * and Huawei in that order and returns the first non-empty value.
 */
package com.draletro.paper.lib.config;

import androidx.annotation.Nullable;

import com.draletro.paper.lib.config.helper.AGConfigHelper;
import com.draletro.paper.lib.config.helper.UMConfigHelper;
import com.yifants.sdk.SDKAgent;

import firebaseconfig.FirebaseRemoteConfig2;
import channel.ChannelFlags;
import sdk.core.SdkCore;

class ConfigValueResolver {
    @Nullable
    public static String resolveValue(String key, @Nullable String defValue) {
        String configPlatform = SdkCore.getConfigMode();
        switch (configPlatform) {
            // For "umeng" and "firebase", an absent SDK returns defValue at once and never reaches
            // the chain below.
            case "umeng":
                if (ChannelFlags.hasUmeng()) {
                    String result = UMConfigHelper.getString(key);
                    if (result == null || result.isEmpty()) return defValue;
                    return result;
                }
                return defValue;
            case "firebase":
                if (ChannelFlags.hasFirebase()) {
                    String result = FirebaseRemoteConfig2.getString(key);
                    if (result.isEmpty()) return defValue;
                    return result;
                }
                return defValue;
            case "qixun":
                if (ChannelFlags.hasQixun()) {
                    String result = SDKAgent.getOnlineParam(key);
                    if (result == null || result.isEmpty()) return defValue;
                    return result;
                }
                // Without Qixun, falls through to the Huawei lookup
            case "huawei":
                if (ChannelFlags.hasHuawei()) {
                    String result = AGConfigHelper.getString(key);
                    if (result == null || result.isEmpty()) return defValue;
                    return result;
                }
                // Reached for any other mode, and for "qixun" or "huawei" when their SDKs are
                // absent. For example, mode "huawei" with only Firebase present returns the
                // Firebase value from the chain.
                break;
            default:
                break;
        }

        boolean isFirebaseInit = ChannelFlags.hasFirebase();
        boolean isUmengInit = ChannelFlags.hasUmeng();
        boolean isQixunInit = ChannelFlags.hasQixun();
        boolean isHuaweiInit = ChannelFlags.hasHuawei();

        // result carries over between steps, so a skipped SDK leaves the previous null or empty
        // value, which fails the next check and lets the lookup move on.
        String result = null;

        if (isFirebaseInit) {
            result = FirebaseRemoteConfig2.getString(key);
        }
        if (result != null && !result.isEmpty()) {
            return result;
        }

        if (isUmengInit) {
            result = UMConfigHelper.getString(key);
        }
        if (result != null && !result.isEmpty()) {
            return result;
        }

        if (isQixunInit) {
            result = SDKAgent.getOnlineParam(key);
        }
        if (result != null && !result.isEmpty()) {
            return result;
        }

        if (isHuaweiInit) {
            result = AGConfigHelper.getString(key);
        }
        if (result != null && !result.isEmpty()) {
            return result;
        }

        return defValue;
    }
}
