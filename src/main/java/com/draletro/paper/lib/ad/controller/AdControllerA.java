/*
 * Decides whether each ad kind may show, using a CtrlConfig parsed from the "EyewindAdConfigA"
 * config JSON, or the subclass's default when that is missing. Interstitials pass through a
 * switch, a minimum level, a skip counter (mInsStep) and a cooldown measured from firstTime.
 * onAdShow and onAdClose move this shared state: a shown interstitial arms skips, a closed
 * interstitial restarts the cooldown, a closed rewarded video shortens it and may grant skips, and
 * a closed banner starts a banner cooldown. Subclasses supply the default config and the current
 * level.
 */
package com.draletro.paper.lib.ad.controller;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.draletro.paper.lib.ad.anno.AdType;
import com.draletro.paper.lib.ad.info.AdInfo;
import com.draletro.paper.lib.ad.info.SceneInfo;
import com.draletro.paper.lib.config.ConfigManager;
import com.draletro.paper.lib.event.info.AdEventInfo;
import com.draletro.paper.lib.log.EyewindLog;

import java.util.Locale;

import app.analytics.EventManager;
import util.JsonUtil;

/**
 * 展示控制
 * 默认都是true
 */
public abstract class AdControllerA implements IAdController {

    /**
     * Becomes true once a non-empty JSON string has been read, even if parsing it failed; until
     * then every initConfig call reads the config again.
     */
    private boolean isInit = false;
    /**
     * Active config: the parsed remote config, or mDefConfig when none is available. onAdClose
     * reads it directly for interstitial and video closes, without going through initConfig.
     */
    private CtrlConfig mConfig;
    /**
     * Default from onGetDefConfig, fetched lazily; it is requested again on each call while it
     * remains null.
     */
    private CtrlConfig mDefConfig;
    /**
     * 剩余免插屏次数
     */
    private int mInsStep = 0;
    /**
     * Chooses firstCdTime over cdTime until canShowInterstitial first lets an interstitial past
     * the cooldown check.
     */
    private boolean isFirstShow = true;
    /**
     * Time of the last banner close, recorded only when closing is allowed; 0 means no close,
     * which turns off the banner cooldown check.
     */
    private long firstTimeBanner = 0;

    /**
     * 获取配置
     */
    private CtrlConfig initConfig() {
        // A late config replaces the default: if the first read returns empty, the default is
        // used, and a later call that reads JSON swaps in the parsed config.
        if (!isInit) {
            String value = onGetConfigJson();
            if (value != null && !value.isEmpty()) {
                mConfig = CtrlConfig.formJson(value);
                isInit = true;
            }
        }
        if (mConfig == null) {
            if (mDefConfig == null) {
                mDefConfig = onGetDefConfig();
            }
            mConfig = mDefConfig;
        }
        return mConfig;
    }

    @Override
    public boolean canCloseBanner() {
        CtrlConfig config = initConfig();
        // Banners are closable only when cdTimeOnClose is positive; with no config at all this
        // returns false.
        return config != null && config.cdTimeOnClose > 0;
    }

