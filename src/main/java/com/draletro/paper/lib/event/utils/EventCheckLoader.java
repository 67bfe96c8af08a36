/*
 * Builds a list of required event parameters from a per-app JSON asset and marks which events the
 * collected analytics data already satisfies. getAppId reads the id from the manifest meta-data;
 * loadCheckList uses it to pick the asset named after the id, parses one EventCheckInfo per listed
 * custom event, then compares each against a snapshot of EventManager's collected events. The list
 * is a static field that each successful id lookup clears and rebuilds.
 */
package com.draletro.paper.lib.event.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.paper.lib.event.info.CollectEventInfo;
import com.draletro.paper.lib.event.info.EventCheckInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.EventManager;

public class EventCheckLoader {

    private static final List<EventCheckInfo> checkInfos = new ArrayList<>();

    /**
     * Returns null when the package lookup fails or the meta-data lacks the key.
     */
    @Nullable
    public static String getAppId(Context context) {
        try {
            ApplicationInfo appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;
                if (metaData != null && metaData.containsKey("EAS_APP_ID")) {
                    return metaData.getString("EAS_APP_ID");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pass flags reflect the collected data at the time of this call; they are computed only here.
     */
    public static void loadCheckList(Context context) {
        String appId = getAppId(context);
        // Without an id the method returns before clearing, so a list built earlier stays as it
        // was.
        if (appId == null || appId.isEmpty()) {
            return;
        }

        // Cleared before parsing, so a missing asset or malformed header leaves the list empty,
        // and the matching loop below then does nothing.
        checkInfos.clear();

        try {
            InputStream inputStream = context.getAssets().open(appId + ".json");
            String fileConfig = readString(inputStream);
            if (fileConfig != null && !fileConfig.isEmpty()) {
                JSONObject jsonObject = new JSONObject(fileConfig);
                // required keys; a missing one aborts loading
                jsonObject.getString("version");
                jsonObject.getLong("create_time");
                jsonObject.getString("app_id");
                jsonObject = jsonObject.getJSONObject("data");
                jsonObject.optJSONObject("user_custom_prop");
                // Expected layout under data: custom_event lists event names, and custom_prop maps
                // each name to an array of field objects whose f_en holds a parameter name. Both
                // must exist, or nothing is added.
                JSONArray customEventJsonArray = jsonObject.optJSONArray("custom_event");
                if (customEventJsonArray != null) {
                    jsonObject = jsonObject.optJSONObject("custom_prop");
                    if (jsonObject != null) {
                        for (int i = 0; i < customEventJsonArray.length(); i++) {
                            String eventName = customEventJsonArray.optString(i);
                            EventCheckInfo eventCheckInfo = new EventCheckInfo();
                            eventCheckInfo.eventName = eventName;

                            // An event with no entry in custom_prop still gets a record with no
                            // required parameters, so it passes as soon as it has been collected
                            // at all.
                            if (jsonObject.has(eventName)) {
                                JSONArray array = jsonObject.optJSONArray(eventName);
                                if (array != null) {
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject object = array.optJSONObject(j);
                                        if (object != null) {
                                            String code = object.optString("f_zh");
                                            // Fields whose f_zh text contains the marker string
                                            // are skipped; optString gives "" for a missing f_zh,
                                            // which never contains it.
                                            if (code.contains("弃用")) {
                                                continue;
                                            }

                                            String name = object.optString("f_en");
                                            if (!name.isEmpty()) {
                                                eventCheckInfo.parameters.add(name);
                                            }
                                        }
                                    }
                                }
                            }
                            checkInfos.add(eventCheckInfo);
                        }
                    }
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        for (EventCheckInfo eventCheckInfo : checkInfos) {
            // A fresh copy is taken for each record, so each comparison works on a consistent
            // snapshot while events keep being added.
            CollectEventInfo ceInfo = EventManager.getCollectInfo().copy();
            for (CollectEventInfo.EventInfo info : ceInfo.eventInfoList) {
                if (eventCheckInfo.eventName.equals(info.name)) {
                    eventCheckInfo.isPass = true;
                    // Passing needs every required name among the collected parameter names of
                    // that event; values are not looked at. E.g. required [level, score] checked
                    // against collected level and time fails at score.
                    for (String name : eventCheckInfo.parameters) {
                        boolean isContains = false;
                        for (CollectEventInfo.ParameterInfo value : info.parameterInfoList) {
                            if (name.equals(value.name)) {
                                isContains = true;
                                break;
                            }
                        }
                        if (!isContains) {
                            eventCheckInfo.isPass = false;
                            break;
                        }
                    }
                }
            }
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
    public static String readString(@NonNull final InputStream is) {
        final byte[] bytes = readBytes(is);
        if (bytes != null) {
            return new String(bytes, StandardCharsets.UTF_8);
        } else {
            return null;
        }
    }

}
