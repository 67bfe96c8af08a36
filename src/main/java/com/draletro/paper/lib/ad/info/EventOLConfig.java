/*
 * Holds on/off flags for ad event tracking; by default only the interstitial, video, banner and
 * splash call events are on. get() overlays them once from the JSON stored under the
 * EyewindEventConfig config key and returns this same instance, so callers can chain a field read
 * after it.
 */
package com.draletro.paper.lib.ad.info;

import com.google.gson.annotations.Expose;
import com.draletro.paper.lib.config.ConfigManager;

import util.JsonUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 事件埋点管理
 */
public class EventOLConfig {
    @Expose(deserialize = false, serialize = false)
    private final AtomicBoolean isInit = new AtomicBoolean(false);

    // 加载成功
    public boolean onAdLoad = false;
    // 加载进行中
    public boolean onAdLoadStart = false;
    // 加载失败
    public boolean onAdLoadFail = false;
    // 广告错误
    public boolean onAdError = false;
    // 是否显示插屏广告唤醒事件
    public boolean onAdCallInterstitial = true;
    // 是否显示视频广告唤醒事件
    public boolean onAdCallVideo = true;
    // 是否显示Banner广告唤醒事件
    public boolean onAdCallBanner = true;
    // 是否显示开屏广告唤醒事件
    public boolean onAdCallSplash = true;

    public EventOLConfig get() {
        // isInit becomes true only after a successful parse, so an absent, empty or malformed
        // config is read again on every call until one parses.
        if (!isInit.get()) {
            final String data = ConfigManager.getConfig("EyewindEventConfig", null);
            if (data != null && !data.isEmpty()) {
                try {
                    // When Gson builds the object through the no-argument constructor, keys
                    // missing from the JSON keep the field defaults declared above rather than
                    // becoming false.
                    final EventOLConfig config = JsonUtil.getGson().fromJson(data, EventOLConfig.class);
                    if (config != null) {
                        this.onAdLoad = config.onAdLoad;
                        this.onAdLoadStart = config.onAdLoadStart;
                        this.onAdLoadFail = config.onAdLoadFail;
                        this.onAdError = config.onAdError;
                        this.onAdCallVideo = config.onAdCallVideo;
                        this.onAdCallInterstitial = config.onAdCallInterstitial;
                        this.onAdCallBanner = config.onAdCallBanner;
                        this.onAdCallSplash = config.onAdCallSplash;
                        this.isInit.set(true);
                    }
                } catch (Exception e) {
                    // A parse failure only prints the stack trace; the current values are kept and
                    // isInit stays false.
                    e.printStackTrace();
                }
            }
        }
        return this;
    }
}
