package com.draletro.paper.lib.ad.info;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有广告平台信息的类
 * 指定平台名称
 */
public class AdPlatformInfo {

    /**
     * 创建 MAX 平台信息
     */
    public static AdPlatformInfo toMax() {
        // Each factory sets only the platform name; the unit list starts empty.
        final AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "max";
        return info;
    }

    /**
     * 创建 Mi 平台信息
     */
    public static AdPlatformInfo toMi() {
        final AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "mi";
        return info;
    }

    /**
     * 创建 Huawei 平台信息
     */
    public static AdPlatformInfo toHuawei() {
        final AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "huawei";
        return info;
    }

    /**
     * 创建 Vivo 平台信息
     */
    public static AdPlatformInfo toVivo() {
        final AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "vivo";
        return info;
    }

    /**
     * 创建 Oppo 平台信息
     */
    public static AdPlatformInfo toOppo() {
        final AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "oppo";
        return info;
    }

    /**
     * 创建 QiXun 平台信息
     */
    public static AdPlatformInfo toQixun() {
        final AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "qixun";
        return info;
    }

    /**
     * 创建 TopOn 平台信息
     */
    public static AdPlatformInfo toTopOn() {
        final AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "topOn";
        return info;
    }

    /**
     * Public and mutable; an instance built with the constructor instead of a factory keeps
     * "empty".
     */
    public String platform = "empty";
    private final List<AdUnit> unitList = new ArrayList<>();

    /**
     * 添加广告单元
     *
     * @param type 广告类型
     * @return 新添加的广告单元
     */
    public AdUnit addAdUnit(String type) {
        // The code field keeps AdUnit's default, so only the type is set here.
        final AdUnit adUnit = new AdUnit();
        adUnit.type = type;
        // Units keep insertion order, and repeated types are stored again, not merged.
        unitList.add(adUnit);
        return adUnit;
    }

    /**
     * 添加广告单元
     *
     * @param type 广告类型
     * @param code  广告 code
     * @return 新添加的广告单元
     */
    public AdUnit addAdUnit(String type, @NonNull String code) {
        final AdUnit adUnit = new AdUnit();
        adUnit.type = type;
        adUnit.code = code;
        unitList.add(adUnit);
        return adUnit;
    }

    /**
     * 获取所有 AdUnit 数据
     *
     * @return {List<AdUnit>}
     */
    public List<AdUnit> allUnit() {
        // Returns the backing list itself, so changes by the caller alter this platform's units.
        return unitList;
    }
}
