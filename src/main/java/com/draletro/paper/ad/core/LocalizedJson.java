/*
 * Picks the entry of a JSON object that best matches the device locale, where keys are region or
 * language codes plus a "global" fallback. getLocalizedValue does the lookup, and getLocalizedJson
 * and getLocalizedString cast or stringify its result. getGlobalJson reads "global" directly.
 */
package com.draletro.paper.ad.core;

import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalizedJson {


    @Nullable
    public static JSONObject getGlobalJson(JSONObject json) {
        try {
            return json.getJSONObject("global");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get最本地化的json对象
     */
    @Nullable
    public static JSONObject getLocalizedJson(JSONObject json) {
        Object localizedValue = getLocalizedValue(json);
        // This throws ClassCastException if the chosen entry is not a JSONObject.
        return localizedValue == null ? null : (JSONObject) localizedValue;
    }

    /**
     * 按当前地区和语言取值, 找不到时取 "global"
     */
    @Nullable
    public static Object getLocalizedValue(JSONObject json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        String language = Locale.getDefault().getLanguage();
        // Country "cn", in any case, takes priority: the "cn" entry is returned, else "global". If
        // neither exists, the exception is printed and the language search below runs.
        if (Locale.getDefault().getCountry().toLowerCase().equalsIgnoreCase("cn")) {
            try {
                if (json.has("cn")) {
                    return json.get("cn");
                } else {
                    return json.get("global");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals("global")) {
                continue;
            }
            // Each key is read as a language tag, so with a device language of "fr" a key "fr"
            // matches. The first matching key in iteration order wins.
            if (language.equals(new Locale(key).getLanguage())) {
                try {
                    if (json.has(key)) {
                        return json.get(key);
                    } else {
                        return json.get("global");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            return json.get("global");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 本地化字符串
     */
    @Nullable
    public static String getLocalizedString(JSONObject json) {
        Object localizedValue = getLocalizedValue(json);
        return localizedValue == null ? null : String.valueOf(localizedValue);
    }




}
