/*
 * Loads the promoted-ad routing config once per process and hands each ad type its URL value. init
 * runs only once: it reads the stored test and debug flags and the saved config cache, then on a
 * background thread copies bundled asset ads and calls fetchConfig. fetchConfig downloads
 * ads.json, loads it into RuleConfig, and passes the value stored under "ad_<type>_url" to every
 * registered callback. getUrl registers a callback per type and either answers at once, starts
 * another fetch after a failure, or waits for the download in progress. All of this state lives in
 * static fields shared by every caller.
 */
package com.draletro.paper.ad.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.paper.ad.core.info.AdConfigCache;
import com.draletro.paper.ad.core.info.AdType;
import com.draletro.paper.ad.core.info.ValueInfo;
import com.draletro.paper.config.util.SystemPropertyReader;
import com.draletro.paper.lib.log.EyewindLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.SdkCore;
import util.BackgroundExecutor;
import storage.CounterStore;

public class EyewindAdConfig {

    public interface ConfigCallback {
        void onResult(@Nullable ValueInfo info);
    }

    private enum ConfigState {
        WAITING,
        DOWNLOADING,
        COMPLETED,
        FAILED
    }

    /**
     * Filled by loadConfigCache from CounterStore and written back in the same JSON shape by
     * saveConfigCache.
     */
    private static final Map<String, AdConfigCache> configCache = new HashMap<>();
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Milliseconds that a downloaded ads.json stays fresh; the default 0 makes any file with an
     * earlier modification time stale.
     */
    private static long configCacheTime = 0;
    /**
     * 配置状态
     */
    private static ConfigState configState = ConfigState.WAITING;
    private static boolean testMode = false;
    /**
     * 重试次数
     */
    private static int retryCount = 0;

    private static boolean debugMode = false;

    /**
     * One callback per ad type; a later getUrl for the same type replaces the earlier one. Entries
     * are kept after they fire, so each completed fetch calls them again.
     */
    private static final Map<String, ConfigCallback> callbacks = new HashMap<>();

    /**
     * 根据广告类型获取对应的链接
     * <br>
     * 由于需要从网络获取数据，所以是异步方法
     *
     * @param adType   广告类型
     * @param callback callback
     */
    public static void getUrl(@AdType String adType, ConfigCallback callback) {
        /**将回调存起来，以便在数据获取后回调*/
        synchronized (callbacks) {
            // The callback is registered before the state check, so a download already in progress
            // will still call it when it ends; in WAITING or DOWNLOADING nothing else happens
            // here.
            callbacks.put(adType, callback);
        }
        if (configState == ConfigState.COMPLETED) {
            // Example: type "card" reads the key "ad_card_url".
            callback.onResult(RuleConfig.getValueInfo("ad_" + adType + "_url"));
        } else if (configState == ConfigState.FAILED) {
            fetchConfig();
        }
    }

