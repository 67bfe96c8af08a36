/*
 * Wraps one SharedPreferences file behind a process-wide instance that getInstance() builds from
 * AppContext.getAppContext(). The typed get and put calls pass straight through, and the ad-free
 * flag has its own key with alias methods. Writes use apply(), so disk writes are queued while
 * reads on the same store see the new value at once.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.graphics.AppContext;

/**
 * The app's settings in one preferences file: first-run and rate counters, the last space, the
 * unlock flag, and the ad-free flag that a remove_ad purchase sets.
 */
public class PreferenceStore {
    /**
     * Renaming this file name or the ad key would make existing installs lose their stored
     * settings.
     */
    private static final String FILE = "paper_prefs";
    private static final String KEY_AD_REMOVED = "ad_removed";
    private static PreferenceStore instance;

    /**
     * Compared by identity in getInstance to tell whether the cached store still belongs to the
     * current application context.
     */
    private final Context context;
    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance() {
        Context context = AppContext.getAppContext();
        // A new application (a fresh process) gets a store on its own files.
        if (instance == null || instance.context != context) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean isAdRemoved() {
        // False until setAdRemoved has run; clear() resets it to false.
        return prefs.getBoolean(KEY_AD_REMOVED, false);
    }

    public boolean isAdFree() {
        return isAdRemoved();
    }

    public void setAdRemoved() {
        // Only ever writes true; clear(), or a putBoolean on the same key, turns it back to false.
        putBoolean(KEY_AD_REMOVED, true);
    }

    public void setAdsRemoved() {
        setAdRemoved();
    }

    public void clear() {
        // Wipes every key in the file, the ad-free flag and the counters included.
        prefs.edit().clear().apply();
    }
}
