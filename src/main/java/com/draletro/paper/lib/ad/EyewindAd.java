/*
 * Static facade that routes ad requests from app code to one swappable adapter, optionally gated
 * by a strategy controller, and turns ad lifecycle callbacks into analytics events. Each show
 * method first asks the controller if one is set, then checks availability on the adapter, logs an
 * "ad_call" event when nothing is available and the event config allows it, and finally delegates
 * to the adapter with a listener that wraps the caller's callback. init runs once: it starts
 * SdkCore, initializes whichever adapter is current at that moment and installs an internal
 * listener that sends events, revenue and LTV reports and forwards show and close to the
 * controller. Adapter and controller are shared static state, so setAdAdapter has to run before
 * init for the chosen adapter to be initialized and to receive that listener.
 */
package com.draletro.paper.lib.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.paper.lib.ad.adapter.EmptyAdAdapter;
import com.draletro.paper.lib.ad.adapter.IAdAdapter;
import com.draletro.paper.lib.ad.controller.IAdController;
import com.draletro.paper.lib.ad.info.AdInfo;
import com.draletro.paper.lib.ad.info.EventOLConfig;
import com.draletro.paper.lib.ad.info.SceneInfo;
import com.draletro.paper.lib.console.EyewindConsole;
import com.draletro.paper.lib.console.imp.ServiceImp;
import com.draletro.paper.lib.console.info.ServiceStatus;
import com.draletro.paper.lib.event.info.AdEventInfo;
import com.draletro.paper.lib.log.EyewindLog;

import analytics.EventKeys;
import analytics.EventParams;
import listener.AdEventListener;
import callback.InterstitialCallback;
import callback.SplashCallback;
import callback.VideoCallback;
import channel.ChannelFlags;
import sdk.core.SdkCore;
import app.analytics.EventManager;
import storage.CounterStore;
import ads.AdBannerHelper;
import tracking.LtvReporter;
import tracking.LtvTracker;
import tracking.NetworkChecker;
import tracking.RevenueReporter;
import tracking.RevenueTracker;

import java.util.concurrent.atomic.AtomicBoolean;

public class EyewindAd {
    /**
     * Starts as an EmptyAdAdapter, so calls made before setAdAdapter reach a real object instead
     * of null; AdStatusService treats an EmptyAdAdapter as the no-adapter case.
     */
    private static IAdAdapter<AdInfo> adapter = new EmptyAdAdapter();
    /**
     * get() is called at every decision point, and its boolean flags decide whether each optional
     * event (ad_call per ad type, ad_load, ad_load_fail) is sent.
     */
    private static final EventOLConfig EVENT_CONFIG = new EventOLConfig();
    @Nullable
    private static IAdController controller;
    /**
     * getAndSet in init makes initialization happen at most once, even when init is called from
     * several threads; the status service reads it to report whether init has run.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    // Set by skipInterstitialOnce(); consumed by the next interstitial request checked by the controller
    private static boolean skipInterstitial = false;

    /**
     * Hands the listener to the same adapter hook that init uses for the internal analytics
     * listener, so whether both listeners receive events is up to the adapter.
     */
    public static void addAdListener(@NonNull AdEventListener<AdInfo> adEventListener) {
        adapter.setLoadCallback(adEventListener);
    }

    /**
     * Meant to be called from an Activity's attachBaseContext, with the returned Context passed on
     * to super so the adapter can wrap it.
     */
    public static Context attachBaseContext(Context context, Activity activity) {
        return adapter.wrapContext(context, activity);
    }

    /**
     * Uses a fresh SceneInfo, so the result goes through the same controller gating as the
     * three-argument overload.
     */
    public static boolean canShowAd(Context context, String str) {
        return canShowAd(context, str, new SceneInfo());
    }

    public static int getBannerHeight(Context context) {
        // When the channel has a banner helper, the height comes from AdBannerHelper and the
        // adapter is not consulted.
        return ChannelFlags.hasBannerHelper() ? AdBannerHelper.getBannerHeight2() : adapter.getPriority(context);
    }

