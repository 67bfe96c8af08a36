/*
 * Central entry point for remote config. init starts the SDK core, asks each present channel SDK
 * (Umeng, Firebase, Huawei) to fetch, sets up A/B testing and, in debug builds, registers console
 * tools. getConfig answers reads from the A/B test store once it is initialized, or from
 * ConfigValueResolver otherwise, and logs every read. Fetch callbacks go to defaultListener, which
 * forwards to whatever app listener setListener last stored, so the app may set its listener
 * before or after init.
 */
package com.draletro.paper.lib.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.paper.lib.config.helper.AGConfigHelper;
import com.draletro.paper.lib.config.helper.UMConfigHelper;
import com.draletro.paper.lib.console.EyewindConsole;
import com.draletro.paper.lib.console.imp.ServiceImp;
import com.draletro.paper.lib.console.imp.SwitchCallback;
import com.draletro.paper.lib.console.info.ServiceStatus;
import com.draletro.paper.lib.core.config.SdkLocalConfig;
import com.draletro.paper.lib.log.EyewindLog;

import firebaseconfig.FirebaseRemoteConfig2;
import configlog.ConfigGroup;
import channel.ChannelFlags;
import sdk.core.SdkCore;
import util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigManager {

    public static ConfigGroup getLogger() {
        return logger;
    }

    /**
     * Holds key/value records of config reads, which recordConfig fills only in debug builds.
     */
    private static final ConfigGroup logger = new ConfigGroup();
    @Nullable
    private static final ConfigChangeListener defaultListener = new DefaultConfigListener();
    /**
     * getValues hands out this map itself, not a copy.
     */
    private static final Map<String, String> values = new HashMap<>();
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    @Nullable
    private static ConfigChangeListener listener;

    /**
     * The app's listener for remote config updates from Umeng, Firebase and Huawei.
     */
    public static void setListener(@Nullable ConfigChangeListener changeListener) {
        listener = changeListener;
    }

    public static Map<String, String> getValues() {
        return values;
    }

    /**
     * Maps the config mode to a display label for log lines; any mode not listed gets the unknown
     * label.
     */
    private static String getPlatformName() {
        String configPlatform = SdkCore.getConfigMode();
        if (Objects.equals(configPlatform, "foreach")) {
            return "自动遍历";
        } else if (Objects.equals(configPlatform, "firebase")) {
            return "Firebase";
        } else if (Objects.equals(configPlatform, "umeng")) {
            return "友盟";
        } else if (configPlatform.equals("huawei")) {
            return "华为";
        } else if (configPlatform.equals("qixun")) {
            return "奇讯";
        }
        return "未知";
    }

    @Nullable
    public static String getConfig(@NonNull String key, @Nullable String defValue) {
        return getConfigValue(key, defValue);
    }

    /**
     * When the A/B test store is initialized, its config is first loaded from the "ABTest" remote
     * value and the key is then read from the store; otherwise the value comes straight from the
     * channel resolver.
     */
    private static String getConfigValue(@NonNull String key, @Nullable String defValue) {
        String result;
        if (EyewindABTest.isInit()) {
            initABTestConfig();
            result = EyewindABTest.getString(key, defValue);
        } else {
            result = ConfigValueResolver.resolveValue(key, defValue);
        }
        // A null password stays null rather than being masked, so the log still shows whether a
        // value exists.
        if (!key.equals("EyewindConsolePassword")) {
            EyewindLog.logConfig(getPlatformName(), key + "=====>" + result);
            recordConfig(key, defValue, result);
        } else {
            // The console password is masked in logs and records
            EyewindLog.logConfig(getPlatformName(), key + "=====>" + (result == null ? null : "***********"));
            recordConfig(key, defValue, result == null ? null : "***********");
        }
        return result;
    }

    public static void init(Context context, boolean isDebug) {
        // getAndSet lets the body run once even when init is called repeatedly or from several
        // threads; later calls return at once and ignore their isDebug argument.
        if (!initialized.getAndSet(true)) {
            // SdkCore is initialized before the channel and debug checks below, which all query
            // it.
            SdkCore.init(context);

            // Umeng is set up only when the local config allows config init, while Firebase and
            // Huawei depend only on their channel flags.
            if (SdkCore.getConfig().canInitConfig() && ChannelFlags.hasUmeng()) {
                UMConfigHelper.init(defaultListener);
            }

            if (ChannelFlags.hasFirebase()) {
                FirebaseRemoteConfig2.fetchConfig(SdkCore.isDebug(), defaultListener);
            }

            if (ChannelFlags.hasHuawei()) {
                AGConfigHelper.fetchConfig(SdkCore.isDebug(), defaultListener);
            }

            // Once this reports initialized, getConfig reads go through the A/B test store instead
            // of the resolver.
            EyewindABTest.init(context, isDebug);

            if (SdkCore.isDebug()) {
                EyewindConsole.registerService("config", new ConfigServiceImpl());
                // Console plugins are looked up by class name and registered only if that UI class
                // is present in the build.
                Class<?> clazz = ToastUtil.findClass("com.draletro.paper.lib.ui.config.IEyewindConfigActivity");
                if (clazz != null) {
                    EyewindConsole.registerPlugin("在线配置", R.drawable.eyewind_config_plugin_icon, clazz);
                }
                Class<?> abTestActivity = ToastUtil.findClass("com.draletro.paper.lib.ui.config.IABTestActivity");
                if (abTestActivity != null) {
                    EyewindConsole.registerPlugin("ABTest", 0, abTestActivity);
                }
                // The switch reads its state from the local SDK config; on change it applies the
                // state to the live config log and saves it back.
                EyewindConsole.registerSwitch("在线配置日志", new SwitchCallback() {
                    @Override
                    public boolean onGet() {
                        SdkLocalConfig localConfig = SdkCore.getConfig();
                        return localConfig.getLogCatConfig().isConfigLog();
                    }

                    @Override
                    public void onChange(boolean state) {
                        EyewindLog.setConfigLog(state);
                        SdkLocalConfig localConfig = SdkCore.getConfig();
                        localConfig.getLogCatConfig().setConfigLog(state);
                        localConfig.saveToAdmin();
                    }
                });
            }
        }
    }

    /**
     * Runs on every getConfig call until the A/B test config reports success, so a failed load is
     * retried on the next read; the raw "ABTest" value is recorded for the debug log.
     */
    private static void initABTestConfig() {
        if (!EyewindABTest.isInitConfigSuccess()) {
            String defRes = ConfigValueResolver.resolveValue("ABTest", null);
            EyewindABTest.initConfig(defRes);
            recordConfig("ABTest", null, defRes);
        }
    }

    /**
     * Keeps a record only in debug builds.
     */
    private static void recordConfig(@NonNull String key, @Nullable String defValue, @Nullable String value) {
        if (SdkCore.isDebug()) {
            logger.put(key, value);
        }
    }

    public interface ConfigChangeListener {
        void notifyChanged(boolean updated);

        // Umeng's status callbacks, with the time since start: an update brings new values.
        default void onUpdate(long time) {
            notifyChanged(true);
        }

        default void onInit(long time) {
            notifyChanged(false);
        }
    }

    /**
     * Passed to every channel fetch in init. It reads listener at call time, so while no app
     * listener is set, notifications are dropped.
     */
    public static class DefaultConfigListener implements ConfigChangeListener {

        public DefaultConfigListener() {
            System.currentTimeMillis();
        }

        @Override
        public void notifyChanged(boolean updated) {
            if (listener != null) {
                listener.notifyChanged(updated);
            }
        }
    }

    /**
     * Status for the "config" console service. State 1 means the configured mode's channel is
     * present; state 2 with a tip means it is missing. In "foreach" mode the state is 0 only when
     * Qixun, Umeng and Firebase are all absent. A mode not listed returns a status with only the
     * name set.
     */
    private static class ConfigServiceImpl implements ServiceImp {
        @Override
        @NonNull
        public ServiceStatus onGetStatus() {
            ServiceStatus status = new ServiceStatus();
            String configMode = SdkCore.getConfigMode();
            status.setName("在线配置");
            if (Objects.equals(configMode, "foreach")) {
                status.setContent("自动(奇讯|友盟|Firebase|Huawei)");
                if (!ChannelFlags.hasQixun() && !ChannelFlags.hasUmeng() && !ChannelFlags.hasFirebase()) {
                    status.setState(0);
                } else {
                    status.setState(1);
                }
            } else if (Objects.equals(configMode, "qixun")) {
                status.setContent("奇讯");
                if (ChannelFlags.hasQixun()) {
                    status.setState(1);
                } else {
                    status.setState(2);
                    status.setTip("未接入奇讯，请检查");
                }
            } else if (Objects.equals(configMode, "umeng")) {
                status.setContent("友盟");
                if (ChannelFlags.hasUmeng()) {
                    status.setState(1);
                } else {
                    status.setState(2);
                    status.setTip("未接入友盟在线参数，请检查");
                }
            } else if (Objects.equals(configMode, "firebase")) {
                status.setContent("Firebase");
                if (ChannelFlags.hasFirebase()) {
                    status.setState(1);
                } else {
                    status.setState(2);
                    status.setTip("未接入Firebase在线参数，请检查");
                }
            } else if (Objects.equals(configMode, "huawei")) {
                status.setContent("Huawei");
                if (ChannelFlags.hasHuawei()) {
                    status.setState(1);
                } else {
                    status.setState(2);
                    status.setTip("未接入Huawei在线参数，请检查");
                }
            }
            return status;
        }
    }
}
