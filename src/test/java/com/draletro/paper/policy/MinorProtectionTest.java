/*
 * Drives the minor-protection dialogs under Robolectric against a local PolicyServer: real-name
 * check, notice when play time ends, school-age notice and network error dialog. gmt8 builds
 * instants in GMT+8, idCard builds ID numbers with a valid check character, and await polls a
 * condition while running the main looper, since some results arrive on other threads. calls
 * records which callbacks ran and in what order, and the After method clears the stored policy
 * flag.
 */
package com.draletro.paper.policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;
import callback.ActionCallback;
import callback.AuthModeCallback;
import com.draletro.paper.policy.dialog.RealNameAuthDialog;
import com.draletro.paper.policy.dialog.SchoolAgeDialog;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MinorProtectionTest {
    private Application app;
    private SharedPreferences prefs;
    private final StringBuilder calls = new StringBuilder();

    static long gmt8(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.clear();
        // Months are 1-based here; clear() zeroes seconds and milliseconds, so (…, 20, 0) is
        // exactly 20:00:00.000 GMT+8.
        c.set(y, m - 1, d, h, min);
        return c.getTimeInMillis();
    }

    /** A valid ID card number of someone born {@code years} years ago today. */
    static String idCard(int years) {
        // Uses the default time zone and today's date, so the person turns exactly years old on
        // the day the test runs.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        String body = "110105" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime()) + "123";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // Weighted sum of the 17 digits; its remainder mod 11 picks the check character, for
        // example 2 picks 'X'.
        for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * w[i];
        return body + "10X98765432".charAt(sum % 11);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s, idling the main looper each round so posted UI
        // updates land; the final assert fails if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("ew_policy", Context.MODE_PRIVATE);
    }

    @After
    public void reset() {
        // Cleared so the next test starts without the stored policy flag.
        EwPolicySDK.setPolicyStored(false);
    }

    @Test
    public void realNameCheck() throws Exception {
        try (PolicyServer server = new PolicyServer(System.currentTimeMillis())) {
            // A ten-year-old known to the server, so the final check passes and the user is a
            // minor.
            String id = idCard(10);
            server.people.put(id, "李明");
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            new RealNameAuthDialog.AuthDialogFragment(host).setResultListener(new AuthModeCallback() {
                @Override public void onStart() { calls.append("start "); }
                @Override public void onFinish() { calls.append("finish "); }
                @Override public void onModeSelected(EwPolicySDK.AuthMode mode) { calls.append(mode).append(' '); }
            }).show2();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            TextView error = d.findViewById(R.id.ew_policy_auth_error);
            ((EditText) d.findViewById(R.id.ew_policy_auth_name)).setText("李明");
            ((EditText) d.findViewById(R.id.ew_policy_auth_id)).setText(id.substring(0, 17) + (id.charAt(17) == '0' ? '1' : '0'));
            d.findViewById(R.id.ew_policy_auth_submit).performClick();
            assertEquals("身份证号不正确", error.getText().toString());

            ((EditText) d.findViewById(R.id.ew_policy_auth_id)).setText(id);
            ((EditText) d.findViewById(R.id.ew_policy_auth_name)).setText("王刚");
            d.findViewById(R.id.ew_policy_auth_submit).performClick();
            // Waits for a text other than the ID error, since the name mismatch is reported
            // asynchronously.
            await(() -> error.getText().length() > 0 && !error.getText().toString().startsWith("身份证"));
            assertEquals("姓名与身份证号不匹配", error.getText().toString());

            ((EditText) d.findViewById(R.id.ew_policy_auth_name)).setText("李明");
            d.findViewById(R.id.ew_policy_auth_submit).performClick();
            await(() -> !d.isShowing());
            // Only the mode and onFinish were reported; onStart never ran.
            assertEquals("RealAuth finish ", calls.toString());
            assertEquals(4, prefs.getInt("auth_state", 0));
            assertTrue(EwPolicySDK.isMinor(host));
        }
    }

    @Test
    public void healthTipsWhenPlayTimeEnds() throws Exception {
        long friday1959 = gmt8(2024, 5, 17, 19, 59);
        try (PolicyServer server = new PolicyServer(friday1959)) {
            // A minor, and the clock a previous start calibrated.
            prefs.edit().putLong("user_birthday", gmt8(2016, 1, 1, 0, 0))
                    .putLong("bootTime", friday1959 - SystemClock.elapsedRealtime())
                    .putBoolean("shutdown", false).commit();
            new EwPolicySDK.PolicyInitializer(app).setCheckAuth(true).setDeferred(true)
                    .setListener(() -> calls.append("confirm ")).start();
            // The clock is only advanced once init has stored this key.
            await(() -> prefs.contains("202405"));
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

            // 20:00 opens the window: no notice; 21:00 closes it: the notice.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertNull(ShadowDialog.getLatestDialog());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
            Dialog tip = ShadowDialog.getLatestDialog();
            assertTrue(tip.isShowing());
            tip.findViewById(R.id.ew_policy_i_know).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(tip.isShowing());
            // The listener ran exactly once, after the notice's button.
            assertEquals("confirm ", calls.toString());
        }
    }

    @Test
    public void schoolAgeNotice() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("Age", 12);
        args.putBoolean("IAP", true);
        // Age 12 and IAP true give a message that names the age and paying.
        new SchoolAgeDialog.Builder(host).addArgs(args).show2();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        String msg = ((TextView) notice.findViewById(R.id.ew_policy_school_age_msg)).getText().toString();
        assertTrue(msg.contains("12 岁以上") && msg.contains("付费"));
        notice.findViewById(R.id.ew_policy_i_know).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
    }

    @Test
    public void networkErrorDialog() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // No active network, so hasNetwork returns false and shows the error dialog each round.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActionCallback callback = new ActionCallback() {
            @Override public void onStart() { calls.append("start "); }
            @Override public void onFinish() { calls.append("finish "); }
        };
        int[] buttons = {R.id.ew_policy_goto_setting, R.id.ew_policy_i_know};
        // One round per button, settings first; each click must close its dialog.
        for (int button : buttons) {
            assertFalse(EwPolicySDK.createSimpleDialogBuilder(host).setListener(callback).hasNetwork());
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(d.isShowing());
        }
        // Only the settings button starts an activity; across both rounds the callback reported a
        // single start and a single finish.
        assertEquals("android.settings.SETTINGS", shadowOf(host).getNextStartedActivity().getAction());
        assertEquals("start finish ", calls.toString());
    }
}
