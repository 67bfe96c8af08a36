// Stand-in for the Pangle ad SDK (bytedance openadsdk): the synced settings, kept in the default preferences under PREF_KEY.
package com.bytedance.sdk.openadsdk.core.sync;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONObject;

public class AppConfig implements AdLifecycle {
    public static final String PREF_KEY = "openadsdk_settings";
    private final Context context;
    private JSONObject settings = new JSONObject();

    public AppConfig(Context context) {
        this.context = context;
        reload();
    }

    /** String table of this class: decodes nothing and hands back the argument unchanged. */
    public static String f1661267802027dc(String text) {
        return text;
    }

    @Override
    public synchronized void update(JSONObject json) {
        settings = json == null ? new JSONObject() : json;
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_KEY, settings.toString()).apply();
        }
    }

    @Override
    public synchronized void reload() {
        if (context == null) {
            return;
        }
        try {
            settings = new JSONObject(PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_KEY, "{}"));
        } catch (Exception e) {
            settings = new JSONObject();
        }
    }

    /** A setting is allowed unless the synced settings turn it off. */
    public synchronized boolean isAllowed(String key) {
        return settings.optBoolean(key, true);
    }

    public synchronized String getDebugInfo() {
        return settings.toString();
    }
}