    /**
     * Reports raw availability of an ad type from the adapter and never consults the controller;
     * canShowAd calls it after the controller has allowed the request.
     */
    public static boolean hasAd(Context context, String str) {
        boolean canShowInterstitial;
        char c;
        switch (str.hashCode()) {
            case -1396204209:
                if (str.equals("banner")) {
                    c = 3;
                    break;
                }
                c = '\uffff';
                break;
            case -1006804125:
                if (str.equals("native")) {
                    c = 5;
                    break;
                }
                c = '\uffff';
                break;
            case -906336856:
                if (str.equals("splash")) {
                    c = 4;
                    break;
                }
                c = '\uffff';
                break;
            case 112202875:
                if (str.equals("video")) {
                    c = 2;
                    break;
                }
                c = '\uffff';
                break;
            case 569470945:
                if (str.equals("interstitial_video")) {
                    c = 1;
                    break;
                }
                c = '\uffff';
                break;
            case 1952651796:
                if (str.equals("interstitial")) {
                    c = 0;
                    break;
                }
                c = '\uffff';
                break;
            default:
                c = '\uffff';
                break;
        }
        // "native" (5) has no case of its own, so it falls to the default together with any
        // unknown type and is reported as available (true).
        switch (c) {
            case 0:
                canShowInterstitial = adapter.canShowVideo(context);
                break;
            case 1:
                canShowInterstitial = adapter.isReady(context);
                break;
            case 2:
                canShowInterstitial = adapter.isLoaded(context);
                break;
            case 3:
                canShowInterstitial = adapter.canShowSplash(context);
                break;
            case 4:
                canShowInterstitial = adapter.canShowInterstitial(context);
                break;
            default:
                canShowInterstitial = true;
                break;
        }
        // Every availability check is logged with the type, the adapter name and the result, which
        // makes the decision visible in the ad log.
        StringBuilder sb = new StringBuilder();
        sb.append("【has");
        sb.append(str);
        sb.append("】");
        sb.append(adapter.getAdName());
        sb.append(":");
        sb.append(canShowInterstitial);
        EyewindLog.logAdInfo(sb.toString());
        return canShowInterstitial;
    }

    public static boolean hasBanner(Context context) {
        // Like the other has* helpers, this bypasses the controller and only logs and returns the
        // adapter's answer.
        boolean canShowSplash = adapter.canShowSplash(context);
        EyewindLog.logAdInfo("【hasBanner】" + adapter.getAdName() + ":" + canShowSplash);
        return canShowSplash;
    }

    public static boolean hasInterstitial(Context context) {
        boolean canShowVideo = adapter.canShowVideo(context);
        EyewindLog.logAdInfo("【hasInterstitial】" + adapter.getAdName() + ":" + canShowVideo);
        return canShowVideo;
    }

    public static boolean hasVideo(Context context) {
        boolean isLoaded = adapter.isLoaded(context);
        EyewindLog.logAdInfo("【hasVideo】" + adapter.getAdName() + ":" + isLoaded);
        return isLoaded;
    }

    public static void hideBanner(Context context) {
        // Delegates with an empty SceneInfo. The internal listener also calls this overload, with
        // the app context, when a banner closes and the controller allows it.
        hideBanner(context, new SceneInfo());
    }

    public static void hideNative(Context context, @NonNull SceneInfo sceneInfo) {
        // Closing a native ad goes straight to the adapter with the scene; the controller is not
        // asked.
        adapter.onAdClose(context, sceneInfo);
    }