    @Override
    public boolean onCheck() {
        CtrlConfig config = initConfig();
        // True with no config or when the five switches checked here are all on; insVideoCtrl is
        // not included. onGetExplain uses this result to choose its text.
        return config == null || (config.insCtrl.mSwitch && config.bannerCtrl.mSwitch &&
                config.videoCtrl.mSwitch && config.splashCtrl.mSwitch && config.nativeCtrl.mSwitch);
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        String type = adInfo.getType();
        if (AdType.INTERSTITIAL.equals(type) || AdType.INTERSTITIAL_VIDEO.equals(type)) {
            // Restarts the interstitial cooldown from now. Only the log line below needs mConfig,
            // so the restart happens even without a config.
            firstTime = System.currentTimeMillis();
            if (mConfig != null) {
                boolean first = isFirstShow;
                int cdTime1 = first ? mConfig.insCtrl.firstCdTime : mConfig.insCtrl.cdTime;
                EyewindLog.logAdInfo("看了插屏，CD重置为" + cdTime1 + "秒");
            }
        } else if (AdType.VIDEO.equals(type)) {
            CtrlConfig config = mConfig;
            if (config != null) {
                int firstCdTime = isFirstShow ? config.insCtrl.firstCdTime : config.insCtrl.cdTime;
                // 计算最大可用的CD时间,要保证CD时间一定不会比原来的CD还要大
                long nowCd = Math.min(System.currentTimeMillis() - firstTime, (firstCdTime - config.insCtrl.afVideoTime) * 1000L);
                // If afVideoTime exceeds the cooldown, the difference is negative and clamps to 0,
                // which restarts the full cooldown from now.
                nowCd = Math.max(0, nowCd);
                // Backdating firstTime by nowCd leaves at least afVideoTime seconds of cooldown.
                // With cd 60, afVideoTime 20 and 50 s elapsed, nowCd = min(50000, 40000) = 40000,
                // so 20 s remain; with 10 s elapsed, nothing changes.
                firstTime = System.currentTimeMillis() - nowCd;
                if (config.insCtrl.afVideoTime > 0)
                    EyewindLog.logAdInfo("看了激励视频，免插屏" + config.insCtrl.afVideoTime + "秒");
                if (config.insCtrl.afVideoStep > 0) {
                    // Overwrites any remaining skip count rather than adding to it.
                    mInsStep = config.insCtrl.afVideoStep;
                    EyewindLog.logAdInfo("看了激励视频，免插屏" + config.insCtrl.afVideoStep + "个");
                }
            }
        } else if (AdType.BANNER.equals(type)) {
            CtrlConfig config = initConfig();
            if (config != null && config.cdTimeOnClose > 0)
                firstTimeBanner = System.currentTimeMillis();
        }
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        if (adInfo.getType().equals(AdType.INTERSTITIAL) || AdType.INTERSTITIAL_VIDEO.equals(adInfo.getType())) {
            // mInsStep never goes below 0, so non-zero means skips remain. Those skips are not
            // refreshed; a new batch of step skips is armed only after the count has run out. With
            // step 2, the next two interstitial checks fail.
            if (mInsStep != 0) return;
            CtrlConfig config = initConfig();
            if (config == null) return;
            if (config.insCtrl.step > 0) {
                mInsStep = config.insCtrl.step;
            }
        }
    }

    private long firstTime = System.currentTimeMillis();

