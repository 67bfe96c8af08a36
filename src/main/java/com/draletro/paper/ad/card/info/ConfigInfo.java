/*
 * Keeps one card-ad configuration and its list of ads, limited to ads whose package is not
 * installed on the device. addAdInfo stores copies; refresh drops packages installed since then
 * and sorts the rest by weight. canShow runs refresh and then needs isOpen and a non-empty list;
 * allAd then repeats the list loopCount times to make a looping sequence.
 */
package com.draletro.paper.ad.card.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConfigInfo {
    /**
     * 该配置是否开启
     */
    public boolean isOpen;
    /**
     * 标题
     */
    public String title;

    public int offset = 3;

    public int cdTime = 60;
    /**
     * 最大展示次数
     */
    public int maxShow = 2;
    /**
     * 延迟几毫秒再显示关闭按钮
     */
    public long closeStartDelay = 3000;

    public List<AdInfo> adList = new ArrayList<>();

    /**
     * 循环次数
     */
    public int loopCount = 3;

    /**
     * getPackageInfo throws NameNotFoundException for a package that is absent, which is reported
     * as not installed.
     */
    private Boolean queryInstalled(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException name) {
            return false;
        }
    }

    public void addAdInfo(Context context, AdInfo info) {
        if (!queryInstalled(context, info.pkg)) {
            // The stored copy keeps the caller's object from being changed by later weight or flag
            // updates.
            AdInfo item = new AdInfo().copy(info);
            item.isCurrentItem = adList.isEmpty();
            adList.add(item);
        }
    }

    public List<AdInfo> allAd(Context context) {
        if (adList == null || adList.isEmpty()) {
            return new ArrayList<>();
        }
        List<AdInfo> list = new ArrayList<>();

        // Example: 3 ads with loopCount 3 give 9 entries; a single ad is never repeated. Repeats
        // are the same objects, not copies.
        if (adList.size() > 1) {
            for (int i = 0; i < loopCount; i++) {
                list.addAll(adList);
            }
        } else {
            list.addAll(adList);
        }

        for (AdInfo info : adList) {
            info.isCurrentItem = false;
        }

        return list;
    }

    public boolean canShow(Context context) {
        if (!isOpen) return false;
        refresh(context);
        return adList != null && !adList.isEmpty();
    }

    public String getTitle() {
        return title;
    }

    public void refresh(Context context) {
        if (adList == null || adList.isEmpty()) {
            return;
        }
        // Iterates over a snapshot so adList can be cleared and refilled afterward; the sort is
        // stable, so weights 1, 5, 3 become 5, 3, 1 and ties keep their order.
        List<AdInfo> newList = new ArrayList<>(adList);
        List<AdInfo> list = new ArrayList<>();
        for (AdInfo info : newList) {
            if (!queryInstalled(context, info.pkg)) {
                list.add(info);
            }
        }
        Collections.sort(list, (o1, o2) -> Integer.compare(o2.weight, o1.weight));
        adList.clear();
        adList.addAll(list);

    }

    /**
     * 将同包名广告的权重更新为传入广告的权重
     *
     * @param info 提供权重的广告
     */
    public void setWeight(AdInfo info) {
        if (adList == null || adList.isEmpty()) {
            return;
        }
        for (AdInfo item : adList) {
            // Every stored ad with the matching package gets the new weight.
            if (item.pkg.equals(info.pkg)) {
                item.weight = info.weight;
            }
        }
    }

}
