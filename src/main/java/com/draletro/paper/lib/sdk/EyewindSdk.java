/*
 * Static entry point. On init it starts events, remote config, the console and the ad facade, then
 * registers lifecycle callbacks that forward every activity's creation and stop. Resume, pause and
 * destroy are not hooked there, so the app must call onResume, onPause and onDestroy itself. Each
 * of those reaches ActivityManager2, EyewindAd and EventManager in that order.
 */
package com.draletro.paper.lib.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.draletro.paper.lib.ad.EyewindAd;
import com.draletro.paper.lib.ad.adapter.SdkXAdapter;
import com.draletro.paper.lib.ad.controller.AppAdController;
import com.draletro.paper.lib.config.ConfigManager;
import com.draletro.paper.lib.console.EyewindConsole;
import com.draletro.paper.lib.console.imp.LauncherCallback;

import activity.ActivityManager2;
import app.analytics.EventManager;
import sdk.core.SdkCore;

/**
 * The SDK as the app sees it: init starts the core, events, remote config, the console and the ad
 * facade once, and has every activity's creation and stop reported; the home activity reports its
 * resume, pause and destroy here, which reach the ad facade, the events and ActivityManager2.
 */
public class EyewindSdk {
    /**
     * Holds the Application already set up. It is compared by reference, so a second call with the
     * same object returns early, while a different Application object runs the whole setup again.
     */
    private static Application initialized;

    /** Runs once for the application (a new process starts it again). */
    public static synchronized void init(Application application) {
        if (initialized == application) {
            return;
        }
        initialized = application;
        EventManager.init(application);
        ConfigManager.init(application, SdkCore.isDebug());
        EyewindConsole.init(application);
        EyewindAd.setAdAdapter(new SdkXAdapter());
        EyewindAd.setAdController(new AppAdController());
        EyewindAd.init(application);
        // Only creation and stop are forwarded. Activities created before this registration are
        // not passed to onCreate by it.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                onCreate(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                ActivityManager2.onStop(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Also reached from the creation callback, so an app that calls it by hand for an activity
     * created after init reports that creation twice.
     */
    public static void onCreate(Activity activity) {
        ActivityManager2.onCreate(activity);
        EyewindAd.onCreate(activity);
        EventManager.onActivityCreated(activity);
        // Launcher callbacks run last, after ActivityManager2, the ad facade and events have seen
        // the activity.
        for (LauncherCallback callback : EyewindConsole.getAllLauncherCallback()) {
            callback.onCreate(activity);
        }
    }

    public static void onResume(Activity activity) {
        ActivityManager2.onResume(activity);
        EyewindAd.onResume(activity);
        EventManager.onActivityResumed(activity);
    }

    public static void onPause(Activity activity) {
        ActivityManager2.onPause(activity);
        EyewindAd.onPause(activity);
        EventManager.onActivityPaused(activity);
    }

    public static void onDestroy(Activity activity) {
        ActivityManager2.onDestroy(activity);
        EyewindAd.onDestroy(activity);
        EventManager.onActivityDestroyed(activity);
    }
}