    public static void init(Application context) {
        // The flag is set before any setup work, so a second call does nothing even if the first
        // one threw partway through.
        if (!initialized.getAndSet(true)) {
            System.currentTimeMillis();
            // SdkCore is started before the adapter is initialized and before any debug check,
            // because SdkCore.isDebug() and the event pipeline depend on it.
            SdkCore.init(context);
            EyewindLog.logSdkInfo("【广告】初始化成功:" + adapter.getAdName());
            adapter.init(context);
            // The analytics listener is installed after adapter.init, so the adapter is set up
            // before it starts delivering callbacks into AnalyticsAdListener.
            adapter.setLoadCallback(new AnalyticsAdListener());
            // The console status service is registered only in debug builds, so its status report
            // is available only there.
            if (SdkCore.isDebug()) {
                EyewindConsole.registerService("ad", new AdStatusService());
            }
        }
    }

    /**
     * The Activity lifecycle methods below are thin forwards and are expected to be called from
     * the matching Activity callbacks so the adapter can track the current activity.
     */
    public static void onCreate(Activity activity) {
        adapter.onCreate(activity);
    }

    public static void onDestroy(Activity activity) {
        adapter.onDestroy(activity);
    }

    public static void onPause(Activity activity) {
        adapter.onPause(activity);
    }

    public static void onResume(Activity activity) {
        adapter.onResume(activity);
    }

    public static void removeAdListener(@NonNull AdEventListener<AdInfo> adEventListener) {
        adapter.setShowCallback(adEventListener);
    }

    /**
     * Replaces the shared adapter without initializing it, and init initializes only the adapter
     * that is current at the time of its single run.
     */
    public static void setAdAdapter(@NonNull IAdAdapter<AdInfo> iAdAdapter) {
        adapter = iAdAdapter;
    }

    /**
     * May be changed or cleared at any time; the show methods copy it into a local first, so one
     * call always uses a single controller instance.
     */
    public static void setAdController(@Nullable IAdController iAdController) {
        controller = iAdController;
    }

    public static boolean showBanner(Context context, ViewGroup viewGroup) {
        return showBanner(context, new SceneInfo(), viewGroup);
    }

    public static boolean showInterstitial(Context context) {
        // With an empty scene and a callback that ignores the close, this only triggers the ad and
        // reports whether the adapter accepted the request.
        return showInterstitial(context, new SceneInfo(), EyewindAd::onInterstitialSkipped);
    }

    public static boolean showNative(Context context, ViewGroup viewGroup, String str) {
        // Wraps the caller's ad id into a SceneInfo; the other scene fields keep the builder's
        // defaults.
        return showNative(context, new SceneInfo.Builder().setAdId(str).build(), viewGroup);
    }

    public static boolean showSplash(Context context, ViewGroup viewGroup, SplashCallback<AdInfo> callback) {
        return showSplash(context, new SceneInfo(), viewGroup, callback);
    }

    public static boolean showVideo(Context context, @Nullable String str, VideoCallback<AdInfo> callback) {
        // Adapts VideoCallback to an AdEventListener that forwards only onAdClose and passes the
        // boolean unchanged; the internal listener treats true as ad_ok and false as ad_cancel.
        return showVideo(context, new SceneInfo.Builder().setAdId(str).build(), new AdEventListener<AdInfo>() {
            @Override
            public void onAdClose(@NonNull AdInfo adInfo, boolean z) {
                callback.onClose(adInfo, z);
            }
        });
    }

    public static boolean showInterstitial(Context context, InterstitialCallback<AdInfo> callback) {
        return showInterstitial(context, new SceneInfo(), callback);
    }

    public static boolean showInterstitial(Context context, @NonNull SceneInfo sceneInfo) {
        return showInterstitial(context, sceneInfo, EyewindAd::onInterstitialShown);
    }

    public static boolean showVideo(Context context, @NonNull SceneInfo sceneInfo, VideoCallback<AdInfo> callback) {
        return showVideo(context, sceneInfo, new AdEventListener<AdInfo>() {
            @Override
            public void onAdClose(@NonNull AdInfo adInfo, boolean z) {
                callback.onClose(adInfo, z);
            }
        });
    }

