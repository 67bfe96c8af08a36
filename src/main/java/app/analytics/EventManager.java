/*
 * Sends app events and user properties to several tracking SDKs, each switched on by channel flags
 * and the SDK config. init runs once per process: it boots SdkCore, restores the debug event
 * collection, pre-initializes Umeng and the event library, and outside China goes on into
 * initAnalytics, which fully initializes Umeng and Adjust at most once. Event-library events pass
 * from the public log methods through logEventWithGlobalProps, which merges in the cached user
 * properties, and then to sendEvent. Firebase and Umeng reports instead run on a background
 * executor. In debug builds each event sent to the event library or Firebase is also appended to a
 * persisted collection and checked against a check list, and console services report the
 * integration status.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.paper.lib.console.EyewindConsole;
import com.draletro.paper.lib.console.imp.CheckImp;
import com.draletro.paper.lib.console.imp.LauncherCallback;
import com.draletro.paper.lib.console.imp.ServiceImp;
import com.draletro.paper.lib.console.imp.SwitchCallback;
import com.draletro.paper.lib.console.info.CheckStatus;
import com.draletro.paper.lib.console.info.ServiceStatus;
import com.draletro.paper.lib.core.config.SdkLocalConfig;
import com.draletro.paper.lib.event.R;
import com.draletro.paper.lib.event.info.AdEventInfo;
import com.draletro.paper.lib.event.info.CollectEventInfo;
import com.draletro.paper.lib.event.info.PayEventInfo;
import com.draletro.paper.lib.event.utils.CheckListUtil;
import com.draletro.paper.lib.event.utils.EventCheckLoader;
import com.draletro.paper.lib.log.EyewindLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import sdk.core.SdkCore;

import channel.ChannelFlags;
import util.BackgroundExecutor;
import storage.CounterStore;
import util.JsonUtil;
import util.ToastUtil;
import tracker.AdjustHelper;
import tracker.AnalyticsHelper;
import tracker.FirebaseHelper;
import tracker.UmengHelper;

public class EventManager {

    /**
     * Properties merged into each event-library event unless the event already has the same key;
     * null values are never stored here, because cacheUserProperty removes the key instead.
     */
    private static final Map<String, Object> userProperties = new HashMap<>();
    /**
     * Debug-only record of sent events; not final because loadCollectInfo may replace it with the
     * persisted copy.
     */
    private static CollectEventInfo collectInfo = new CollectEventInfo();
    private static final AtomicBoolean sdkInitialized = new AtomicBoolean(false);
    private static final AtomicBoolean eventInitialized = new AtomicBoolean(false);

    public static void init(Application application) {
        // getAndSet lets only the first caller through, so repeated or concurrent calls return at
        // once without touching SdkCore or the console again.
        if (sdkInitialized.getAndSet(true)) return;
        SdkCore.init(application);
        loadCollectInfo();
        // When canInitEvent is false, no tracker is initialized here, but the Firebase uuid
        // property and the debug console are still set up below.
        if (SdkCore.getConfig().canInitEvent()) {
            initUmengWithoutPush(application);
            if (ChannelFlags.hasEventLibrary()) {
                AnalyticsHelper.init(application, SdkCore.isDebug());
            }
            // In China the full Umeng and Adjust setup does not happen here and waits for a caller
            // to invoke initAnalytics.
            if (!SdkCore.getConfig().isInChina()) {
                initAnalytics(application);
            }
        }
        if (ChannelFlags.hasFirebase()) {
            FirebaseHelper.setUserProperty(application, "eyewind_sdk_uuid", SdkCore.getManager().getUuid());
        }
        if (SdkCore.isDebug()) {
            EyewindConsole.registerService("event", new EventServiceImp());
            EyewindConsole.registerService("analysis", new AnalysisServiceImp());
            // The plugin is registered only when the class is found; a null result skips it.
            Class<?> eventActivityClass = ToastUtil.findClass("com.draletro.paper.lib.ui.event.IEyewindEventActivity");
            if (null != eventActivityClass) {
                EyewindConsole.registerPlugin("埋点统计", R.drawable.eyewind_event_plugin_icon, eventActivityClass);
            }
            Class<?> eventCheckedActivityClass = ToastUtil.findClass("com.draletro.paper.lib.ui.event.IEyewindEventCheckedActivity");
            if (null != eventCheckedActivityClass) {
                EyewindConsole.registerPlugin("埋点检查", R.drawable.eyewind_event_plugin_icon, eventCheckedActivityClass);
            }
            // Applies the toggle to the live logger at once and also stores it in the config
            // through saveToAdmin; onGet reads the value back from that config.
            EyewindConsole.registerSwitch("埋点日志", new SwitchCallback() {
                @Override
                public void onChange(boolean isChecked) {
                    EyewindLog.setEventLog(isChecked);
                    SdkLocalConfig config = SdkCore.getConfig();
                    config.getLogCatConfig().setEventLog(isChecked);
                    config.saveToAdmin();
                }

                @Override
                public boolean onGet() {
                    return SdkCore.getConfig().getLogCatConfig().isEventLog();
                }
            });
            EyewindConsole.registerLauncherCallback(new LauncherCallbackImp());
            EyewindConsole.registerCheckList(new CheckListImp());
        }
    }

    public static void initAnalytics(Application application) {
        // This check comes before the flag is set, so a call made while events are not allowed
        // does not use up the one-time flag, and a later call can still initialize.
        if (!SdkCore.getConfig().canInitEvent()) return;
        if (eventInitialized.getAndSet(true)) return;
        initUmeng(application);
        initAdjust(application);
    }

    /**
     * 记录事件
     */
    private static synchronized void recordEvent(@NonNull String eventName, @NonNull Map<String, Object> map) {
        // Does nothing outside debug. Each call re-serializes the whole collection to storage, so
        // the cost grows with the number of events recorded. A failed check only logs an error;
        // the event has already been sent.
        if (SdkCore.isDebug()) {
            collectInfo.addEvent(eventName, map);
            CounterStore.putString("eyewind_event_collect", JsonUtil.getGson().toJson(collectInfo));
            if (!CheckListUtil.check(eventName, map)) {
                EyewindLog.e("【埋点】该埋点存在错误，请检查【" + eventName + "】");
            }
        }
    }

    /**
     * 在后台上报事件
     */
    public static synchronized void reportEventAsync(@NonNull Context context, @NonNull String eventName, @Nullable Bundle params) {
        // Returns right away and runs the Firebase report on the background executor. The class
        // lock covers only the scheduling. The bundle is captured by reference, so callers should
        // not change it after this call.
        runInBackground(() -> reportEvent(eventName, params, context));
    }
    
    /**
     * 缓存附加到每个事件的属性
     */
    public static synchronized void cacheUserProperty(String key, @Nullable Object value) {
        // A null value clears the key. Since merging never overrides keys the event already has,
        // an event's own value always wins over a cached one.
        synchronized (userProperties) {
            if (value == null) {
                userProperties.remove(key);
            } else {
                userProperties.put(key, value);
            }
        }
    }
    
    /**
     * 设置用户属性
     */
    public static void setUserProperty(String key, @Nullable Object value) {
        // A null value is ignored here, unlike cacheUserProperty, where null removes the key.
        // Without the event library, nothing is sent or logged.
        if (value == null) return;
        if (ChannelFlags.hasEventLibrary()) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put(key, value);
            AnalyticsHelper.setUserProperties(hashMap);
            EyewindLog.i("【设置用户属性】key=" + key + ",value=" + value);
        }
    }
    
    /**
     * 设置用户属性
     */
    public static void setUserPropertyOnce(String key, @Nullable Object value) {
        // Same as setUserProperty, except the single-entry map goes to
        // AnalyticsHelper.setUserPropertiesOnce.
        if (value == null) return;
        if (ChannelFlags.hasEventLibrary()) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put(key, value);
            AnalyticsHelper.setUserPropertiesOnce(hashMap);
            EyewindLog.i("【设置用户属性-once】key=" + key + ",value=" + value);
        }
    }
    
    private static synchronized void logEventInternal(@NonNull String eventName, @NonNull Bundle params, boolean sendToEventServer) {
        // bundleToMap drops null values and treats a null bundle as empty.
        logEventWithGlobalProps(eventName, bundleToMap(params), sendToEventServer);
    }
    
    private static synchronized void logEventWithGlobalProps(@NonNull String eventName, @NonNull Map<String, Object> map, boolean sendToEventServer) {
        // Works on a copy, so neither the caller's map nor the cached properties are modified.
        Map<String, Object> properties = new HashMap<>(map);
        synchronized (userProperties) {
            for (String key : userProperties.keySet()) {
                Object value = userProperties.get(key);
                // For example, cached {level=3, vip=true} with event {level=5} gives {level=5,
                // vip=true}.
                if (value != null && !properties.containsKey(key)) {
                    properties.put(key, value);
                }
            }
        }
        dispatchEvent(eventName, properties);
    }
    
    private static synchronized void dispatchEvent(@NonNull String eventName, @NonNull Map<String, Object> map) {
        sendEvent(eventName, map);
    }
    
    private static synchronized void sendEvent(@NonNull String name, @NonNull Map<String, Object> map) {
        // Without the event library, events on this path are neither logged, sent nor recorded.
        if (ChannelFlags.hasEventLibrary()) {
            EyewindLog.logEvent("YF", name, map);
            AnalyticsHelper.logEvent(name, map);
            recordEvent(name, map);
        }
    }
    
    public static synchronized void logEventMap(@NonNull String eventName, @Nullable Map<String, Object> map) {
        // A null map becomes an empty one, so the event is still sent, carrying only the cached
        // properties.
        if (map == null) {
            logEventWithGlobalProps(eventName, new HashMap<>(), true);
        } else {
            logEventWithGlobalProps(eventName, map, true);
        }
    }
    
    public static synchronized void logEventBundle(@NonNull String eventName, @Nullable Bundle bundle) {
        if (bundle == null) {
            logEventInternal(eventName, new Bundle(), true);
        } else {
            logEventInternal(eventName, bundle, true);
        }
    }
    
    public static synchronized void logOrderEvent(@NonNull String eventName, @Nullable String itemId, @Nullable String orderId) {
        Bundle params = new Bundle();
        // Null or empty ids are left out; for example, itemId "sku1" with orderId "" yields a
        // bundle holding only item_id.
        if (orderId != null && !orderId.isEmpty()) {
            params.putString("order_id", orderId);
        }
        if (itemId != null && !itemId.isEmpty()) {
            params.putString("item_id", itemId);
        }
        logEventInternal(eventName, params, true);
    }
    
    public static synchronized void logAdEvent(AdEventInfo info) {
        // Both the bundle and the event name come from info, so a null info throws a
        // NullPointerException.
        Bundle bundle = info.toBundle();
        logEventInternal(info.eventName, bundle, true);
    }
    
    public static synchronized void logPayEvent(PayEventInfo info) {
        Bundle bundle = info.toBundle();
        logEventInternal(info.eventName, bundle, true);
    }

    /**
     * Returns the live object rather than a copy; loadCollectInfo may swap the field for a
     * restored instance.
     */
    public static CollectEventInfo getCollectInfo() {
        return collectInfo;
    }

    private static void initAdjust(Context application) {
        if (ChannelFlags.hasAdjust()) {
            // The optional pre and extra setup steps run before AdjustHelper.init, each only when
            // its flag is set. An empty key logs an error and skips init, and initAnalytics will
            // not retry because its flag is already set.
            if (ChannelFlags.needAdjustPreSetup()) {
                AdjustHelper.preSetup();
            }
            if (ChannelFlags.needAdjustExtraSetup()) {
                AdjustHelper.extraSetup();
            }
            String adjustKey = SdkCore.getConfig().getAdjustKey();
            if ((null == adjustKey) || (adjustKey.isEmpty())) {
                EyewindLog.logSdkError("Adjust初始化失败:adjustKey不能为空");
            } else {
                AdjustHelper.init(application, adjustKey, SdkCore.getConfig().isDebug());
            }
        }
    }

    /**
     * 加载缓存中采集到的埋点信息
     */
    private static synchronized void loadCollectInfo() {
        // Debug-only. The saved collection is restored only when its version equals the current
        // app version; otherwise the fresh empty instance is kept. Either way it is stamped with
        // the current version and written back, overwriting a stale copy.
        if (SdkCore.isDebug()) {
            String temp = CounterStore.getString("eyewind_event_collect", null);
            if ((null != temp) && (!temp.isEmpty())) {
                CollectEventInfo info = JsonUtil.getGson().fromJson(temp, CollectEventInfo.class);
                if ((null != info) && (SdkCore.getManager().getVersion().equals(info.version))) {
                    collectInfo = info;
                }
            }
            collectInfo.version = SdkCore.getManager().getVersion();
            CounterStore.putString("eyewind_event_collect", JsonUtil.getGson().toJson(collectInfo));
        }
    }

    /**
     * Full Umeng init, which also passes the push secret; initAnalytics calls it after init has
     * already pre-initialized Umeng.
     */
    private static void initUmeng(Context application) {
        if (ChannelFlags.hasUmeng()) {
            String umengKey = SdkCore.getConfig().getUmengKey();
            if ((null == umengKey) || (umengKey.isEmpty())) {
                EyewindLog.logSdkError("Umeng初始化失败:umengKey不能为空");
            } else {
                UmengHelper.init(application, umengKey, SdkCore.getConfig().getChannel(), SdkCore.getConfig().getUmengPushSecret());
            }
        }
    }

    /**
     * Pre-initialization with only key and channel, called from init before the full setup.
     */
    private static void initUmengWithoutPush(Context application) {
        if (ChannelFlags.hasUmeng()) {
            String umengKey = SdkCore.getConfig().getUmengKey();
            if ((null == umengKey) || (umengKey.isEmpty())) {
                EyewindLog.logSdkError("Umeng初始化失败:umengKey不能为空");
            } else {
                UmengHelper.preInit(application, SdkCore.getConfig().getUmengKey(), SdkCore.getConfig().getChannel());
            }
        }
    }

    private static void reportEvent(String eventName, Bundle params, Context context) {
        if (ChannelFlags.hasFirebase()) {
            // The console tag depends on the event name: the two revenue events and purchase get
            // "太极", ad_impression gets "ARO", and all others get "Firebase". Every event is sent
            // to FirebaseHelper the same way.
            if (("Total_Ads_Revenue_01".equals(eventName)) || ("purchase".equals(eventName)) || ("Total_Ads_Revenue_02".equals(eventName))) {
                EyewindLog.logEvent("太极", eventName, params);
            } else if ("ad_impression".equals(eventName)) {
                EyewindLog.logEvent("ARO", eventName, params);
            } else {
                EyewindLog.logEvent("Firebase", eventName, params);
            }
            FirebaseHelper.logEvent(context, eventName, params);
            // recordEvent checks debug itself; this outer check only avoids the bundle conversion
            // in release builds.
            if (SdkCore.isDebug()) {
                recordEvent(eventName, bundleToMap(params));
            }
        }
    }

    /**
     * params may be null when it comes from reportUmengEventAsync, and it is passed on unchanged.
     */
    private static void reportUmengEvent(String eventName, Map params, Context context) {
        if (ChannelFlags.hasUmeng()) {
            EyewindLog.logEvent("Umeng", eventName, params);
            UmengHelper.logEvent(context, eventName, params);
        }
    }

    /**
     * 上报友盟事件
     */
    public static synchronized void reportUmengEventAsync(@NonNull Context context, @NonNull String eventName, @Nullable Map<String, Object> map) {
        // Like reportEventAsync, this only schedules the work; the Umeng call runs later on the
        // background executor.
        runInBackground(() -> reportUmengEvent(eventName, map, context));
    }

    /**
     * 将 Bundle 转换为 Map,忽略空值
     */
    private static Map<String, Object> bundleToMap(@Nullable Bundle bundle) {
        // Null values are skipped, and a null bundle gives an empty map, never null.
        Map<String, Object> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    public static void onActivityResumed(Activity activity) {
        // Both lifecycle hooks do nothing while events are not allowed. On resume Adjust is called
        // before Umeng, and on pause the order is reversed.
        if (!SdkCore.getConfig().canInitEvent()) return;
        if (ChannelFlags.hasAdjust()) {
            AdjustHelper.onResume();
        }
        if (ChannelFlags.hasUmeng()) {
            UmengHelper.onResume(activity);
        }
    }

    public static void onActivityPaused(Activity activity) {
        if (!SdkCore.getConfig().canInitEvent()) return;
        if (ChannelFlags.hasUmeng()) {
            UmengHelper.onPause(activity);
        }
        if (ChannelFlags.hasAdjust()) {
            AdjustHelper.onPause();
        }
    }

    public static void onActivityCreated(Activity activity) {
    }

    public static void onActivityDestroyed(Activity activity) {
    }
    
    /**
     * State 1 means automatic events with the event library present, 2 means automatic but the
     * library is missing (with a tip), and 0 means not automatic. The content reads like
     * "一帆埋点(自动)".
     */
    private static class EventServiceImp implements ServiceImp {
        @NonNull
        @Override
        public ServiceStatus onGetStatus() {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setName("深度埋点");
            SdkLocalConfig localConfig = SdkCore.getConfig();
            String value = localConfig.isAutoEvent() ? "(自动)" : "(非自动)";
            serviceStatus.setContent((ChannelFlags.hasEventLibrary() ? "一帆埋点" : "无") + value);
            if (localConfig.isAutoEvent()) {
                if (ChannelFlags.hasEventLibrary()) {
                    serviceStatus.setState(1);
                } else {
                    serviceStatus.setTip("没有导入一帆埋点库");
                    serviceStatus.setState(2);
                }
            } else {
                serviceStatus.setState(0);
            }
            return serviceStatus;
        }
    }
    
    /**
     * Each integrated SDK is appended with a " | " separator and counted. The builder is longer
     * than 2 only when at least one SDK was appended.
     */
    private static class AnalysisServiceImp implements ServiceImp {
        @NonNull
        @Override
        public ServiceStatus onGetStatus() {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setName("分析服务");
            int total = 0;
            StringBuilder builder = new StringBuilder();
            if (ChannelFlags.hasUmeng()) {
                builder.append("友盟").append(" | ");
                total++;
            }
            if (ChannelFlags.hasFirebase()) {
                builder.append("Firebase").append(" | ");
                total++;
            }
            if (ChannelFlags.hasAdjust()) {
                builder.append("Adjust").append(" | ");
                total++;
            }
            if (builder.length() > 2) {
                serviceStatus.setContent(builder.substring(0, builder.length() - 2));
            } else {
                serviceStatus.setContent("未接入分析组件");
            }
            // Rules: no SDK gives state 2 with a tip, and all three give state 1. In China two of
            // three also count as state 1. Any other partial set gives state 4 with a tip.
            if (total == 0) {
                serviceStatus.setState(2);
                serviceStatus.setTip("不能不接入分析组件");
            } else if (total == 3) {
                serviceStatus.setState(1);
            } else if (SdkCore.getConfig().isInChina()) {
                if (total == 2) {
                    serviceStatus.setState(1);
                } else {
                    serviceStatus.setState(4);
                    serviceStatus.setTip("分析组件不全，请根据实际情况判断");
                }
            } else {
                serviceStatus.setState(4);
                serviceStatus.setTip("分析组件不全，请根据实际情况判断");
            }
            return serviceStatus;
        }
    }
    
    /**
     * Loads the check list when the console launcher activity is created; recordEvent later
     * validates events against it through CheckListUtil.
     */
    private static class LauncherCallbackImp implements LauncherCallback {
        
        @Override
        public void onCreate(Activity activity) {
            EventCheckLoader.loadCheckList(activity);
        }
    }
    
    /**
     * Reports the same check results that CheckListUtil builds while recordEvent validates events.
     */
    private static class CheckListImp implements CheckImp {
        
        @NonNull
        @Override
        public List<CheckStatus> onGetStatus() {
            return CheckListUtil.getStatusList();
        }
    }
    
    private static void runInBackground(Runnable runnable) {
        // The only path to the background executor, used by both async report methods.
        BackgroundExecutor.execute(runnable);
    }
}
