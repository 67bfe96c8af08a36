/*
 * Opens SharedPreferences through the application context, so a store never holds an activity.
 * init creates the shared store, under a fixed file name, only once; later calls keep the first
 * one. Named stores from getInstance(context, name) are new objects on each call and never become
 * the shared one.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

/**
 * The SDK's key-value store over SharedPreferences. The static calls use the shared store that
 * init opens, and before init their reads give the defaults and their writes are dropped.
 * getInstance hands out a store object (the shared one, or one of its own name) whose instance
 * calls are getValue, putValue and contains: Java allows no static and instance method of one
 * signature.
 */
public class CounterStore {
    private static final String DEFAULT_NAME = "eyewind_sdk_store";
    @Nullable
    private static CounterStore shared;

    private final SharedPreferences prefs;

    private CounterStore(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // Later calls with another context change nothing, because the first context fixes the
        // store.
        if (shared == null) {
            shared = new CounterStore(context, DEFAULT_NAME);
        }
    }

    public static CounterStore getInstance(Context context) {
        // Opens the shared store if needed, so this getter never returns null, even before init.
        init(context);
        return shared;
    }

    public static CounterStore getInstance(Context context, String name) {
        // Not cached: each call opens a new wrapper, though the same name reaches the same
        // preferences file.
        return new CounterStore(context, name);
    }

    @Nullable
    public static String getString(String key, @Nullable String def) {
        // The static calls go through shared, so a value put here is what
        // getInstance(context).getValue sees for the same key.
        return shared == null ? def : shared.prefs.getString(key, def);
    }

    public static void putString(String key, @Nullable String value) {
        if (shared != null) {
            shared.prefs.edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        return shared == null ? def : shared.prefs.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        if (shared != null) {
            shared.prefs.edit().putBoolean(key, value).apply();
        }
    }

    @Nullable
    public String getValue(String key, @Nullable String def) {
        return prefs.getString(key, def);
    }

    public void putValue(String key, @Nullable String value) {
        // apply() updates memory at once and writes to disk later.
        prefs.edit().putString(key, value).apply();
    }

    public boolean contains(String key) {
        // A putValue with null removes the key, after which contains gives false.
        return prefs.contains(key);
    }
}