    /**
     * 获取配置信息
     */
    private static void fetchConfig() {
        // Each call that gets past this check counts toward the limit, including one that fails on
        // an empty app ID, so at most five fetches start.
        if (retryCount >= 5) return;
        // Only WAITING or FAILED may start a download, so no second download starts while one is
        // running or after success.
        if (configState != ConfigState.WAITING && configState != ConfigState.FAILED) {
            return;
        }
        retryCount++;

        // 获取应用ID
        String appId = SdkCore.getEyewindAppId();
        if (appId == null || appId.isEmpty()) {
            EyewindLog.logLibError("SampleAd", "SampleAppId不能为空");
            configState = ConfigState.FAILED;
            // Loops over a copy of the map so callbacks may call getUrl while it runs; every
            // waiting caller gets null.
            for (String type : new HashMap<>(callbacks).keySet()) {
                ConfigCallback config = callbacks.get(type);
                if (config != null) {
                    config.onResult(null);
                }
            }
            return;
        }
        String url = SystemPropertyReader.serverUrl("https://cdn.sample.example/apps/" + appId + "/ads.json");
        if (debugMode) {
            EyewindLog.logLibInfo("SampleAd", url);
        }

        FileDownloader downloader = new FileDownloader();
        downloader.setCacheFactory((requestUrl, file) -> {
            return shouldDownload(requestUrl, file);
        });

        // Set before download starts so that getUrl calls made meanwhile only register and do not
        // fetch again.
        configState = ConfigState.DOWNLOADING;
        downloader.download(url, new FileDownloader.DownloadListener() {
            @Override
            public void onResult(@NonNull FileDownloader.DownloadRequest request, @NonNull FileDownloader.DownloadResult result) {
                // 2: 下载完成
                if (result.state == 2) {
                    String body = FileUtils.FileContentReader.readFileText(request.file);
                    // Parse errors are only logged, and the state still becomes COMPLETED, so
                    // callbacks receive whatever RuleConfig holds.
                    parseRules(body, testMode);
                    // Set before the callbacks run, so a callback that calls getUrl is answered at
                    // once.
                    configState = ConfigState.COMPLETED;
                    Map<String, ConfigCallback> map = new HashMap<>(callbacks);
                    for (String type : map.keySet()) {
                        ValueInfo info = RuleConfig.getValueInfo("ad_" + type + "_url");
                        if (info != null) {
                            info.getString();
                        }
                        ConfigCallback config = map.get(type);
                        EyewindLog.logLibInfo("SampleAd", "onDownload:" + config + "," + info);
                        if (config != null) {
                            config.onResult(info);
                        }
                    }
                    EyewindLog.logLibInfo("SampleAd", "解析内推广告路由成功");
                    saveConfigCache();
                // -1: 下载失败
                } else if (result.state == -1) {
                    EyewindLog.logLibInfo("SampleAd", "下载内推广告路由失败" + (result.error != null ? result.error.message : null));
                    // After a failure, the next getUrl call starts another fetch, up to the retry
                    // limit.
                    configState = ConfigState.FAILED;

                    Map<String, ConfigCallback> map = new HashMap<>(callbacks);
                    for (String type: map.keySet()) {
                        ConfigCallback config = callbacks.get(type);
                        if (config != null) {
                            config.onResult(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * 解析规则配置
     * @param body config
     */
    private static void parseRules(@Nullable String body, boolean testMode) {
        // A null body is logged and leaves RuleConfig unchanged; any exception from parsing or
        // RuleConfig.load is caught and logged.
        if (body == null) {
            EyewindLog.logLibError("SampleAd", "空的内推广告规则配置");
            return;
        }

        try {
            JSONObject rulesJson = new JSONObject(body);
            RuleConfig.load(rulesJson, testMode);
        } catch (Exception e) {
            EyewindLog.logLibError("SampleAd", "解析内推广告规则配置失败", e);
        }
    }

    /**
     * 初始化
     *
     * @param context context
     */
    public static void init(Context context) {
        // getAndSet makes the body run once even when callers race. A stored flag overrides the
        // current value only when it is present, and Boolean.parseBoolean treats anything other
        // than "true" (any case) as false.
        if (!initialized.getAndSet(true)) {
            SdkCore.init(context);
            FileDownloader.init(context);
            String v = CounterStore.getString("eyewind_ad_is_test", null);
            if (v != null) {
                testMode = Boolean.parseBoolean(v);
            }
            v = CounterStore.getString("eyewind_ad_is_debug", null);
            if (v != null) {
                debugMode = Boolean.parseBoolean(v);
            }

            // The cache is loaded on the calling thread, before prepare starts in the background.
            loadConfigCache();

            BackgroundExecutor.execute(() -> {
                prepare(context);
            });
        }
    }

    public static boolean isDebug() {
        return debugMode;
    }

    public static boolean isTest() {
        return testMode;
    }

    /**
     * A missing key or a value of the wrong type gives 0 here and null in getStringSafe.
     */
    private static long getLongSafe(JSONObject json, String key) {
        if (json.has(key)) {
            try {
                return json.getLong(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }

    @Nullable
    private static String getStringSafe(JSONObject json, String key) {
        if (json.has(key)) {
            try {
                return json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 加载接口缓存
     */
    private static void loadConfigCache() {
        // Each top-level key must map to an object; a non-object value throws JSONException, which
        // ends the loop but keeps the entries already added.
        if (configCache.isEmpty()) {
            String config = CounterStore.getString("eyewind_ad_config_cache", null);
            if (config != null && !config.isEmpty()) {
                try {
                    JSONObject json = new JSONObject(config);
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject item = json.getJSONObject(key);
                        String url = getStringSafe(item, "url");
                        String urlTest = getStringSafe(item, "urlTest");
                        long time = getLongSafe(item, "time");
                        long timeTest = getLongSafe(item, "timeTest");
                        AdConfigCache adConfigCache = new AdConfigCache(key);
                        adConfigCache.url = url;
                        adConfigCache.urlTest = urlTest;
                        adConfigCache.time = time;
                        adConfigCache.timeTest = timeTest;
                        configCache.put(key, adConfigCache);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void copyAssetAds(Context mContext) {
        try {
            String[] ads = mContext.getAssets().list("ads");
            if (ads != null) {
                for (String adName : ads) {
                    // The name is appended directly to the home path with no separator added. A
                    // file that already exists is never overwritten, and an IOException stops the
                    // remaining copies.
                    String path = FileDownloader.getHomePath() + adName;
                    boolean isFileExist = FileUtils.fileExists(path);
                    if (!isFileExist) {
                        InputStream inStream = mContext.getAssets().open("ads/" + adName);
                        if (inStream != null) {
                            FileUtils.writeStreamToFile(inStream, path);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true in test mode, in SdkCore debug mode, or for any URL not ending in ads.json.
     * Otherwise it returns true only when the file is older than configCacheTime; for example,
     * with 600000 ms and a file modified 300000 ms ago, it returns false.
     */
    private static boolean shouldDownload(String url, File file) {
        if (isTest()) return true;

        if (!SdkCore.isDebug() && url.endsWith("ads.json")) {
            long currentTime = System.currentTimeMillis();
            return currentTime - file.lastModified() > configCacheTime;
        }

        return true;
    }

    private static void prepare(Context context) {
        //拷贝assets中的文件
        copyAssetAds(context);
        //请求接口获取配置
        fetchConfig();
    }

    /**
     * 接口缓存
     */
    private static synchronized void saveConfigCache() {
        JSONObject json = new JSONObject();
        for (String key : configCache.keySet()) {
            AdConfigCache config = configCache.get(key);
            if (config != null) {
                JSONObject info = new JSONObject();
                try {
                    // org.json's put drops a key whose value is null, and getStringSafe reads such
                    // a key back as null.
                    info.put("url", config.url);
                    info.put("urlTest", config.urlTest);
                    info.put("time", config.time);
                    info.put("timeTest", config.timeTest);
                    json.put(key, info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        CounterStore.putString("eyewind_ad_config_cache", json.toString());
    }

    public static void setConfigCacheTime(int configCacheTime) {
        // Converts seconds to milliseconds; for example, 60 becomes 60000. The 1000L keeps large
        // inputs such as 3,000,000 from overflowing int.
        EyewindAdConfig.configCacheTime = configCacheTime * 1000L;
    }

    public static void setDebug(boolean debugMode) {
        EyewindAdConfig.debugMode = debugMode;
    }

    /**
     * Changes only the in-memory flag; init reads the stored value, and that value is never
     * written here.
     */
    public static void setTest(boolean testMode) {
        EyewindAdConfig.testMode = testMode;
    }
}
