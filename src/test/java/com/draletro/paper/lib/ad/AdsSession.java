package com.draletro.paper.lib.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.startup.InitializationProvider;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import launch.flow.LaunchFlow;

/**
 * The app's ads as a process starts them: the manifest's providers run (androidx.startup starts
 * SdkXInitializer), the application has started EyewindSdk (the ad facade with the SdkX adapter
 * and the app's controller), and the launch flow, with the policy accepted, starts the ads. The
 * ads are one per process, so each test class that uses a session runs in a sandbox of its own
 * (its own @Config(instrumentedPackages)).
 */
final class AdsSession {
    final ActivityController<AppCompatActivity> controller;
    final AppCompatActivity activity;

    AdsSession() {
        // The ad policy from remote config: no wait before the first interstitial, 60 s after each.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("EyewindAdConfigA",
                "{\"insCtrl\":{\"firstCdTime\":0,\"cdTime\":60}}"));
        // The ad card's rules server is this machine (nothing serves them here).
        ShadowSystemProperties.override("debug.eyewind.ad.host", "http://127.0.0.1:9");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(InitializationProvider.class);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        activity.getSharedPreferences(".ads", 0).edit().putBoolean("isAcceptPolicy", true).commit();
        idle();
        LaunchFlow.start(activity, (action, ok) -> { });
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views on the activity's window with that content description (the ads' placeholders). */
    List<View> find(String description) {
        return find(activity.getWindow().getDecorView(), description);
    }

    private static List<View> find(View view, String description) {
        List<View> out = new ArrayList<>();
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), description));
            }
        }
        return out;
    }
}
