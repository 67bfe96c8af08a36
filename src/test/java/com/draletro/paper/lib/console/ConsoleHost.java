/*
 * Puts the SDK's static state back to that of a fresh process and drives the console screens under
 * Robolectric. startProcess resets the statics of every class in PARTS by reflection, sets the
 * debug system property and only then runs the SDK's init, so init works on cleared state.
 * endProcess resets again with debug off, so the next test starts as a release start. open and
 * openPlugin build the activity an intent or a plugin row starts, and layout gives each screen a
 * fixed size.
 */
package com.draletro.paper.lib.console;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draletro.album.drawing.view.HomeDriver;
import com.draletro.paper.lib.event.info.CollectEventInfo;
import com.draletro.paper.lib.ui.console.IEyewindConsoleActivity;
import com.draletro.paper.lib.sdk.EyewindSdk;
import com.draletro.paper.lib.ui.console.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import sdk.core.SdkCore;
import storage.CounterStore;

/**
 * Runs the console as the app does. The SDK's parts start once per process (EyewindSdk.init) and
 * keep what they registered, so each test starts them as a new process of a debug (or release)
 * build would.
 */
public class ConsoleHost {
    /**
     * Looked up with Class.forName on every reset, so a renamed class fails every test, and a
     * class left off keeps its statics from the previous test.
     */
    private static final String[] PARTS = {"com.draletro.paper.lib.sdk.EyewindSdk", "sdk.core.SdkCore", "storage.CounterStore",
            "com.draletro.paper.lib.config.ConfigManager", "com.draletro.paper.lib.config.EyewindABTest",
            "com.draletro.paper.lib.config.ABTestStorage", "app.analytics.EventManager",
            "com.draletro.paper.lib.ad.EyewindAd", "com.draletro.paper.lib.billing.BillingFacade",
            "com.draletro.paper.lib.console.EyewindConsole", "com.draletro.paper.lib.console.ConsoleRegistry",
            "com.draletro.paper.lib.console.VersionCollector",
            "com.draletro.paper.lib.event.utils.CheckListUtil"};

    public static void startProcess(Application app, boolean debug) throws ReflectiveOperationException {
        // The reset and the property come before init, so init registers into emptied collections
        // under the new debug flag.
        newProcess(debug);
        EyewindSdk.init(app);
    }

    /**
     * Later tests start as a new process of a release build again, once this one's work ends (a
     * debug build collects the SDK versions 3 s after its start).
     */
    public static void endProcess() throws ReflectiveOperationException {
        // Drained before the reset, so pending work from a debug start cannot refill the statics
        // after they are cleared.
        HomeDriver.drainWorker();
        newProcess(false);
        SdkCore.setDebug(false);
    }

    /**
     * Final fields keep their instance and are only emptied in place; non-final booleans become
     * false and non-final CounterStore or Application fields become null. Statics of any other
     * type keep their value across tests.
     */
    private static void newProcess(boolean debug) throws ReflectiveOperationException {
        for (String part : PARTS) {
            for (Field field : Class.forName(part).getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                Object value = field.get(null);
                boolean variable = !Modifier.isFinal(field.getModifiers());
                // The branches go by the runtime value, so a null field matches no instanceof test
                // and only the type checks can reach it.
                if (value instanceof AtomicBoolean) ((AtomicBoolean) value).set(false);
                else if (value instanceof Collection) ((Collection<?>) value).clear();
                else if (value instanceof Map) ((Map<?, ?>) value).clear();
                else if (value instanceof CollectEventInfo) field.set(null, new CollectEventInfo());
                else if (variable && field.getType() == boolean.class) field.set(null, false);
                else if (variable && (field.getType() == CounterStore.class || field.getType() == Application.class)) field.set(null, null);
            }
        }
        // Stored as the string "true" or "false" for the rest of the test.
        ShadowSystemProperties.override("debug.eyewind.sdk.debug", String.valueOf(debug));
    }

    /** The console as its intent opens it. */
    public static IEyewindConsoleActivity open(Application app, String token) {
        EyewindConsole.startConsoleActivity(app, token);
        // The start call does not launch anything; the shadow application queues the intent and
        // this takes it off the queue.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(IEyewindConsoleActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        IEyewindConsoleActivity console = Robolectric.buildActivity(IEyewindConsoleActivity.class, intent).setup().get();
        // An explicit measure and layout, so lists have built their rows before the test reads
        // them.
        layout(console.getWindow().getDecorView());
        return console;
    }

    /**
     * The console opened with its password as the intent's token. The online config's password (the
     * MD5 of "secret") is set here, by the test: nothing in the app sets one.
     */
    public static IEyewindConsoleActivity openWithPassword(Application app) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap("EyewindConsolePassword", "5eb65d433a752f20d1da4eb86c784c8a"));
        return open(app, "secret");
    }

    /** Taps a plugin row of the console and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    public static Activity openPlugin(IEyewindConsoleActivity console, String name) throws ClassNotFoundException {
        ViewGroup plugins = console.findViewById(R.id.llPlugin);
        for (int i = 0; i < plugins.getChildCount(); i++) {
            // The first row whose tvName matches is clicked; later rows with the same name are
            // never tried.
            if (name.equals(text(plugins.getChildAt(i), R.id.tvName))) {
                plugins.getChildAt(i).performClick();
                Intent intent = shadowOf(console).getNextStartedActivity();
                // The screen class comes from the started intent, so the test builds whatever
                // activity the row opens without naming it.
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                layout(activity.getWindow().getDecorView());
                return activity;
            }
        }
        throw new AssertionError("no plugin " + name);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void layout(View view) {
        // Both specs are EXACTLY, so the root is always 480×2400 whatever its content asks; the
        // tall height lets long lists lay out more rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2400);
    }
}