    /**
     * The flag is read only by the three-argument showInterstitial, and only when the scene is not
     * mustBe and a controller is set; otherwise it stays set until such a call consumes it.
     */
    public static void skipInterstitialOnce() {
        skipInterstitial = true;
    }

    /**
     * Decision order: a mustBe scene or a missing controller goes straight to hasAd; otherwise the
     * controller must allow the type and then hasAd must also agree.
     */
    public static boolean canShowAd(Context context, String str, @NonNull SceneInfo sceneInfo) {
        boolean canShowInterstitialVideo;
        if (sceneInfo.isMustBe()) {
            return hasAd(context, str);
        }
        IAdController iAdController = controller;
        if (iAdController == null) {
            return hasAd(context, str);
        }
        char c = 65535;
        switch (str.hashCode()) {
            case -1396204209:
                if (str.equals("banner")) {
                    c = 3;
                    break;
                }
                break;
            case -1006804125:
                if (str.equals("native")) {
                    c = 5;
                    break;
                }
                break;
            case -906336856:
                if (str.equals("splash")) {
                    c = 4;
                    break;
                }
                break;
            case 112202875:
                if (str.equals("video")) {
                    c = 2;
                    break;
                }
                break;
            case 569470945:
                if (str.equals("interstitial_video")) {
                    c = 1;
                    break;
                }
                break;
            case 1952651796:
                if (str.equals("interstitial")) {
                    c = 0;
                    break;
                }
                break;
        }
        if (c == 0) {
            canShowInterstitialVideo = iAdController.canShowInterstitial(sceneInfo);
        } else if (c == 1) {
            canShowInterstitialVideo = iAdController.canShowInterstitialVideo(sceneInfo);
        } else if (c == 2) {
            canShowInterstitialVideo = iAdController.canShowVideo(sceneInfo);
        } else if (c == 3) {
            canShowInterstitialVideo = iAdController.canShowBanner(sceneInfo);
        } else if (c == 4) {
            canShowInterstitialVideo = iAdController.canShowSplash(sceneInfo);
        } else if (c != 5) {
            canShowInterstitialVideo = true;
        } else {
            canShowInterstitialVideo = iAdController.canShowNative(sceneInfo);
        }
        // Returning early means the adapter is not queried at all when the strategy refuses the
        // request.
        if (!canShowInterstitialVideo) {
            return false;
        }
        return hasAd(context, str);
    }

    public static void hideBanner(Context context, @NonNull SceneInfo sceneInfo) {
        adapter.showInterstitial(context, sceneInfo);
        EyewindLog.logAdInfo("【hideBanner】" + adapter.getAdName());
    }

    /**
     * The controller is checked first; the availability check that follows only decides whether to
     * send an ad_call event, and the result returned is the adapter's answer for showing into
     * viewGroup.
     */
    public static boolean showBanner(Context context, @NonNull SceneInfo sceneInfo, ViewGroup viewGroup) {
        IAdController iAdController = controller;
        if (iAdController != null && !iAdController.canShowBanner(sceneInfo)) {
            EyewindLog.logAdInfo("【showBanner】" + adapter.getAdName() + ":false:不满足广告策略控制器条件");
            return false;
        }
        boolean canShowSplash = adapter.canShowSplash(context);
        // The event is sent only when no ad is available, so has_ad is always false here; with
        // event support on and onAdCallBanner true, a missing banner sends ad_call with type
        // banner and has_ad false.
        if (!canShowSplash && ChannelFlags.isEventSupported() && EVENT_CONFIG.get().onAdCallBanner) {
            AdEventInfo build = new AdEventInfo.Builder("ad_call").setAdType("banner").setHasAd(canShowSplash).build();
            EventManager.logAdEvent(build);
        }
        boolean canShowBanner = adapter.canShowBanner(context, viewGroup, sceneInfo);
        EyewindLog.logAdInfo("【showBanner】" + adapter.getAdName() + ":" + canShowBanner);
        return canShowBanner;
    }

