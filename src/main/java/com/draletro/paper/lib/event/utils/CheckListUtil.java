/*
 * Checks reported analytics events against a check list bundled as an app asset and keeps
 * per-title progress across runs. The first call to check or getStatusList triggers loadConfig,
 * which restores saved progress from CounterStore, reads the rules and seeds the pending values.
 * check then evaluates an event against each rule with the same event name, updates that title's
 * CheckListInfo and writes the whole progress map back as JSON; getStatusList turns the progress
 * into display states. All state lives in static fields shared by every caller.
 */
package com.draletro.paper.lib.event.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.draletro.paper.lib.console.info.CheckStatus;
import com.draletro.paper.lib.event.info.CheckListConfig;
import com.draletro.paper.lib.event.info.CheckListInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import sdk.core.SdkCore;
import util.AdLifecycle;
import storage.CounterStore;

public class CheckListUtil {

    /**
     * Assigned inside loadConfig, so it can only be used after loading has run.
     */
    private static CounterStore storage;

    private static final List<CheckListConfig> configs = new ArrayList<>();

    /**
     * Progress keyed by config title; configs that share a title share one entry.
     */
    private static final Map<String, CheckListInfo> checkInfos = new HashMap<>();

    /**
     * Keeps loading to a single attempt; it is set before loading starts, so if opening the asset
     * fails, later calls still skip loading and keep whatever was filled in before the failure.
     */
    private static final AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * Returns the result of the first config whose event name matches and whose literal parameter
     * values all equal the event's; when no config matches, it returns true. Progress is saved on
     * both paths.
     */
    public static boolean check(String eventName, Map<String, Object> parameters) {
        loadConfig(SdkCore.getAppContext());
        for (CheckListConfig config : configs) {
            if (config.eventName.equals(eventName)) {
                CheckListInfo info = checkInfos.get(config.title);
                if (info != null) {
                    // Stays true only while every plain-string rule equals the event's value; one
                    // mismatch means this config does not apply and the next config is tried.
                    boolean isAllLock = true;
                    //需要通过的参数值
                    Map<String, Object> materials = new HashMap<>();
                    boolean isPass = true;
                    // Rule order matters: the reset rule below clears only the failures found
                    // before it in the map's iteration order.
                    for (String key : config.parameter.keySet()) {
                        // A rule value that is neither a list nor a string imposes no condition at
                        // all.
                        Object check = config.parameter.get(key);
                        Object value = parameters.get(key);
                        // List rule: the parameter must be present; its value counts as seen.
                        if (check instanceof ArrayList<?>) {
                            if (value != null) {
                                materials.put(key, value);
                            } else {
                                isPass = false;
                            }
                        } else if (check instanceof String) {
                            String stringCheck = (String) check;
                            if (stringCheck.equals("#nonull#")) {
                                if (value == null) {
                                    isPass = false;
                                }
                            } else if (stringCheck.equals("#null#")) {
                                //重置前面参数的检查结果
                                isPass = true;
                            } else if (stringCheck.equals("#double#")) {
                                // A Double must be above zero, and for ad_impression or ad_revenue
                                // (ignoring case) or names starting with Total_Ads_Revenue it must
                                // also be below one; e.g. 0.4 passes, while 1.5 fails for
                                // ad_revenue but passes for other events. Any other type fails.
                                if (value instanceof Double) {
                                    Double doubleCheck = (Double) value;
                                    if (doubleCheck <= 0) {
                                        isPass = false;
                                    } else if (eventName.equalsIgnoreCase("ad_impression") ||
                                            eventName.startsWith("Total_Ads_Revenue") ||
                                            eventName.equalsIgnoreCase("ad_revenue")
                                    ) {
                                        if (doubleCheck >= 1) {
                                            isPass = false;
                                        }
                                    }
                                } else {
                                    isPass = false;
                                }
                            } else if (stringCheck.equals("#int#")) {
                                // Only an Integer above zero passes; a Long or Double of the same
                                // amount fails.
                                if (value instanceof Integer) {
                                    Integer intCheck = (Integer) value;
                                    if (intCheck <= 0) {
                                        isPass = false;
                                    }
                                } else {
                                    isPass = false;
                                }
                            } else {
                                // Literal rule: the value must equal the rule string exactly, so a
                                // value that is not a String never matches.
                                if (!stringCheck.equals(value)) {
                                    isAllLock = false;
                                    break;
                                }
                            }
                        }
                    }
                    if (isAllLock) {
                        info.isContains = true;
                        // isError is never cleared in this class, so once a title has failed, a
                        // later passing event cannot set isPass back to true.
                        if (!isPass) {
                            info.isError = true;
                            info.isPass = false;
                        } else if (!info.isError) {
                            info.isPass = true;
                        }
                        // Ticks off seen list values: e.g. pending stage values [a, b] and an
                        // event with stage a leave [b]. Any non-null value passes the list rule,
                        // even one that is not in the list.
                        for (String key : materials.keySet()) {
                            Object value = materials.get(key);
                            if (key != null) {
                                info.refresh(key, value);
                            }
                        }
                        String json = AdLifecycle.getGson().toJson(checkInfos);
                        storage.putValue("console_check_list", json);
                        return isPass;
                    }
                }
            }
        }
        String json = AdLifecycle.getGson().toJson(checkInfos);
        storage.putValue("console_check_list", json);
        return true;
    }