    @Override
    public boolean canShowBanner(@NonNull SceneInfo sceneInfo) {
        // isMustBe bypasses both the switch and the close cooldown.
        if (sceneInfo.isMustBe()) return true;
        CtrlConfig config = initConfig();
        if (config != null) {
            if (!config.bannerCtrl.mSwitch) {
                EyewindLog.logAdInfo("【canShowBanner】该广告位已被关闭");
                return false;
            } else if (((long) config.cdTimeOnClose * 1000) - (System.currentTimeMillis() - this.firstTimeBanner) > 0
                    && this.firstTimeBanner > 0) {
                long leftTime = ((long) config.cdTimeOnClose * 1000) - (System.currentTimeMillis() - this.firstTimeBanner);
                EyewindLog.logAdInfo("【canShowBanner】banner前面被关闭，如今CD剩余" + leftTime / 1000 + "秒");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canShowNative(@NonNull SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) return true;
        CtrlConfig config = initConfig();
        if (config != null) {
            if (!config.nativeCtrl.mSwitch) {
                EyewindLog.logAdInfo("【canShowNative】该广告位已被关闭");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canShowVideo(@NonNull SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) return true;
        CtrlConfig config = initConfig();
        if (config != null) {
            if (!config.videoCtrl.mSwitch) {
                EyewindLog.logAdInfo("【canShowVideo】该广告位已被关闭");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canShowSplash(@NonNull SceneInfo sceneInfo) {
        // Unlike the other checks, splash has no isMustBe bypass.
        CtrlConfig config = initConfig();
        if (config != null) {
            if (!config.splashCtrl.mSwitch) {
                EyewindLog.logAdInfo("【canShowSplash】该广告位已被关闭");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canShowInterstitial(@NonNull SceneInfo sceneInfo) {
        // The checks run in order: must-be bypass, switch, level, skips, cooldown. This method
        // changes state: it uses up skips and clears isFirstShow, so calling it only to query
        // still has effects.
        if (sceneInfo.isMustBe()) return true;
        initConfig();
        CtrlConfig config = initConfig();
        if (config == null) {
            return true;
        }
        if (!config.insCtrl.mSwitch) {
            EyewindLog.logAdInfo("【canShowInterstitial】该广告位已被关闭");
            return false;
        }
        int level = onGetLevelNum();
        // A negative level turns off the level gate. With offset 1, level 0 is blocked and level 1
        // passes.
        if (level > -1) {
            if (level < config.insCtrl.offset) {
                EyewindLog.logAdInfo("【canShowInterstitial】关卡数限制:" + level + "/" + config.insCtrl.offset);
                return false;
            }
        }
        if (mInsStep <= 0) {
            // With firstCdTime 30 and 12 s elapsed, the check fails, logs 18 and records an
            // ad_call event flagged cd.
            long second = (System.currentTimeMillis() - firstTime) / 1000L;
            long cd = isFirstShow ? config.insCtrl.firstCdTime : config.insCtrl.cdTime;
            if (second < cd) {
                EyewindLog.logAdInfo("【canShowInterstitial】插屏CD剩余:" + (cd - second) + "秒");
                // 插屏CD事件
                EventManager.logAdEvent(new AdEventInfo.Builder("ad_call")
                        .setAdType(AdType.INTERSTITIAL)
                        .setFlags("cd")
                        .build());
                return false;
            }
            // Cleared as soon as this check passes, before any ad actually shows, so later checks
            // use cdTime.
            isFirstShow = false;
        } else {
            // Each call while skips remain uses one and returns false without looking at the
            // cooldown.
            mInsStep--;
            EyewindLog.logAdInfo("【canShowInterstitial】剩余免广告次数:" + mInsStep);
            return false;
        }
        return true;
    }

    @Override
    public boolean canShowInterstitialVideo(@NonNull SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) return true;
        CtrlConfig config = initConfig();
        if (config != null) {
            if (!config.insVideoCtrl.mSwitch) {
                EyewindLog.logAdInfo("【canShowInterstitialVideo】该广告位已被关闭");
                return false;
            }
        }
        // Also runs the full interstitial gating and its side effects, so turning insCtrl off
        // blocks interstitial video as well.
        return canShowInterstitial(sceneInfo);
    }

    @Nullable
    @Override
    public String onGetConfigJson() {
        // A missing key yields null, which makes initConfig fall back to the default config.
        return ConfigManager.getConfig("EyewindAdConfigA", null);
    }

    /**
     * May return null; with no config at all, the canShow checks and onCheck return true and
     * canCloseBanner returns false.
     */
    public abstract CtrlConfig onGetDefConfig();

    /**
     * Return a negative value to disable the minimum-level check.
     */
    public abstract int onGetLevelNum();

    @Nullable
    @Override
    public String onGetExplain() {
        // When every switch is on, returns a one-line summary of the interstitial rules;
        // otherwise, returns the on/off state of each switch.
        if (onCheck()) {
            CtrlConfig config = initConfig();
            if (config != null)
                return "第" + config.insCtrl.offset + "关起," + "cd"
                        + config.insCtrl.cdTime + "秒,间隔" + config.insCtrl.step + "关,看激励免插屏"
                        + config.insCtrl.afVideoTime + "秒";
            return null;
        } else {
            CtrlConfig config = initConfig();
            if (config != null)
                return String.format(Locale.getDefault(),
                        "激励:%b,插屏:%b,banner:%b,开屏:%b,原生:%b",
                        config.videoCtrl.mSwitch,
                        config.insCtrl.mSwitch,
                        config.bannerCtrl.mSwitch,
                        config.splashCtrl.mSwitch,
                        config.nativeCtrl.mSwitch
                );
            return null;
        }
    }

    @Keep
    public static class CtrlConfig {
        public InsCtrl insCtrl = new InsCtrl();
        public InsVideoCtrl insVideoCtrl = new InsVideoCtrl();
        public VideoCtrl videoCtrl = new VideoCtrl();
        public BannerCtrl bannerCtrl = new BannerCtrl();
        public SplashCtrl splashCtrl = new SplashCtrl();
        public NativeCtrl nativeCtrl = new NativeCtrl();
        /**
         * banner关闭后的cd时间（秒）,0表示banner不可关闭
         */
        public int cdTimeOnClose = 0;

        @Keep
        public static class InsCtrl {
            /**
             * Mapped from the JSON key "switch", which cannot be used as a Java field name.
             */
            @SerializedName("switch")
            public boolean mSwitch = true;
            /**
             * Cooldowns in seconds; firstCdTime applies before the first interstitial passes the
             * check, and cdTime applies after that.
             */
            public int firstCdTime = 30;
            public int cdTime = 60;
            /**
             * Number of interstitial checks skipped after each interstitial is shown; 0 turns
             * skipping off.
             */
            public int step = 0;
            /**
             * 从第几关起才出现插屏
             */
            public int offset = 1;
            /**
             * 看了激励免插屏时间（秒）
             */
            public int afVideoTime = 0;
            /**
             * 看了激励免插屏个数
             */
            public int afVideoStep = 0;
        }

        @Keep
        public static class InsVideoCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        @Keep
        public static class VideoCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        @Keep
        public static class BannerCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        @Keep
        public static class SplashCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        @Keep
        public static class NativeCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        @Nullable
        public static CtrlConfig formJson(@NonNull String json) {
            try {
                return JsonUtil.getGson().fromJson(json, CtrlConfig.class);
            } catch (Exception ignore) {
            }
            return null;
        }
    }
}
