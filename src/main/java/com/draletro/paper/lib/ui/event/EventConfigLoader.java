/*
 * Reads the app's event rules from a JSON asset into a static list that every caller shares.
 * loadRules takes the app id from the manifest meta-data key EAS_APP_ID and opens the asset with
 * that name plus ".json". It turns each name in data.custom_event into an EventRule, whose
 * required parameters come from the array under that name in data.custom_prop. getRuleMap only
 * sees rules after loadRules has run, and it indexes the current list by event name. readBytes and
 * readString turn the asset stream into UTF-8 text.
 */
package com.draletro.paper.lib.ui.event;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventConfigLoader {

    /**
     * Static, so rules outlive any one activity; each successful app-id lookup in loadRules
     * replaces them.
     */
    private final static List<EventRule> rules = new ArrayList<>();

    /**
     * Returns the value stored under EAS_APP_ID in this package's manifest meta-data. Returns null
     * when there is no meta-data, no such key, or the package lookup throws.
     */
    @Nullable
    public static String getAppId(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                Bundle b = info.metaData;
                if (b != null && b.containsKey("EAS_APP_ID")) {
                    return b.getString("EAS_APP_ID");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a new map on every call. When two rules share an event name, the later one in the
     * list wins because put overwrites. An empty list gives an empty map.
     */
    public static Map<String, EventRule> getRuleMap() {
        Map<String, EventRule> ruleMap = new HashMap<>();
        for (EventRule rule : rules) {
            ruleMap.put(rule.eventName, rule);
        }

        return ruleMap;
    }

    /**
     * Returns before clearing when there is no app id, so rules from an earlier load stay in
     * place.
     */
    public static void loadRules(Context context) {
        String appId = getAppId(context);

        if (appId == null || appId.isEmpty()) return;

        // Clears before parsing, so any early return or exception below leaves only the rules
        // added up to that point.
        rules.clear();

        try {
            InputStream stream = context.getAssets().open(appId + ".json");

            String jsonStr = readString(stream);
            if (jsonStr == null || jsonStr.isEmpty()) return;
            JSONObject json = new JSONObject(jsonStr);

            // getString, getLong and getJSONObject throw JSONException when the key is missing.
            // That ends the load in the catch below with the list still empty.
            String version = json.getString("version");
            long time = json.getLong("create_time");
            String app_id = json.getString("app_id");

            JSONObject data = json.getJSONObject("data");

            JSONObject user_custom_prop = data.optJSONObject("user_custom_prop");

            JSONArray custom_events = data.optJSONArray("custom_event");
            // Both custom_event and custom_prop must be present; if either is missing, no rules
            // are added.
            if (custom_events == null) return;

            JSONObject custom_props = data.optJSONObject("custom_prop");
            if (custom_props == null) return;

            for (int i = 0; i < custom_events.length(); i++) {

                String eventName = custom_events.optString(i);

                EventRule rule = new EventRule();
                rule.eventName = eventName;

                // An event with no entry in custom_prop, or whose entry is not an array, still
                // gets a rule with no required parameters.
                if (custom_props.has(eventName)) {
                    JSONArray paramList = custom_props.optJSONArray(eventName);
                    if (paramList != null) {

                        for (int j = 0; j < paramList.length(); j++) {

                            JSONObject param = paramList.optJSONObject(j);
                            if (param == null) continue;

                            String f_zh = param.optString("f_zh");
                            // Skips parameters whose f_zh text contains the marker string, and
                            // parameters with no f_en. Only f_en names become required, in source
                            // order. Example: [{f_en:"level"},{f_en:""}] gives ["level"].
                            if (f_zh.contains("弃用")) continue;

                            String f_en = param.optString("f_en");
                            if (f_en.isEmpty()) continue;

                            rule.requiredParams.add(f_en);

                        }

                    }

                }

                rules.add(rule);

            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

    }

    /********************************** IOUtils **********************************/
    @Nullable
    public static byte[] readBytes(@NonNull InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024 * 4];
            int n;
            // Reads in 4 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure yields null rather than the partial bytes read so far.
            return null;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    public static String readString(@NonNull InputStream in) {
        byte[] bytes = readBytes(in);
        // A null from readBytes passes through as null, which loadRules treats like empty content.
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : null;
    }
    /********************************** IOUtils **********************************/

}