    /**
     * State 0 means no matching event yet or no progress entry; 1 means the entry's check passed
     * with every listed value seen; 2 means it matched but failed or is still waiting for listed
     * values. E.g. a passing event that leaves [b] pending gives 2.
     */
    public static List<CheckStatus> getStatusList() {
        loadConfig(SdkCore.getAppContext());

        List<CheckStatus> statusList = new ArrayList<>();
        for (CheckListConfig config : configs) {
            CheckStatus checkStatus = new CheckStatus();
            checkStatus.setName(config.title);
            checkStatus.setTag(config.eventName);

            if (checkInfos.containsKey(config.title)) {
                CheckListInfo info = checkInfos.get(config.title);
                if (info != null) {
                    if (info.isContains) {
                        if (info.check()) {
                            checkStatus.setState(1);
                        } else {
                            checkStatus.setState(2);
                        }
                    } else {
                        checkStatus.setState(0);
                    }
                }
            } else {
                checkStatus.setState(0);
            }
            statusList.add(checkStatus);
        }

        return statusList;
    }

    /**
     * Saved progress is restored first, then the configs are read, and a fresh entry with all list
     * values pending is added only for titles not already present, so restored progress wins over
     * a reset.
     */
    private static void loadConfig(Context context) {
        if (loaded.getAndSet(true)) return;
        try {
            final String prefsName = "console_check_list";
            storage = CounterStore.getInstance(context);
            String json = storage.getValue(prefsName, null);
            if (json != null) {
                Map<String, CheckListInfo> map = AdLifecycle.getGson().fromJson(json, new TypeToken<Map<String, CheckListInfo>>() {
                }.getType());
                checkInfos.putAll(map);
            }

            InputStream inputStream = context.getAssets().open("eyewind_event_check_list.json");
            String fileConfig = readString(inputStream);
            if (fileConfig != null && !fileConfig.isEmpty()) {
                List<CheckListConfig> fileConfigList = AdLifecycle.getGson().fromJson(fileConfig, new TypeToken<List<CheckListConfig>>() {
                }.getType());
                if (fileConfigList != null && !fileConfigList.isEmpty()) {
                    configs.addAll(fileConfigList);
                }
            }

            for (CheckListConfig config : configs) {
                CheckListInfo info = new CheckListInfo();
                info.title = config.title;

                for (String key : config.parameter.keySet()) {
                    Object object = config.parameter.get(key);
                    if (object instanceof ArrayList<?>) {
                        ArrayList<?> list = (ArrayList<?>) object;
                        int count = list.size();
                        for (int i = 0; i < count; i++) {
                            Object o = list.get(i);
                            info.add(key, o);
                        }
                    }
                }
                // For a duplicate title only the first config seeds the entry.
                if (!checkInfos.containsKey(info.title)) {
                    checkInfos.put(info.title, info);
                }
            }
        } catch (IOException e) {

        }
    }

    @Nullable
    public static byte[] readBytes(@NonNull final InputStream is) {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            byte[] bytes = new byte[4096];
            int cnt;
            while ((cnt = is.read(bytes)) != -1) {
                os.write(bytes, 0, cnt);
            }
            return os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    private static String readString(@NonNull final InputStream is) {
        final byte[] bytes = readBytes(is);
        if (bytes != null) {
            return new String(bytes, StandardCharsets.UTF_8);
        } else {
            return null;
        }
    }

}
