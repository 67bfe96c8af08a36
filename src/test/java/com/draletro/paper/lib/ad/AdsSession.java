/*
 * Builds one started app for the ad tests, in a fixed order. First the remote ad policy defaults
 * and the ad host property are set. Then the manifest providers run and the policy-accepted and
 * initPaperOne flags are stored. Only then is MainActivity set up, so its launch flow finds
 * everything in place. The constructor then idles until an interstitial has loaded, so tests can
 * show ads at once; find and idle are the helpers the tests use to reach ad placeholders and
 * advance main-looper time.
 */
package com.draletro.paper.lib.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.startup.InitializationProvider;

import com.draletro.album.drawing.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import prefs.PreferenceStore;

/**
 * The app started from its launcher as a process starts it: the manifest's providers run
 * (androidx.startup starts SdkXInitializer), the application has started EyewindSdk (the ad facade
 * with the SdkX adapter and the app's controller), and MainPage's launch flow, with the policy
 * accepted, starts the ads. The ads are one per process, so each test class that uses a session
 * runs in a sandbox of its own (its own @Config(instrumentedPackages)).
 */
public final class AdsSession {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    /**
     * @param cdTime seconds between interstitials, as the remote ad policy gives them (none before
     *               the first one)
     */
    AdsSession(int cdTime) {
        // Port 9 on loopback has nothing listening, so fetching the ad card's rules fails quickly.
        this(cdTime, "http://127.0.0.1:9");
    }

    /**
     * @param adHost where the ad card's rules are fetched (a closed local port when nothing serves them)
     */
    public AdsSession(int cdTime, String adHost) {
        // Set before any provider or activity runs, so the controller reads this cooldown. For
        // example, cdTime 60 gives a 60 s wait after each close.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("EyewindAdConfigA",
                "{\"insCtrl\":{\"firstCdTime\":0,\"cdTime\":" + cdTime + "}}"));
        ShadowSystemProperties.override("debug.eyewind.host", adHost);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(InitializationProvider.class);
        // commit writes synchronously, so the accepted flag is stored before the launch flow reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences(".ads", 0).edit().putBoolean("isAcceptPolicy", true).commit();
        PreferenceStore.getInstance().putBoolean("initPaperOne", true);
        // setup drives the activity through create, start and resume, which runs the launch flow
        // that starts the ads.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // At most 100 rounds of 100 ms, that is 10 s of looper time. If no interstitial loads, the
        // constructor returns anyway and the tests' own hasAd checks fail.
        for (int i = 0; i < 100 && !EyewindAd.hasAd(activity, "interstitial"); i++) {
            idle();
        }
    }

    /** Runs the main thread's work and 100 ms of the app's time. */
    public static void idle() {
        // Advances the main looper's clock by 100 ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The views on the activity's window with that content description (the ads' placeholders). */
    public List<View> find(String description) {
        return find(activity.getWindow().getDecorView(), description);
    }

    private static List<View> find(View view, String description) {
        List<View> out = new ArrayList<>();
        // String.valueOf turns a missing description into "null", so views without one never match
        // unless "null" itself is asked for.
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
            out.add(view);
        }
        // Depth-first, each parent before its children, so the list follows the view tree's order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), description));
            }
        }
        return out;
    }
}