    public static boolean showInterstitial(Context context, @NonNull SceneInfo sceneInfo, InterstitialCallback<AdInfo> callback) {
        IAdController iAdController = controller;
        // Example: scene not mustBe, controller set and allowing, skipInterstitial true → the skip
        // branch logs, clears the flag and returns false. A mustBe scene skips both the controller
        // and the flag, and the flag is left set.
        if (!sceneInfo.isMustBe() && iAdController != null && (!iAdController.canShowInterstitial(sceneInfo) || skipInterstitial)) {
            if (skipInterstitial) {
                EyewindLog.logAdInfo("【showInterstitial】" + adapter.getAdName() + ":false:跳过一次插屏");
            } else {
                EyewindLog.logAdInfo("【showInterstitial】" + adapter.getAdName() + ":false:不满足广告策略控制器条件");
            }
            // The flag is cleared on either refusal reason, so a single skipInterstitialOnce never
            // suppresses more than one gated request.
            skipInterstitial = false;
            return false;
        }
        boolean canShowVideo = adapter.canShowVideo(context);
        if (!canShowVideo && ChannelFlags.isEventSupported() && EVENT_CONFIG.get().onAdCallInterstitial) {
            // This path logs the ad_call as a parameter map with the scene id and ad id, while
            // banner and splash build an AdEventInfo without scene fields.
            EventManager.logEventMap("ad_call", new EventParams.AnalyticsParamsBuilder().put(EventKeys.SCENE_ID, sceneInfo.getSceneId()).put(EventKeys.AD_ID, sceneInfo.getAdId()).put(EventKeys.AD_TYPE, "interstitial").put(EventKeys.HAS_AD, canShowVideo).build());
        }
        // The wrapper drops the close boolean because InterstitialCallback.onClose takes only the
        // AdInfo.
        boolean loadAd = adapter.loadAd(context, sceneInfo, new AdEventListener<AdInfo>() {
            @Override
            public void onAdClose(@NonNull AdInfo adInfo, boolean z) {
                callback.onClose(adInfo);
            }
        });
        EyewindLog.logAdInfo("【showInterstitial】" + adapter.getAdName() + ":" + loadAd);
        return loadAd;
    }

    /**
     * Unlike the other show methods, native sends no ad_call event when nothing is available; only
     * the controller gate and the adapter result matter.
     */
    public static boolean showNative(Context context, @NonNull SceneInfo sceneInfo, ViewGroup viewGroup) {
        IAdController iAdController = controller;
        if (iAdController == null || iAdController.canShowNative(sceneInfo)) {
            boolean canShowNative = adapter.canShowNative(context, viewGroup, sceneInfo);
            EyewindLog.logAdInfo("【showNative】" + adapter.getAdName() + ":" + canShowNative);
            return canShowNative;
        }
        EyewindLog.logAdInfo("【showNative】" + adapter.getAdName() + ":false:不满足广告策略控制器条件");
        return false;
    }

    /**
     * Same sequence as showBanner: controller gate, an ad_call event with has_ad false when
     * nothing is available and onAdCallSplash is on, then the adapter shows into viewGroup with
     * the callback wrapped.
     */
    public static boolean showSplash(Context activity, @NonNull SceneInfo sceneInfo, ViewGroup viewGroup, SplashCallback<AdInfo> callback) {
        IAdController iAdController = controller;
        if (iAdController == null || iAdController.canShowSplash(sceneInfo)) {
            boolean canShowInterstitial = adapter.canShowInterstitial(activity);
            if (!canShowInterstitial && ChannelFlags.isEventSupported() && EVENT_CONFIG.get().onAdCallSplash) {
                AdEventInfo build = new AdEventInfo.Builder("ad_call").setAdType("splash").setHasAd(canShowInterstitial).build();
                EventManager.logAdEvent(build);
            }
            boolean showWithView = adapter.showWithView(activity, viewGroup, sceneInfo, new AdEventListener<AdInfo>() {
                @Override
                public void onAdClose(@NonNull AdInfo adInfo, boolean z) {
                    callback.onClose(adInfo, z);
                }
            });
            EyewindLog.logAdInfo("【showSplash】" + adapter.getAdName() + ":" + showWithView);
            return showWithView;
        }
        EyewindLog.logAdInfo("【showSplash】" + adapter.getAdName() + ":false:不满足广告策略控制器条件");
        return false;
    }

