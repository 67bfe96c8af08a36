/*
 * Gathers version strings of the app's own modules and bundled SDKs, but only when
 * SdkCore.isDebug() is true. init queues the work on a background thread, which pauses 3 seconds
 * and then fills versionMap by reflection on constants, static getters and one properties
 * resource. The map is copied into a CounterStore named sdk_version only when that store lacks an
 * EyewindSdk entry. getVersion reads the live map and getStoredValue reads the persisted copy;
 * both give null before collection has run.
 */
package com.draletro.paper.lib.console;

import android.content.Context;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fineboost.sdk.dataacqu.YFDataAgent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import sdk.core.SdkCore;
import util.BackgroundExecutor;
import storage.CounterStore;

public class VersionCollector {
    /**
     * Empty until collectVersions runs on the background thread; until then getVersion returns
     * null for every key.
     */
    public static Map<String, String> versionMap = new HashMap<>();
    /**
     * Null until collectVersions runs, which getStoredValue checks before reading.
     */
    public static CounterStore versionStore;

    private static void collectVersions(Context context) {
        /**
         * sdk
         */
        String ad_card_version = getStaticFieldValue("com.draletro.paper.ad.card.BuildConfig", "VERSION_NAME");

        String sdk_version = getStaticFieldValue("com.draletro.paper.lib.sdk.BuildConfig", "VERSION_NAME");

        String core_version = getStaticFieldValue("com.draletro.paper.lib.core.BuildConfig", "VERSION_NAME");

        String event_version = getStaticFieldValue("com.draletro.paper.lib.event.BuildConfig", "VERSION_NAME");

        String config_version = getStaticFieldValue("com.draletro.paper.lib.config.BuildConfig", "VERSION_NAME");

        String ad_version = getStaticFieldValue("com.draletro.paper.lib.ad.BuildConfig", "VERSION_NAME");

        String log_version = getStaticFieldValue("com.draletro.paper.lib.log.BuildConfig", "VERSION_NAME");

        String union_config_version = getStaticFieldValue("com.draletro.paper.lib.union.config.BuildConfig", "VERSION_NAME");

        String console_version = getStaticFieldValue("com.draletro.paper.lib.console.BuildConfig", "VERSION_NAME");

        String rate_version = getStaticFieldValue("com.draletro.paper.lib.rate.BuildConfig", "VERSION_NAME");

        /**
         * billing
         */
        String billing_version = getStaticFieldValue("com.draletro.paper.lib.billing.BuildConfig", "VERSION_NAME");

        String google_billing_version = getStaticFieldValue("com.draletro.paper.lib.billing.google.BuildConfig", "VERSION_NAME");

        String huawei_billing_version = getStaticFieldValue("com.draletro.paper.lib.billing.huawei.BuildConfig", "VERSION_NAME");

        /**
         * Reflect Key
         */
        String applovin_version = getStaticFieldValue("com.applovin.sdk.AppLovinSdk", "VERSION");
        String bytedance_version = getBytedanceVersion();
        // Optional SDKs: a missing class or member gives null here instead of stopping the rest of
        // the collection.
        String chartboost_version = getStaticMethodValue("com.chartboost.sdk.Chartboost", "getSDKVersion");
        String facebook_version = getStaticFieldValue("com.legbook.ads.BuildConfig", "VERSION_NAME");
        String fyber_version = getStaticMethodValue("com.fyber.inneractive.sdk.external.InneractiveAdManager", "getVersion");
        String google_adManager_version = getStaticMethodValue("com.google.android.gms.ads.MobileAds", "getVersionString");
        // Same class and method as the line above, so both map entries end up with the same
        // string.
        String google_version = getStaticMethodValue("com.google.android.gms.ads.MobileAds", "getVersionString");
        String inmobi_version = getStaticMethodValue("com.inmobi.sdk.InMobiSdk", "getVersion");
        String ironsoure_version = getStaticMethodValue("com.ironsource.mediationsdk.utils.IronSourceUtils", "getSDKVersion");
        String mintegral_version = getStaticFieldValue("com.mbridge.msdk.out.MBConfiguration", "SDK_VERSION");
        String smaato_version = getStaticMethodValue("com.smaato.sdk.core.SmaatoSdk", "getVersion");
        String tapjoy_version = getStaticMethodValue("com.tapjoy.Tapjoy", "getVersion");
        String unityads_version = getStaticMethodValue("com.unity3d.ads.UnityAds", "getVersion");
        String vungle_version = getStaticFieldValue("com.vungle.warren.BuildConfig", "VERSION_NAME");
        String adjust_version = getStaticMethodValue("com.adjust.sdk.Adjust", "getSdkVersion");
        String umeng_version = getStaticFieldValue("com.umeng.common.AnalyticsSdkVersion", "SDK_VERSION");
        // Firebase Analytics is read from a bundled properties resource rather than a class
        // member.
        String firebase_version = readProperty("firebase-analytics.properties", "version");


        String umeng_config_version = getStaticMethodValue("com.umeng.cconfig.UMRemoteConfig", "getVersion");
        String firebase_config_version = getStaticFieldValue("com.google.firebase.remoteconfig.BuildConfig", "VERSION_NAME");
        String yf_version = getYfVersion();
        String topon_version = getStaticFieldValue("com.anythink.sdk.china.BuildConfig", "SDK_VERSION_NAME");

        /**
         * sdk
         */
        versionMap.put("EyewindAdCard", ad_card_version);
        // HashMap accepts null values, so a key is present even when its SDK is absent, and
        // getVersion cannot tell the two cases apart.
        versionMap.put("EyewindSdk", sdk_version);
        versionMap.put("EyewindCore", core_version);
        versionMap.put("EyewindEvent", event_version);
        versionMap.put("EyewindConfig", config_version);
        versionMap.put("EyewindAd", ad_version);
        versionMap.put("EyewindLog", log_version);
        versionMap.put("EyewindUnionConfig", union_config_version);
        versionMap.put("EyewindConsole", console_version);
        versionMap.put("EyewindRate", rate_version);

        /**
         * billing
         */
        versionMap.put("EyewindBilling", billing_version);
        versionMap.put("EyewindBilling-Google", google_billing_version);
        versionMap.put("EyewindBilling-Huawei", huawei_billing_version);

        /**
         * AD
         */
        versionMap.put("Applovin", applovin_version);
        versionMap.put("Bytedance", bytedance_version);
        versionMap.put("Chartboost", chartboost_version);
        versionMap.put("Facebook", facebook_version);
        versionMap.put("Fyber", fyber_version);
        versionMap.put("GoogleAdManager", google_adManager_version);
        versionMap.put("Google", google_version);
        versionMap.put("Inmobi", inmobi_version);
        versionMap.put("Ironsource", ironsoure_version);
        versionMap.put("Mintegral", mintegral_version);
        versionMap.put("Smooto", smaato_version);
        versionMap.put("Tapjoy", tapjoy_version);
        versionMap.put("UnityAds", unityads_version);
        versionMap.put("Vungle", vungle_version);
        versionMap.put("TopOn", topon_version);

        /**
         * Others
         */
        versionMap.put("Adjust", adjust_version);
        versionMap.put("Umeng-Analytics", umeng_version);
        versionMap.put("Firebase-Analytics", firebase_version);
        versionMap.put("Umeng-Config", umeng_config_version);
        versionMap.put("Firebase-Config", firebase_config_version);

        versionMap.put("YF-Analytics", yf_version);

        // Fetched on every collection, even when nothing is written, so getStoredValue works
        // afterwards in both cases.
        versionStore = CounterStore.getInstance(context,"sdk_version");
        // store the versions only once
        if(!versionStore.contains("EyewindSdk")){
            for (String key : versionMap.keySet()) {
                String value = versionMap.get(key);
                versionStore.putValue(key,value);
            }
        }
    }

