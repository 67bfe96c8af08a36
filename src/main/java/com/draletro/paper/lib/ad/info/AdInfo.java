/*
 * Holds the data describing one ad event (type, code, platform, currency, the optional tracking
 * scene and the ad SDK's own object), all filled through plain setters. Revenue is the only
 * derived value: it starts at -1 as an unset marker, and getRevenuePrice fills it on first read
 * from whichever revenue source the channel flags enable, then keeps it.
 */
package com.draletro.paper.lib.ad.info;

import androidx.annotation.Nullable;

import ads.AdRevenueCalculator;
import ads.AdRevenueProvider;

import channel.ChannelFlags;

public class AdInfo {
    @Nullable
    private SceneInfo sceneInfo;
    private String type;
    private String code;
    private String platform;
    private String revenueCurrencyCode;
    /**
     * -1 means not yet known; any other value, including 0, is returned as is by getRevenuePrice.
     */
    private double revenuePrice = -1;
    @Nullable
    private Object object;

    /**
     * 获取广告 Code
     *
     * @return {String}
     */
    public String getCode() {
        return code;
    }

    /**
     * 广告实际平台SDK内部自己的数据模型
     *
     * @return {Object}
     */
    public Object getObject() {
        return object;
    }

    /**
     * 获取广告平台
     * 例如 "max"、"qixun"、"vivo"、"huawei"、"mi"、"oppo"、"topOn"
     *
     * @return {String}
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * 广告货币类型
     *
     * @return {String}
     */
    public String getRevenueCurrencyCode() {
        return revenueCurrencyCode;
    }

    /**
     * 广告收益
     * 未设置时按当前渠道计算一次并缓存，无可用渠道时为 0。
     *
     * @return {double}
     */
    public double getRevenuePrice() {
        if (revenuePrice == -1) {
            // The calculator is checked first, so when both flags are on the provider is never
            // asked.
            if (ChannelFlags.useRevenueCalculator()) {
                // The source receives this whole object, and because the result is kept, fields
                // changed after this first read no longer affect the returned revenue; a result of
                // exactly -1 is not kept and is computed again on the next read.
                revenuePrice = AdRevenueCalculator.calculate(this);
            } else {
                if (ChannelFlags.useRevenueProvider()) {
                    revenuePrice = AdRevenueProvider.getRevenue(this);
                } else {
                    revenuePrice = 0;
                }
            }
        }
        return revenuePrice;
    }

    /**
     * 获取广告触发时埋点场景
     *
     * @return {Nullable}
     */
    @Nullable
    public SceneInfo getSceneInfo() {
        return sceneInfo;
    }

    /**
     * 获取广告类型
     *
     * @return {String}
     */
    public String getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRevenueCurrencyCode(String revenueCurrencyCode) {
        this.revenueCurrencyCode = revenueCurrencyCode;
    }

    /**
     * A value other than -1 bypasses the channel lookup entirely, while setting -1 forces the
     * lookup again on the next read.
     */
    public void setRevenuePrice(double revenuePrice) {
        this.revenuePrice = revenuePrice;
    }

    public void setSceneInfo(@Nullable SceneInfo sceneInfo) {
        this.sceneInfo = sceneInfo;
    }

    public void setType(String type) {
        this.type = type;
    }
}