    public static boolean showVideo(Context context, @NonNull SceneInfo sceneInfo, AdEventListener<AdInfo> adEventListener) {
        IAdController iAdController = controller;
        if (iAdController != null && !iAdController.canShowVideo(sceneInfo)) {
            EyewindLog.logAdInfo("【showVideo】" + adapter.getAdName() + ":false:不满足广告策略控制器条件");
            return false;
        }
        boolean isLoaded = adapter.isLoaded(context);
        // Sent only when nothing is loaded and both the channel's event support and onAdCallVideo
        // are on; the map carries scene id and ad id.
        if (!isLoaded && ChannelFlags.isEventSupported() && EVENT_CONFIG.get().onAdCallVideo) {
            EventManager.logEventMap("ad_call", new EventParams.AnalyticsParamsBuilder().put(EventKeys.SCENE_ID, sceneInfo.getSceneId()).put(EventKeys.AD_ID, sceneInfo.getAdId()).put(EventKeys.AD_TYPE, "video").put(EventKeys.HAS_AD, isLoaded).build());
        }
        boolean loadAdWithCallback = adapter.loadAdWithCallback(context, sceneInfo, adEventListener);
        EyewindLog.logAdInfo("【showVideo】" + adapter.getAdName() + ":" + loadAdWithCallback);
        // A network check runs only when the adapter refused the request, the SDK config enables
        // auto-checking and the channel supports it; the return value is still the adapter's
        // result.
        if (!loadAdWithCallback && SdkCore.getConfig().isAutoCheckNetwork() && ChannelFlags.isNetworkCheckSupported()) {
            NetworkChecker.check(context);
        }
        return loadAdWithCallback;
    }

    /**
     * Installed once by init as the adapter's load callback; it translates each lifecycle callback
     * into named events and forwards show and close to the current controller.
     */
    private static class AnalyticsAdListener implements AdEventListener<AdInfo> {
        /**
         * Scene id and ad id are added only when the AdInfo carries a SceneInfo; type, platform,
         * code, SDK platform name and revenue price are always included.
         */
        private void sendAdEvent(String str, AdInfo adInfo) {
            EventParams.AnalyticsParamsBuilder params = new EventParams.AnalyticsParamsBuilder();
            SceneInfo sceneInfo = adInfo.getSceneInfo();
            if (sceneInfo != null) {
                params.put(EventKeys.SCENE_ID, sceneInfo.getSceneId());
                params.put(EventKeys.AD_ID, sceneInfo.getAdId());
            }
            params.put(EventKeys.AD_TYPE, adInfo.getType());
            params.put(EventKeys.PLATFORM, adInfo.getPlatform());
            params.put(EventKeys.CODE, adInfo.getCode());
            params.put(EventKeys.SDK_PLATFORM, SdkCore.getPlatformName());
            params.put(EventKeys.REVENUE_PRICE, adInfo.getRevenuePrice());
            EventManager.logEventMap(str, params.build());
        }

        @Override
        public void onAdClick(@NonNull AdInfo adInfo) {
            if (SdkCore.isDebug()) {
                EyewindLog.logAdInfo("【onAdClick】" + adapter.getAdName() + ":type=" + adInfo.getType() + ",platform=" + adInfo.getPlatform());
            }
            if (ChannelFlags.isEventSupported()) {
                sendAdEvent("ad_click", adInfo);
            }
        }

