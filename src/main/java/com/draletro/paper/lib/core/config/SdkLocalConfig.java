/*
 * Collects SDK startup settings: service keys, a config mode, feature flags, plugin switches and
 * log switches. A new instance holds defaults; init then overlays values from a JSON asset. Next
 * it applies the debug and log flags, either from a copy saved with saveToAdmin or from system
 * properties. Finally it picks a config mode by region if none is set. Fluent setters return this
 * for chaining, and setDebug and the LogCatConfig setters also push their values into EyewindLog.
 * The nested PluginConfig and LogCatConfig objects are final, owned by the instance and mutated in
 * place, never replaced.
 */
package com.draletro.paper.lib.core.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.paper.lib.log.EyewindLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.AdLifecycle;
import storage.CounterStore;

public class SdkLocalConfig {
    private final PluginConfig pluginConfig;
    private final LogCatConfig logCatConfig;
    /**
     * Starts as "firebase". init may overwrite it from the asset, and if it is then null or empty,
     * it is refilled by region.
     */
    private String configMode;

    /**
     * Defaults come from the constructor. init overwrites a flag only when its key is present in
     * the asset, and afterwards only isDebug is changed again, by the saved admin copy or by
     * system properties.
     */
    private boolean inChina;
    private boolean isDebug;
    private boolean isAutoEvent;
    private boolean canInitEvent;
    private boolean canInitConfig;
    private boolean isAutoCheckNetwork;

    /**
     * These keys stay null unless a setter or the asset supplies them. init never clears them,
     * because optString falls back to the current value when a key is absent.
     */
    @Nullable
    private String ltvAdjustToken;
    @Nullable
    private String umengKey;
    @Nullable
    private String umengPushSecret;
    @Nullable
    private String adjustKey;
    @Nullable
    private String eyewindAppId;
    @Nullable
    private String channel;

    /**
     * Filled only through putCustomConfig. A repeated key replaces the earlier value, and
     * getCustomConfig returns null for a key never put.
     */
    private final Map<String, String> customConfig;

    /**
     * The CounterStore key under which saveToAdmin writes this object as JSON and initFromAdmin
     * reads it back.
     */
    public static final String SHARED_KEY_ADMIN = "sdk_local_config_admin";