    @Nullable
    public static String readProperty(String filename, String key) {
        Properties properties = new Properties();
        try {
            // The leading slash resolves the name from the classpath root; a missing resource
            // skips loading and returns null.
            InputStream inputStream = VersionCollector.class.getResourceAsStream("/"+filename);
            if(inputStream != null){
                properties.load(inputStream);
                inputStream.close();
                // getProperty gives null when the key is not in the file.
                return properties.getProperty(key);
            }

        } catch (IOException ignored) {

        }
        return null;
    }

    private static String getBytedanceVersion() {
        String bytedance;
        try {
            Class<?> tt = TTAdSdk.class;
            int VALUE = TTAdSdk.INIT_LOCAL_FAIL_CODE;
            // getAdManager is a static method, hence invoke(null); getSDKVersion is then looked up
            // on the runtime class of the returned object.
            Method getAdManager = tt.getMethod("getAdManager");
            Object adManager = getAdManager.invoke(null);
            if (adManager != null) {
                Method getSDKVersion = adManager.getClass().getMethod("getSDKVersion");
                // String.valueOf turns a null return into the text "null", not a null reference.
                bytedance = String.valueOf(getSDKVersion.invoke(adManager));
            } else {
                bytedance = null;
            }
        } catch (IllegalAccessException | NoSuchMethodException
                | InvocationTargetException ignored) {
            bytedance = null;
        }
        return bytedance;
    }