        @Override
        public void onAdClose(@NonNull AdInfo adInfo, boolean z) {
            if (SdkCore.isDebug()) {
                EyewindLog.logAdInfo("【onAdClose】" + adapter.getAdName() + ":" + z + ",type=" + adInfo.getType() + ",platform=" + adInfo.getPlatform());
            }
            if (ChannelFlags.isEventSupported()) {
                if (z) {
                    sendAdEvent("ad_ok", adInfo);
                } else {
                    sendAdEvent("ad_cancel", adInfo);
                }
            }
            IAdController iAdController = EyewindAd.controller;
            if (iAdController != null) {
                iAdController.onAdClose(adInfo);
                if ("banner".equals(adInfo.getType()) && iAdController.canCloseBanner()) {
                    // Uses the app context because the listener holds no activity, and the
                    // default-scene hideBanner overload is used.
                    EyewindAd.hideBanner(SdkCore.getAppContext());
                }
            }
        }

        @Override
        public void onAdLoad(@NonNull AdInfo adInfo) {
            if (SdkCore.isDebug()) {
                EyewindLog.logAdInfo("【onAdLoad】" + adapter.getAdName() + ":type=" + adInfo.getType() + ",platform=" + adInfo.getPlatform());
            }
            if (ChannelFlags.isEventSupported()) {
                if (EyewindAd.EVENT_CONFIG.get().onAdLoad) {
                    sendAdEvent("ad_load", adInfo);
                }
                // The fill event is sent only for the first load of each ad type
                if (CounterStore.getBoolean("eyewind_sdk_event_onAdLoad_" + adInfo.getType(), true)) {
                    // The flag is written before the event is logged, so a later load of the same
                    // type finds false and skips the block.
                    CounterStore.putBoolean("eyewind_sdk_event_onAdLoad_" + adInfo.getType(), false);
                    Bundle bundle = new Bundle();
                    bundle.putString("target_key", "ad_fill");
                    bundle.putString("ad_type", adInfo.getType());
                    // The amount is added only when the channel has a revenue reporter; otherwise
                    // ad_counting carries just the target key and type.
                    if (ChannelFlags.hasRevenueReporter()) {
                        bundle.putLong("amount", RevenueReporter.getAmount(adInfo));
                    }
                    EventManager.logEventBundle("ad_counting", bundle);
                }
            }
        }

        @Override
        public void onAdLoadFail(@NonNull AdInfo adInfo, @Nullable String str) {
            if (SdkCore.isDebug()) {
                EyewindLog.logAdError("【onAdLoadFail】" + adapter.getAdName() + ":type=" + adInfo.getType() + ",platform=" + adInfo.getPlatform() + "\n" + str);
            }
            if (ChannelFlags.isEventSupported() && EyewindAd.EVENT_CONFIG.get().onAdLoadFail) {
                sendAdEvent("ad_load_fail", adInfo);
            }
        }

        @Override
        public void onAdRevenuePaid(@NonNull AdInfo adInfo) {
            if (ChannelFlags.isEventSupported()) {
                sendAdEvent("ad_revenue", adInfo);
            }
            // Plugin revenue needs both the channel flag and the plugin config's isArs setting.
            if (ChannelFlags.hasPluginRevenue() && SdkCore.getConfig().getPluginConfig().isArs()) {
                RevenueReporter.reportPluginRevenue(adInfo);
            }
            if (ChannelFlags.hasRevenueTracker()) {
                RevenueTracker.trackRevenue(SdkCore.getAppContext(), adInfo);
            }
            if (ChannelFlags.hasRevenueReporter()) {
                RevenueReporter.reportRevenue(SdkCore.getAppContext(), adInfo);
            }
        }