    /**
     * Defaults: mode "firebase", outside China, debug off, auto event on, event and config init
     * allowed, network auto-check off.
     */
    public SdkLocalConfig() {
        pluginConfig = new PluginConfig();
        logCatConfig = new LogCatConfig();

        customConfig = new HashMap<>();

        configMode = "firebase";
        inChina = false;
        isDebug = false;
        isAutoEvent = true;
        canInitEvent = true;
        canInitConfig = true;
        isAutoCheckNetwork = false;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(key) through reflection. Each of the four
     * reflective failures is printed and yields null, as does a null result. Other runtime
     * exceptions propagate, and init catches those.
     */
    @Nullable
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class);
            Object o = getMethod.invoke(null, key);
            if (o != null) {
                return o.toString();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private SdkLocalConfig initFromAdmin() { //获取管理后台保存 本地调试配置
        // Returns null when nothing is stored, when the string is empty or when deserialization
        // throws. In each of these cases init falls back to system properties.
        String json = CounterStore.getString(SHARED_KEY_ADMIN, null);
        if (json != null && !json.isEmpty()) {
            try {
                return AdLifecycle.getGson().fromJson(json, SdkLocalConfig.class);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Nullable
    private JSONObject initFromAssets(Context context) { //获取assets目录下配置
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = context.getAssets().open("eyewind_sdk_init_config.json");

            if (in == null) {
                return null;
            }
            out = new ByteArrayOutputStream();

            byte[] buf = new byte[8192];
            // The file is copied 8192 bytes at a time until read returns -1 at end of stream.
            for (int len; (len = in.read(buf)) != -1; ) {
                out.write(buf, 0, len);
            }
            // The no-argument toString decodes the bytes with the platform default charset.
            String json = out.toString();
            if (json.isEmpty()) {
                return null;
            }
            return new JSONObject(json);
        } catch (IOException e) {
            // missing or unreadable asset: no local config
        } catch (JSONException e) {
            e.printStackTrace();
            EyewindLog.e("解析Json配置出错", e);
        } finally {
            // The finally block closes both streams on every path, including the early returns,
            // and a failing close is only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Returns the key's boolean, or raw when the key is absent or not readable as a boolean. init
     * passes the current field as raw, so missing keys keep their defaults. For example, a
     * pluginConfig object without "taichi" leaves taichi true.
     */
    private boolean optBoolean(final JSONObject json, @NonNull String key, boolean raw) {
        if (json.has(key)) {
            try {
                return json.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return raw;
    }

    @Nullable
    private String optString(final JSONObject json, @NonNull String key, @Nullable String raw) {
        if (json.has(key)) {
            try {
                return json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return raw;
    }


    /**
     * Getter form; canInitConfig(boolean) further down is the fluent setter with the same name.
     */
    public boolean canInitConfig() {
        return canInitConfig;
    }

    public boolean canInitEvent() {
        return canInitEvent;
    }

    @Nullable
    public String getAdjustKey() {
        return adjustKey;
    }

    @Nullable
    public String getChannel() {
        return channel;
    }

    public String getConfigMode() {
        return configMode;
    }

    /**
     * Null for any key not added through putCustomConfig.
     */
    @Nullable
    public String getCustomConfig(@NonNull String key) {
        return customConfig.get(key);
    }

    @Nullable
    public String getEyewindAppId() {
        return eyewindAppId;
    }

    public LogCatConfig getLogCatConfig() {
        return logCatConfig;
    }

    @Nullable
    public String getLtvAdjustToken() {
        return ltvAdjustToken;
    }

    public PluginConfig getPluginConfig() {
        return pluginConfig;
    }

    @Nullable
    public String getUmengKey() {
        return umengKey;
    }

    @Nullable
    public String getUmengPushSecret() {
        return umengPushSecret;
    }

    /**
     * Layers settings in a fixed order. The asset JSON comes first, then the admin copy or the
     * system properties for the debug and log flags, then the region default for configMode. The
     * asset values are assigned straight to the fields, which skips the setters. So asset isDebug
     * and log flags don't reach EyewindLog, and an umengKey or adjustKey from the asset doesn't
     * switch its plugin on.
     */
    public void init(Context context) { // 初始化json配置
        final JSONObject json = initFromAssets(context);

        if (json != null) {
            umengKey = optString(json, "umengKey", umengKey);
            umengPushSecret = optString(json, "umengPushSecret", umengPushSecret);
            adjustKey = optString(json, "adjustKey", adjustKey);
            eyewindAppId = optString(json, "eyewindAppId", eyewindAppId);
            ltvAdjustToken = optString(json, "ltvAdjustToken", ltvAdjustToken);
            configMode = optString(json, "configMode", configMode);
            channel = optString(json, "channel", channel);

            inChina = optBoolean(json, "inChina", inChina);
            isDebug = optBoolean(json, "isDebug", isDebug);
            isAutoEvent = optBoolean(json, "isAutoEvent", isAutoEvent);
            canInitEvent = optBoolean(json, "canInitEvent", canInitEvent);
            canInitConfig = optBoolean(json, "canInitConfig", canInitConfig);
            isAutoCheckNetwork = optBoolean(json, "isAutoCheckNetwork", isAutoCheckNetwork);

            // Nested objects are optional; without one, every plugin switch keeps its constructor
            // default. The outer class may write PluginConfig's private fields directly because it
            // is nested.
            final JSONObject pj = json.optJSONObject("pluginConfig");
            if (pj != null) {
                pluginConfig.umeng = optBoolean(pj, "umeng", pluginConfig.umeng);
                pluginConfig.adjust = optBoolean(pj, "adjust", pluginConfig.adjust);
                pluginConfig.ars = optBoolean(pj, "ars", pluginConfig.ars);
                pluginConfig.billing = optBoolean(pj, "billing", pluginConfig.billing);
                pluginConfig.firebase = optBoolean(pj, "firebase", pluginConfig.firebase);
                pluginConfig.yfEvent = optBoolean(pj, "yfEvent", pluginConfig.yfEvent);
                pluginConfig.taichi = optBoolean(pj, "taichi", pluginConfig.taichi);
                pluginConfig.aro = optBoolean(pj, "aro", pluginConfig.aro);
                pluginConfig.ltvAd = optBoolean(pj, "ltvAd", pluginConfig.ltvAd);
            }

            // Same pattern for log switches: an absent logCatConfig object leaves all six at true.
            final JSONObject lj = json.optJSONObject("logCatConfig");
            if (lj != null) {
                logCatConfig.adLog = optBoolean(lj, "adLog", logCatConfig.adLog);
                logCatConfig.configLog = optBoolean(lj, "configLog", logCatConfig.configLog);
                logCatConfig.billingLog = optBoolean(lj, "billingLog", logCatConfig.billingLog);
                logCatConfig.eventLog = optBoolean(lj, "eventLog", logCatConfig.eventLog);
                logCatConfig.libLog = optBoolean(lj, "libLog", logCatConfig.libLog);
                logCatConfig.sdkLog = optBoolean(lj, "sdkLog", logCatConfig.sdkLog);
            }

        }

        // A saved admin copy takes priority over system properties. Only its debug flag and six
        // log flags are used, every other field of the stored copy is ignored, and they go through
        // the setters, so EyewindLog is updated.
        final SdkLocalConfig cfg = initFromAdmin();
        if (cfg != null) { //使用后台保存 赋值
            setDebug(cfg.isDebug);
            logCatConfig.setAdLog(cfg.getLogCatConfig().isAdLog());
            logCatConfig.setBillingLog(cfg.getLogCatConfig().isBillingLog());
            logCatConfig.setSdkLog(cfg.getLogCatConfig().isSdkLog());
            logCatConfig.setEventLog(cfg.getLogCatConfig().isEventLog());
            logCatConfig.setConfigLog(cfg.getLogCatConfig().isConfigLog());
            logCatConfig.setLibLog(cfg.getLogCatConfig().isLibLog());
        } else {  // 从系统属性中获取
            try {
                // Boolean.parseBoolean yields true only for "true" in any letter case, so a value
                // of "1" here means false.
                String temp = (String) getSystemProperty("debug.eyewind.sdk.debug");
                if (temp != null && !temp.isEmpty()) {
                    setDebug(Boolean.parseBoolean(temp));
                } else {
                    // This fallback accepts "true" or "1". When neither property gives a value,
                    // setDebug(false) runs and replaces any isDebug read from the asset.
                    temp = (String) getSystemProperty("debug.eyewind.log");
                    setDebug("true".equals(temp) || "1".equals(temp));
                }
            } catch (Exception e) {
                EyewindLog.e("解析SystemProperty失败", e);
            }
        }

        // It runs last so that inChina from the asset decides. For example, an asset with
        // "configMode": "" and "inChina": true ends as "umeng". The constructor's "firebase" is
        // kept unless the asset blanks it.
        if (configMode == null || configMode.isEmpty()) { // default mode by region
            if (isInChina()) {
                configMode = "umeng";
            } else {
                configMode = "firebase";
            }
        }
    }

    public boolean isAutoCheckNetwork() {
        return isAutoCheckNetwork;
    }

    public boolean isAutoEvent() {
        return isAutoEvent;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isInChina() {
        return inChina;
    }


    /**
     * Chainable, so several entries can be added in one expression.
     */
    public SdkLocalConfig putCustomConfig(@NonNull String key, @NonNull String val) {
        customConfig.put(key, val);
        return this;
    }


    /**
     * Serializes the whole object, including plugin switches and custom entries, but init applies
     * only the debug and log flags from the stored copy.
     */
    public void saveToAdmin() {
        EyewindLog.i("【debug】saveToAdmin");
        CounterStore.putString(SHARED_KEY_ADMIN, AdLifecycle.getGson().toJson(this));
    }

    /**
     * A non-empty key switches the adjust plugin on, but null or empty leaves the switch as it was
     * instead of turning it off.
     */
    public SdkLocalConfig setAdjustKey(@Nullable String adjustKey) {
        this.adjustKey = adjustKey;
        if (adjustKey != null && !adjustKey.isEmpty()) {
            pluginConfig.setAdjust(true);
        }
        return this;
    }

    public SdkLocalConfig setAutoEvent(boolean autoEvent) {
        isAutoEvent = autoEvent;
        return this;
    }

    public SdkLocalConfig setChannel(@Nullable String channel) {
        this.channel = channel;
        return this;
    }

    public SdkLocalConfig setConfigMode(@NonNull String configModule) {
        this.configMode = configModule;
        return this;
    }

    /**
     * Unlike the direct assignments in init, this also forwards the flag to EyewindLog, so logging
     * follows the stored value.
     */
    public SdkLocalConfig setDebug(boolean debug) {
        isDebug = debug;
        EyewindLog.setDebug(isDebug);
        return this;
    }

    public SdkLocalConfig setEyewindAppId(@Nullable String eyewindAppId) {
        this.eyewindAppId = eyewindAppId;
        return this;
    }

    public SdkLocalConfig setInChina(boolean inChina) {
        this.inChina = inChina;
        return this;
    }

    public SdkLocalConfig setIsAutoCheckNetwork(boolean isAutoCheckNetwork) {
        this.isAutoCheckNetwork = isAutoCheckNetwork;
        return this;
    }

    public SdkLocalConfig setLtvAdjustToken(@Nullable String ltvAdjustToken) {
        this.ltvAdjustToken = ltvAdjustToken;
        return this;
    }

    /**
     * Same rule as setAdjustKey: a non-empty key enables the umeng plugin, and an empty or null
     * key never disables it.
     */
    public SdkLocalConfig setUmengKey(@Nullable String umengKey) {
        this.umengKey = umengKey;
        if (umengKey != null && !umengKey.isEmpty()) {
            pluginConfig.setUmeng(true);
        }
        return this;
    }

    public SdkLocalConfig setUmengPushSecret(@Nullable String umengPushSecret) {
        this.umengPushSecret = umengPushSecret;
        return this;
    }

    /**
     * Overload of the getter canInitConfig(); this form stores the flag and returns this.
     */
    public SdkLocalConfig canInitConfig(boolean canInitConfig) {
        this.canInitConfig = canInitConfig;
        return this;
    }

    public SdkLocalConfig canInitEvent(boolean canInitEvent) {
        this.canInitEvent = canInitEvent;
        return this;
    }

    /**
     * Six switches start off and taichi, aro and ltvAd start on. Only umeng, adjust and yfEvent
     * have setters. The rest change only through init reading the asset, which writes the private
     * fields directly from the outer class.
     */
    public static class PluginConfig { // sdk 内部使用的第三方功能插件配置
        private boolean umeng;
        private boolean adjust;
        private boolean firebase;
        private boolean yfEvent;
        private boolean ars;
        private boolean billing;
        private boolean taichi;
        private boolean aro;
        private boolean ltvAd;

        public PluginConfig() {
            umeng = false;
            adjust = false;
            firebase = false;
            yfEvent = false;
            ars = false;
            billing = false;

            taichi = true;
            aro = true;
            ltvAd = true;
        }

        public boolean isYfEvent() {
            return yfEvent;
        }

        public PluginConfig setAdjust(boolean adjust) {
            this.adjust = adjust;
            return this;
        }

        public PluginConfig setUmeng(boolean umeng) {
            this.umeng = umeng;
            return this;
        }

        public PluginConfig setYfEvent(boolean yfEvent) {
            this.yfEvent = yfEvent;
            return this;
        }

        public boolean isAdjust() {
            return adjust;
        }

        public boolean isAro() {
            return aro;
        }

        public boolean isArs() {
            return ars;
        }

        public boolean isBilling() {
            return billing;
        }

        public boolean isFirebase() {
            return firebase;
        }

        public boolean isLtvAd() {
            return ltvAd;
        }

        public boolean isTaichi() {
            return taichi;
        }

        public boolean isUmeng() {
            return umeng;
        }
    }

    /**
     * All six switches start on. The getters report the last value stored here, which matches
     * EyewindLog only when it was set through a setter rather than by init's direct assignment.
     */
    public static class LogCatConfig { // 日志配置
        private boolean adLog;
        private boolean billingLog;
        private boolean sdkLog;
        private boolean eventLog;
        private boolean configLog;
        private boolean libLog;

        public LogCatConfig() {
            adLog = true;
            billingLog = true;
            sdkLog = true;
            eventLog = true;
            configLog = true;
            libLog = true;
        }

        public boolean isAdLog() {
            return adLog;
        }

        public boolean isBillingLog() {
            return billingLog;
        }

        public boolean isConfigLog() {
            return configLog;
        }

        public boolean isEventLog() {
            return eventLog;
        }

        public boolean isLibLog() {
            return libLog;
        }

        public boolean isSdkLog() {
            return sdkLog;
        }

        /**
         * Each setter below stores its flag, forwards it to the matching static EyewindLog switch
         * and returns this for chaining.
         */
        public LogCatConfig setAdLog(boolean adLog) {
            this.adLog = adLog;
            EyewindLog.setAdLog(adLog);
            return this;
        }

        public LogCatConfig setBillingLog(boolean billingLog) {
            this.billingLog = billingLog;
            EyewindLog.setBillingLog(billingLog);
            return this;
        }

        public LogCatConfig setConfigLog(boolean configLog) {
            this.configLog = configLog;
            EyewindLog.setConfigLog(configLog);
            return this;
        }

        public LogCatConfig setEventLog(boolean eventLog) {
            this.eventLog = eventLog;
            EyewindLog.setEventLog(eventLog);
            return this;
        }

        public LogCatConfig setLibLog(boolean libLog) {
            this.libLog = libLog;
            EyewindLog.setLibLog(libLog);
            return this;
        }

        /**
         * Like the other setters, it is applied from the admin copy in init, along with the other
         * five switches.
         */
        public LogCatConfig setSdkLog(boolean sdkLog) {
            this.sdkLog = sdkLog;
            EyewindLog.setSdkLog(sdkLog);
            return this;
        }
    }

}