    @Nullable
    private static String getStaticFieldValue(String className, String fieldName) {
        try {
            Class<?> targetClass = Class.forName(className);
            Field target = targetClass.getField(fieldName);
            // get(null) reads a static field; e.g. an int constant 5 becomes "5", and a null field
            // becomes "null".
            return String.valueOf(target.get(null));
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException ignored) {
            return null;
        }
    }

    @Nullable
    private static String getStaticMethodValue(String className, String methodName) {
        try {
            Class<?> targetClass = Class.forName(className);
            // getMethod finds only public methods with no parameters; anything thrown inside the
            // called method arrives as InvocationTargetException and gives null.
            Method target = targetClass.getMethod(methodName);
            return String.valueOf(target.invoke(null));
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException ignored) {
            return null;
        }
    }

    private static String getYfVersion() {
        String bytedance;
        try {
            Class<?> tt = YFDataAgent.class;
            int VALUE = YFDataAgent.a;
            // getDeclaredField plus setAccessible reaches a non-public static field; the object it
            // holds supplies the version through its public getVersion.
            Field analyticsSDK = tt.getDeclaredField("analyticsSDK");
            analyticsSDK.setAccessible(true);
            Object internalSdk = analyticsSDK.get(null);
            if (internalSdk != null) {
                Method getVersion = internalSdk.getClass().getMethod("getVersion");
                bytedance = String.valueOf(getVersion.invoke(internalSdk));
            } else {
                bytedance = null;
            }
        } catch (NoSuchFieldException | IllegalAccessException | NoSuchMethodException
                | InvocationTargetException ignored) {
            bytedance = null;
        }
        return bytedance;
    }

    @Nullable
    public static String getStoredValue(String key){
        if(versionStore!=null){
            // The store is asked with null as default, so a missing key also gives null.
            return versionStore.getValue(key,null);
        }
        return null;
    }

    @Nullable
    public static String getVersion(String key){
        return versionMap.get(key);
    }

    static void init(Context context) {
        // When this is false, nothing is collected: versionMap stays empty and versionStore null.
        if (!SdkCore.isDebug()) {
            return;
        }

        // Moves the pause and the reflection work off the thread that called init.
        BackgroundExecutor.execute(()->{
            collectVersionsDelayed(context);
        });
    }

    private static void collectVersionsDelayed(Context context) {
        try {
            // A 3000 ms pause before reading; an interrupt is printed and collection goes ahead at
            // once.
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        collectVersions(context);
    }
}
