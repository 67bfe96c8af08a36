/*
 * Starts ConfigManager on the application context before every test, then feeds values through the
 * remote config defaults or EwConfigSDK's online-params hook and reads them back as the SDK's
 * callers do. JUnit makes a new instance per test, so firebaseDefaults starts empty each time. The
 * remote config instance and the SDK, however, last for the whole process, so each test sets the
 * keys it reads itself. The tests cover lookups with a fallback, EwConfigSDK's sources and value
 * listener, A/B plan assignment and persistence, the bundled local settings, and the admin copy
 * that overrides them.
 */
package com.draletro.paper.lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draletro.paper.config.EwConfigSDK;
import com.draletro.paper.lib.core.config.SdkLocalConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.core.SdkCore;
import storage.CounterStore;

/**
 * Online config as the SDK's callers read it, A/B plans (the console's edit of one:
 * PluginScreensTest) and the local SDK settings (the privacy-agreed flag is set by the
 * policy's accept: PrivacyConsentTest). The SDK is set up once per process, so each test starts it
 * the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Map<String, Object> firebaseDefaults = new HashMap<>();

    @Before
    public void startSdk() {
        // Called before every test; the SDK is set up once per process, so later calls find it
        // already started.
        ConfigManager.init(context, false);
    }

    @Test
    public void configReadsTheProviderValueElseTheCallersDefault() {
        firebaseDefaults.put("EyewindEventConfig", "{\"onAdLoadFail\":true}");
        firebaseDefaults.put("blank_key", "");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(firebaseDefaults);

        assertEquals("{\"onAdLoadFail\":true}", ConfigManager.getConfig("EyewindEventConfig", "{}"));
        // An empty provider value counts as absent, so the caller's default comes back instead of
        // an empty string.
        assertEquals("{}", ConfigManager.getConfig("blank_key", "{}"));
        assertEquals("5", ConfigManager.getConfig("absent_key", "5"));
    }

    @Test
    public void ewConfigReadsThePlatformValueElseTheDefaultAndTellsItsListener() {
        firebaseDefaults.put("ew_show_tip", "true");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(firebaseDefaults);
        List<String> told = new ArrayList<>();
        // Records each read as key=value, with the value actually returned, including fallbacks.
        EwConfigSDK.INSTANCE.setValueListener((key, value) -> told.add(key + "=" + value.getValue()));
        // The custom source answers 7 for level_cap and a single space for blank; every other key
        // gets null.
        EwConfigSDK.INSTANCE.setOnlineParams(key -> key.equals("level_cap") ? "7" : key.equals("blank") ? " " : null);

        assertTrue(EwConfigSDK.INSTANCE.getBoolean("ew_show_tip", false));
        // The default source has no ew_policy_disagree_state, so the caller's 2 is returned.
        assertEquals(2, EwConfigSDK.INSTANCE.getDefaultSource().getInt("ew_policy_disagree_state", 2));
        assertEquals(7, EwConfigSDK.RemoteSource.CUSTOM.getInt("level_cap", 1));
        // A whitespace-only value cannot be used, so the default 1 comes back, and the listener is
        // told blank=1.
        assertEquals(1, EwConfigSDK.RemoteSource.CUSTOM.getInt("blank", 1));
        EwConfigSDK.INSTANCE.setValueListener(null);
        // Both hooks are cleared so later tests in this process do not call into this test's
        // lambdas.
        EwConfigSDK.INSTANCE.setOnlineParams(null);
        // The listener heard the four reads in the order they were made, each with the value
        // returned.
        assertEquals(Arrays.asList("ew_show_tip=true", "ew_policy_disagree_state=2", "level_cap=7", "blank=1"), told);
    }

    @Test
    public void abTestPlanIsAssignedAndKeptAcrossStarts() {
        // A plan the user got on an earlier start, for a test this version would no longer join.
        ABTestStorage.setInt("plan_old_test", 1);
        // color_test offers two plans. old_test requires appVer 999, which this version does not
        // reach. The fixed group for all users sets banner_pos to top.
        firebaseDefaults.put("ABTest", "{\"abList\":["
                + "{\"name\":\"color_test\",\"data\":[{\"btn_color\":\"red\"},{\"btn_color\":\"blue\"}]},"
                + "{\"name\":\"old_test\",\"appVer\":999,\"data\":[{\"tip\":\"short\"},{\"tip\":\"long\"}]}],"
                + "\"fixed\":{\"all\":{\"isOnlyNew\":false,\"parameterMap\":{\"banner_pos\":\"top\"}}}}");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(firebaseDefaults);

        String color = ConfigManager.getConfig("btn_color", "none");
        // The plan is picked at random, so either colour is accepted.
        assertTrue(color, color.equals("red") || color.equals("blue"));
        int position = ABTestStorage.getInt("plan_color_test", -1);
        // The stored index is the chosen plan's position in data: red is 0, blue is 1.
        assertEquals(color.equals("red") ? 0 : 1, position);
        // The stored index 1 still selects "long", even though this version would not join
        // old_test.
        assertEquals("long", ConfigManager.getConfig("tip", "none"));
        // isOnlyNew false lets the fixed parameters apply to existing users too, so top overrides
        // the caller's bottom.
        assertEquals("top", ConfigManager.getConfig("banner_pos", "bottom"));
    }

    @Test
    public void localSettingsComeFromTheAsset() {
        // These values come from the bundled settings asset, not from the remote config.
        assertEquals("firebase", SdkCore.getConfigMode());
        assertEquals("album", SdkCore.getEyewindAppId());
        assertEquals("GooglePlay", SdkCore.getChannel());
        assertTrue(SdkCore.getConfig().getPluginConfig().isBilling());
    }

    @Test
    public void consoleAdminCopyOverridesTheDebugAndLogFlags() {
        SdkLocalConfig admin = new SdkLocalConfig();
        admin.setDebug(true);
        admin.getLogCatConfig().setConfigLog(true);
        // Saves the admin copy with debug and config logging turned on.
        admin.saveToAdmin();

        SdkLocalConfig next = new SdkLocalConfig();
        next.init(context);
        // The admin copy is cleared right after next has read it, so other tests in this process
        // start without it.
        CounterStore.putString(SdkLocalConfig.SHARED_KEY_ADMIN, null);
        assertTrue(next.isDebug());
        assertTrue(next.getLogCatConfig().isConfigLog());
        // The admin copy overrides only the flags; the app id still comes from the asset.
        assertEquals("album", next.getEyewindAppId());
    }
}
