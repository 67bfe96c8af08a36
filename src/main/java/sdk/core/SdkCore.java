/*
 * Static facade over shared SDK state. init runs once, storing the application context and then
 * initialising CounterStore, the local config and InitManager in that order. The other methods
 * read or write that config, the manager's readiness, a cached platform name and a stored
 * privacy-agreement flag.
 */
package sdk.core;

import android.content.Context;

import androidx.annotation.Nullable;

import com.draletro.paper.lib.core.config.SdkLocalConfig;
import com.draletro.paper.lib.log.EyewindLog;

import java.util.concurrent.atomic.AtomicBoolean;

import region.RegionUtil;
import manager.InitManager;
import privacy.AgreementGate;
import channel.ChannelFlags;
import storage.CounterStore;

/**
 * 封装SDK外部接口
 */
public class SdkCore {
    public static final SdkLocalConfig config = new SdkLocalConfig();
    private static final InitManager manager = new InitManager();
    /**
     * Set by the first init call, so every later call skips the body.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static AgreementGate privacyChecker = new PrivacyChecker();
    private static Context appContext;

    /**
     * Filled lazily by getPlatformName and never reset.
     */
    @Nullable
    private static String platformName;

    public static String getPlatformName() {
        // The flags are checked in a fixed order and the first true one wins, so a build with
        // several flags set gets the earliest, such as MAX before AdMob.
        if (platformName == null) {
            if (ChannelFlags.isMax()) {
                platformName = "MAX";
            } else if (ChannelFlags.isAdMob()) {
                platformName = "AdMob";
            } else if (ChannelFlags.isTopOn()) {
                platformName = "TopON";
            } else if (ChannelFlags.isHuawei()) {
                platformName = "Huawei";
            } else {
                platformName = "Other";
            }
        }
        return platformName;
    }

    public static InitManager getManager() {
        return manager;
    }

    public static String getChannel() {
        return config.getChannel();
    }

    public static String getConfigMode() {
        return config.getConfigMode();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getEyewindAppId() {
        return config.getEyewindAppId();
    }

    public static SdkLocalConfig getConfig() {
        return config;
    }

    public static void init(Context context) {
        // getAndSet swaps atomically, so only one caller sees false; contexts passed to later
        // calls are ignored.
        boolean oldVal = initialized.getAndSet(true);
        if (!oldVal) {
            EyewindLog.logSdkInfo("【核心库】初始化成功");
            // appContext and CounterStore are set before manager.init because needsAgreement reads
            // the stored flag and, when region checks are on, passes appContext to RegionUtil.
            appContext = context;
            CounterStore.init(context);
            config.init(context);
            // The agreement requirement is evaluated only once, here; setPrivacyAgreed later
            // writes the flag but passes nothing to the manager.
            manager.init(context, privacyChecker.needsAgreement());
        }
    }

    /**
     * 是否同意隐私协议
     */
    public static boolean isPrivacyAgreed() {
        // 开启地区检查时，免除地区的用户视为已同意
        if (ChannelFlags.isRegionCheckEnabled()) {
            // An exempt user skips the stored flag; otherwise a missing flag counts as not agreed.
            return RegionUtil.isExempt(appContext) || CounterStore.getBoolean("is_agree_privacy", false);
        } else {
            return CounterStore.getBoolean("is_agree_privacy", false);
        }
    }

    /**
     * 是否debug模式
     */
    public static boolean isDebug() {
        return config.isDebug();
    }

    public static boolean isInChina() {
        return config.isInChina();
    }

    public static boolean isReady() {
        return manager.isReady();
    }

    public static void setPrivacyAgreed(boolean agreed) {
        CounterStore.putBoolean("is_agree_privacy", agreed);
    }

    /**
     * 设置渠道号
     */
    public static void setChannel(String channelCode) {
        config.setChannel(channelCode);
    }

    public static void setDebug(boolean val) {
        config.setDebug(val);
    }

    /**
     * Reads the current stored state on every call by inverting isPrivacyAgreed.
     */
    private static class PrivacyChecker implements AgreementGate {

        @Override
        public boolean needsAgreement() {
            return !SdkCore.isPrivacyAgreed();
        }
    }
}
