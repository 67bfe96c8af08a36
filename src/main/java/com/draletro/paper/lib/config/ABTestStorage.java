/*
 * Keeps A/B test values in a private preferences file named "ab-test", with an in-memory map in
 * front of it. Reads return the cached object when there is one, and otherwise load from
 * preferences and cache the result. Writes update the map at once and commit to disk on a
 * background thread, so a read right after a write sees the new value before the commit lands.
 * init must run before any read or write, because prefs is assigned only there.
 */
package com.draletro.paper.lib.config;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ABTestStorage {
    private static SharedPreferences prefs;

    /**
     * One key space is shared by all value types, so a key must be read with the same type it was
     * written with, since the getters cast the cached object directly.
     */
    private final static Map<String, Object> cache = new HashMap<>();

    // 线程池处理IO操作
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    @Nullable
    private static Object getCached(String key) {
        return cache.get(key);
    }

    public static int getInt(String key, int def) {
        Object res = getCached(key);
        if(res==null) {
            res = prefs.getInt(key, def);
            updateCache(key,res);
        }
        return (int)res;
    }

    public static long getLong(String key, long def) {
        Object res = getCached(key);
        if(res==null) {
            res = prefs.getLong(key, def);
            updateCache(key,res);
        }
        return (long)res;
    }

    public static String getString(String key, @Nullable String def) {
        Object res = getCached(key);
        // A null stored value is not cached, because updateCache removes the key instead, so each
        // later call reads preferences again.
        if(res==null) {
            res = prefs.getString(key, def);
            updateCache(key,res);
        }
        return res!=null?(String)res:null;
    }

    public static void init(Context context) {
        prefs = context.getSharedPreferences("ab-test", Context.MODE_PRIVATE);
    }

    private static void putStringCommit(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private static void putLongCommit(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    private static void putIntCommit(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private static void runAsync(Runnable task){
        executor.execute(task);
    }

    private static void updateCache(String key, @Nullable Object value) {
        if (value != null) {
          cache.put(key, value);
        } else {
            cache.remove(key);
        }
    }

    public static void setInt(String key, int value) {
        updateCache(key, value);
        runAsync(() -> putIntCommit(key, value));
    }

    public static void setLong(String key, long value) {
        updateCache(key, value);
        runAsync(() -> putLongCommit(key, value));
    }

    public static void setString(String key, @Nullable String value) {
        // A null value removes the key from the map, and putString with null also removes it from
        // preferences.
        updateCache(key, value);
        runAsync(() -> putStringCommit(key, value));
    }
}