        @Override
        public void onAdShow(@NonNull AdInfo adInfo) {
            if (SdkCore.isDebug()) {
                EyewindLog.logAdInfo("【onAdShow】" + adapter.getAdName() + ":type=" + adInfo.getType() + ",platform=" + adInfo.getPlatform() + ",code=" + adInfo.getCode());
            }
            if (ChannelFlags.isEventSupported()) {
                sendAdEvent("ad_show", adInfo);
            }
            IAdController iAdController = EyewindAd.controller;
            if (iAdController != null) {
                iAdController.onAdShow(adInfo);
            }
            // The reporting branches are exclusive and the first matching flag wins: with both an
            // LTV reporter and a revenue reporter present, only LtvReporter runs. A null adjust
            // token skips only the LTV value report, and the show report still runs.
            if (ChannelFlags.hasLtvReporter()) {
                LtvReporter.reportShow(SdkCore.getAppContext(), adInfo);
                String ltvAdjustToken = SdkCore.getConfig().getLtvAdjustToken();
                if (ltvAdjustToken != null) {
                    LtvReporter.reportLtv(ltvAdjustToken, adInfo);
                }
            } else if (ChannelFlags.hasRevenueReporter()) {
                RevenueReporter.reportShow(SdkCore.getAppContext(), adInfo);
            } else if (ChannelFlags.hasLtvTracker()) {
                String ltvAdjustToken2 = SdkCore.getConfig().getLtvAdjustToken();
                if (ltvAdjustToken2 != null) {
                    LtvTracker.trackLtv(ltvAdjustToken2, adInfo);
                }
                LtvTracker.trackShow(adInfo);
            }
        }
    }

    /**
     * Builds the debug console entry for ads. The checks run in order: missing adapter, then
     * initialized state with the controller's answers, then the uninitialized cases split by
     * privacy agreement and region.
     */
    private static class AdStatusService implements ServiceImp {
        @Override
        @NonNull
        public ServiceStatus onGetStatus() {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setName("广告服务");
            // The null check guards a null passed to setAdAdapter; the EmptyAdAdapter check
            // catches the default that was never replaced.
            if (EyewindAd.adapter == null || (EyewindAd.adapter instanceof EmptyAdAdapter)) {
                serviceStatus.setContent("无广告");
                serviceStatus.setTip("没有设置广告适配器，请检查");
                serviceStatus.setState(2);
            } else if (EyewindAd.initialized.get()) {
                if (EyewindAd.controller == null) {
                    serviceStatus.setTip("没有设置广告策略");
                    serviceStatus.setState(4);
                } else if (EyewindAd.controller.onCheck()) {
                    String onGetExplain = EyewindAd.controller.onGetExplain();
                    if (onGetExplain != null) {
                        serviceStatus.setContent(onGetExplain);
                        serviceStatus.setState(1);
                    } else {
                        serviceStatus.setTip("广告策略为空");
                        serviceStatus.setState(4);
                    }
                } else {
                    // When onCheck fails, the explanation is still shown if there is one, and the
                    // state is 2 in both cases.
                    String onGetExplain2 = EyewindAd.controller.onGetExplain();
                    if (onGetExplain2 != null) {
                        serviceStatus.setContent(onGetExplain2);
                    }
                    serviceStatus.setTip("有的广告被关闭了，请检查");
                    serviceStatus.setState(2);
                }
            } else if (SdkCore.isPrivacyAgreed()) {
                serviceStatus.setTip("没有初始化广告");
                serviceStatus.setState(2);
            } else if (SdkCore.isInChina()) {
                serviceStatus.setTip("没有同意隐私协议");
                serviceStatus.setState(4);
            } else {
                serviceStatus.setTip("没有初始化广告");
                serviceStatus.setState(4);
            }
            return serviceStatus;
        }
    }

    /**
     * Serves as the method-reference callback for the one-argument showInterstitial overload
     * taking a SceneInfo, so closes reported through that path have no effect.
     */
    private static void onInterstitialShown(AdInfo adInfo) {
    }

    private static void onInterstitialSkipped(AdInfo adInfo) {
    }

    public static void agreePrivacy(Application application) {
    }
}
