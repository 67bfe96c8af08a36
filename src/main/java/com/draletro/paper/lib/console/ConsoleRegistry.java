/*
 * Static store behind the console API. Register calls append to lists or put into maps, and the
 * getters return those same live collections, so a change made through a returned collection shows
 * for every caller. The collections are plain unsynchronized ones, and the lists keep entries in
 * registration order, duplicates included.
 */
package com.draletro.paper.lib.console;

import com.draletro.paper.lib.console.imp.CheckImp;
import com.draletro.paper.lib.console.imp.LauncherCallback;
import com.draletro.paper.lib.console.imp.ServiceImp;
import com.draletro.paper.lib.console.info.PluginInfo;
import com.draletro.paper.lib.console.info.SwitchInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册中心
 */
class ConsoleRegistry {

    /**
     * 模块注册列表
     */
    private static final Map<String, PluginInfo> pluginMap = new HashMap<>();

    /**
     * 实现者注册表
     */
    private static final Map<String, ServiceImp> serviceMap = new HashMap<>();

    /**
     * 实现者注册列表
     */
    private static final List<ServiceImp> serviceList = new ArrayList<>();

    /**
     * 开关注册表
     */
    private static final List<SwitchInfo> switchList = new ArrayList<>();

    /**
     * 状态检查注册表
     */
    private static final List<CheckImp> checkList = new ArrayList<>();

    /**
     * 启动回调
     */
    private static final List<LauncherCallback> launcherCallbackList = new ArrayList<>();

    public static void addCheck(CheckImp imp) {
        checkList.add(imp);
    }

    public static void addCustomService(ServiceImp imp) {
        // Custom services go to this list, while typed system services go into serviceMap under
        // their type.
        serviceList.add(imp);
    }

    public static void addLauncherCallback(LauncherCallback callback) {
        launcherCallbackList.add(callback);
    }

    public static void putPlugin(String key, PluginInfo value) {
        // A later plugin under the same key replaces the earlier one.
        pluginMap.put(key, value);
    }

    public static void addSwitch(SwitchInfo info) {
        switchList.add(info);
    }

    public static void putSystemService(String key, ServiceImp value) {
        // One implementation per type; registering the type again replaces it.
        serviceMap.put(key, value);
    }

    public static List<CheckImp> getCheckList() {
        return checkList;
    }

    public static List<ServiceImp> getCustomServiceList() {
        return serviceList;
    }

    public static List<LauncherCallback> getLauncherCallbackList() {
        return launcherCallbackList;
    }

    public static Map<String, PluginInfo> getPluginMap() {
        return pluginMap;
    }

    public static List<SwitchInfo> getSwitchList() {
        return switchList;
    }

    public static Map<String, ServiceImp> getSystemServiceMap() {
        return serviceMap;
    }
}
